/*
 * Takes one photo with the device camera and reports success or cancel to the caller. The photo is
 * not returned in the intent. It is kept in the static capturedBitmap for the caller to read, and
 * useCamera is cleared after every result.
 */
package com.evvinia.tonglianqianbao.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * 拍照: 交给设备的相机拍一张照片, 照片放在 capturedBitmap 中, 再把结果交回调用者
 */
public class TakePhotosActivity extends Activity {
    /**
     * Request code for the camera; onActivityResult does not check it, because this is the only
     * request made.
     */
    private static final int REQUEST_CAPTURE = 1;

    /** 调用者打开本页前置为 true, 表示取相机照片 */
    public static boolean useCamera = false;
    /** 最近拍得的照片 */
    public static Bitmap capturedBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Launches only on a fresh create, so a recreation while the camera is open does not start
        // a second capture.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent or missing extras both lead to the cancel branch.
        Bundle extras = data == null ? null : data.getExtras();
        if (resultCode == RESULT_OK && extras != null && extras.get("data") instanceof Bitmap) {
            // Replaces any earlier photo; after a cancel the last photo stays in place.
            capturedBitmap = (Bitmap) extras.get("data");
            // An empty intent: the caller reads the photo from capturedBitmap.
            setResult(RESULT_OK, new Intent());
        } else {
            setResult(RESULT_CANCELED);
        }
        // Reset whatever the outcome, so a caller sets it again before each open.
        useCamera = false;
        finish();
    }
}
