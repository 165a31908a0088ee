// Stand-in for the outside ofa framework's image loader, com.bocsoft.ofa.imageloader.core.ImageLoader (the framework's copy of Universal Image Loader).
package com.bocsoft.ofa.imageloader.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bocsoft.ofa.imageloader.core.assist.FailReason;
import com.bocsoft.ofa.imageloader.core.assist.ImageScaleType;
import com.bocsoft.ofa.imageloader.core.assist.ImageLoadingListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Loads an image URL into an ImageView off the main thread; getInstance() is the one loader. */
public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    private final ExecutorService workers = Executors.newFixedThreadPool(3);
    private final Map<String, Bitmap> memory = new ConcurrentHashMap<>();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /** Shows the image at uri in view, telling listener (on the main thread) how it went. */
    public void displayImage(String uri, ImageView view, DisplayImageOptions options, ImageLoadingListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        // Overwrites the view's tag, which Universal Image Loader leaves alone because it tracks
        // views in its own map.
        view.setTag(uri);
        listener.onLoadingStarted(uri, view);
        workers.execute(() -> {
            // A memory hit still arrives later on the main thread, while Universal Image Loader
            // shows it at once, inside displayImage.
            Bitmap bitmap = memory.get(uri);
            Throwable error = null;
            if (bitmap == null) {
                try {
                    bitmap = decode(uri, options);
                    if (options.cacheInMemory) {
                        memory.put(uri, bitmap);
                    }
                } catch (IOException | RuntimeException e) {
                    error = e;
                }
            }
            final Bitmap loaded = bitmap;
            final Throwable failure = error;
            main.post(() -> {
                if (failure != null) {
                    listener.onLoadingFailed(uri, view, new FailReason(failure));
                } else if (!uri.equals(view.getTag())) {
                    listener.onLoadingCancelled(uri, view);
                } else {
                    if (options.scaleType == ImageScaleType.EXACTLY_STRETCHED) {
                        // This changes the view's own scale type, but in Universal Image Loader
                        // EXACTLY_STRETCHED only affects decoding.
                        view.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                    view.setImageBitmap(loaded);
                    listener.onLoadingComplete(uri, view, loaded);
                }
            });
        });
    }

    private static Bitmap decode(String uri, DisplayImageOptions options) throws IOException {
        URLConnection conn = new URL(uri).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inPreferredConfig = options.bitmapConfig;
        try (InputStream in = conn.getInputStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, decode);
            if (bitmap == null) {
                throw new IOException("not an image: " + uri);
            }
            return bitmap;
        }
    }
}
