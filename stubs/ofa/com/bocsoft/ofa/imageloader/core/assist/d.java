// Stand-in for the outside ofa framework's image-loading listener, under the obfuscated name its callers use.
package com.bocsoft.ofa.imageloader.core.assist;

import android.graphics.Bitmap;
import android.view.View;

/** Told on the main thread how one d_2 load went. */
public interface d {

    /** The load started. */
    void a(String imageUri, View view);

    /** The load failed. */
    void a(String imageUri, View view, FailReason failReason);

    /** The image is loaded and shown. */
    void a(String imageUri, View view, Bitmap loadedImage);

    /** The view was given another image before this one arrived, so this one is not shown. */
    void b(String imageUri, View view);
}
