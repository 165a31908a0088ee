/*
 * Wraps one activity and starts the system document picker for images; launch only builds and
 * fires the intent, and its request code comes back with the pick.
 */
package com.evvinia.tonglianqianbao.helper;

import android.app.Activity;
import android.content.Intent;

/** Opens the system image picker (Android 4.4 documents UI); the choice returns to the activity's onActivityResult. */
public class ImagePickHelper {

    private final Activity activity;

    public ImagePickHelper(Activity activity) {
        this.activity = activity;
    }

    /** param and userNo are the function's parameter and the user number; the picker itself needs neither. */
    public void launch(String param, String userNo, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        // CATEGORY_OPENABLE limits the choice to documents that can be opened as a stream, and the
        // type allows any image kind.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }
}
