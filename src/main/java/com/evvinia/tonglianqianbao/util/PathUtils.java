/*
 * Resolves a picked image's uri to a file path, either by reading a file uri directly or by
 * querying the media store's DATA column.
 */
package com.evvinia.tonglianqianbao.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class PathUtils {

    /** The file path behind a picked image: a file uri, a media uri, or a media document uri. Null if unknown. */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // Media documents have ids like "image:42".
            String[] id = DocumentsContract.getDocumentId(uri).split(":");
            // An id with no colon cannot name a media row.
            if (id.length < 2) {
                return null;
            }
            // The number after the colon is used as a row id in the external images table, so
            // "image:42" becomes row 42.
            uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(id[1]));
        }
        // try-with-resources closes the cursor and skips a null one. A query failure such as a
        // permission error gives null.
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
