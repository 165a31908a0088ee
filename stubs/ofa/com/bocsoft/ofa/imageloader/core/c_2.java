// Stand-in for the outside ofa framework's image display options, under the obfuscated name its callers use.
package com.bocsoft.ofa.imageloader.core;

import android.graphics.Bitmap;

import com.bocsoft.ofa.imageloader.core.assist.ImageScaleType;

/** Options for one d_2 load, made with the builder c_2.a. */
public class c_2 {

    final boolean cacheInMemory;
    final ImageScaleType scaleType;
    final Bitmap.Config bitmapConfig;

    private c_2(a builder) {
        cacheInMemory = builder.cacheInMemory;
        scaleType = builder.scaleType;
        bitmapConfig = builder.bitmapConfig;
    }

    /** Builder: c(keep the image in memory for the next load of the same URI), a(scale type), a(bitmap config), d() builds. */
    public static class a {
        private boolean cacheInMemory;
        private ImageScaleType scaleType;
        private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

        public a c(boolean cacheInMemory) {
            this.cacheInMemory = cacheInMemory;
            return this;
        }

        public a a(ImageScaleType scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        public a a(Bitmap.Config bitmapConfig) {
            this.bitmapConfig = bitmapConfig;
            return this;
        }

        public c_2 d() {
            return new c_2(this);
        }
    }
}
