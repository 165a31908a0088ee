// Stand-in for the outside ofa framework's image-loading listener, com.bocsoft.ofa.imageloader.core.assist.ImageLoadingListener (the framework's copy of Universal Image Loader).
package com.bocsoft.ofa.imageloader.core.assist;

import android.graphics.Bitmap;
import android.view.View;

/** Told on the main thread how one ImageLoader load went. */
public interface ImageLoadingListener {

    /** The load started. */
    void onLoadingStarted(String imageUri, View view);

    /** The load failed. */
    void onLoadingFailed(String imageUri, View view, FailReason failReason);

    /** The image is loaded and shown. */
    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    /** The view was given another image before this one arrived, so this one is not shown. */
    void onLoadingCancelled(String imageUri, View view);
}
