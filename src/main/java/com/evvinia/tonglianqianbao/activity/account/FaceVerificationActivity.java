/*
 * Takes a face photo and hands it on to the verification step. Once the view is set up, initView
 * starts the device camera right away. onActivityResult writes the returned bitmap as a JPEG into
 * FileUploader's cache folder, then passes only the file name to FaceVerificationResult. The
 * screen finishes after any camera result, so it never stays visible once the camera returns. The
 * two static flags are set by the pages that start the add-card flow.
 */
package com.evvinia.tonglianqianbao.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.evvinia.cihealthy.R;
import com.bocsoft.ofa.activity.BaseActivity;
import com.bocsoft.ofa.httpclient.file.upload.FileUploader;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 人脸识别: the face-photo step of real-name authentication, opened from the page named by "from".
 * The device's camera takes the photo; it is saved in FileUploader's cache folder and
 * FaceVerificationResult uploads and checks it.
 */
public class FaceVerificationActivity extends BaseActivity {

    /**
     * Request code that matches the camera result in onActivityResult.
     */
    private static final int TAKE_PHOTO = 1;

    /** Set when the add-card flow was entered from AddAccountActivity. */
    public static boolean fromAddAccount = false;

    /** Set when the add-card flow was entered from the Cloud tab. */
    public static boolean fromAddCard = false;

    public static void start(Activity activity, String from) {
        Intent intent = new Intent(activity, FaceVerificationActivity.class);
        intent.putExtra("from", from);
        activity.startActivity(intent);
    }

    @Override
    public void initLayout() {
        setContentLayout(R.layout.activity_face_verification, 3);
    }

    @Override
    public void initView() {
        getTitleBar().setTitle(R.string.face_verification_title);
        // No output URI is given, so the camera returns only a small bitmap in the "data" extra,
        // and that bitmap is what gets saved.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each link is checked before the cast. A cancelled capture, or a camera app that returns
        // no bitmap, skips saving and goes straight to finish.
        if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK && data != null && data.getExtras() != null
                && data.getExtras().get("data") instanceof Bitmap) {
            // The millisecond time keeps each capture in its own file, named face_<millis>.jpg.
            String name = "face_" + System.currentTimeMillis() + ".jpg";
            // The stream is closed by try-with-resources, including when compress or the write
            // fails.
            try (FileOutputStream out = new FileOutputStream(FileUploader.getInstance(this).cachePath + "/" + name)) {
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
                // Only the file name is handed on, not the full cache path.
                FaceVerificationResult.start(this, name);
            } catch (IOException e) {
                // On a write failure the error message is shown, and the screen still finishes
                // below.
                showToast(e.getMessage());
            }
        }
        // Runs for every result, including cancels and other request codes.
        finish();
    }
}
