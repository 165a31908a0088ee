// Stand-in for the outside ofa framework's image loader, under the obfuscated name its callers use.
package com.bocsoft.ofa.imageloader.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bocsoft.ofa.imageloader.core.assist.FailReason;
import com.bocsoft.ofa.imageloader.core.assist.ImageScaleType;
import com.bocsoft.ofa.imageloader.core.assist.d;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Loads an image URL into an ImageView off the main thread; a() is the one loader. */
public class d_2 {

    private static final d_2 INSTANCE = new d_2();

    private final ExecutorService workers = Executors.newFixedThreadPool(3);
    private final Map<String, Bitmap> memory = new ConcurrentHashMap<>();

    public static d_2 a() {
        return INSTANCE;
    }

    /** Shows the image at uri in view, telling listener (on the main thread) how it went. */
    public void a(String uri, ImageView view, c_2 options, d listener) {
        Handler main = new Handler(Looper.getMainLooper());
        view.setTag(uri);
        listener.a(uri, view);
        workers.execute(() -> {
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
                    listener.a(uri, view, new FailReason(failure));
                } else if (!uri.equals(view.getTag())) {
                    listener.b(uri, view);
                } else {
                    if (options.scaleType == ImageScaleType.EXACTLY_STRETCHED) {
                        view.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                    view.setImageBitmap(loaded);
                    listener.a(uri, view, loaded);
                }
            });
        });
    }

    private static Bitmap decode(String uri, c_2 options) throws IOException {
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
