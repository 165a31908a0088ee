// Stand-in for the outside ofa framework's image display options, com.bocsoft.ofa.imageloader.core.DisplayImageOptions (the framework's copy of Universal Image Loader).
package com.bocsoft.ofa.imageloader.core;

import android.graphics.Bitmap;

import com.bocsoft.ofa.imageloader.core.assist.ImageScaleType;

/** Options for one ImageLoader load, made with DisplayImageOptions.Builder. */
public class DisplayImageOptions {

    final boolean cacheInMemory;
    final ImageScaleType scaleType;
    final Bitmap.Config bitmapConfig;

    private DisplayImageOptions(Builder builder) {
        cacheInMemory = builder.cacheInMemory;
        scaleType = builder.scaleType;
        bitmapConfig = builder.bitmapConfig;
    }

    /** Builder: cacheInMemory (keep the image in memory for the next load of the same URI), imageScaleType, bitmapConfig; build() builds. */
    public static class Builder {
        private boolean cacheInMemory;
        /**
         * Null unless set, unlike Universal Image Loader, whose builder defaults to
         * IN_SAMPLE_POWER_OF_2.
         */
        private ImageScaleType scaleType;
        private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

        public Builder cacheInMemory(boolean cacheInMemory) {
            this.cacheInMemory = cacheInMemory;
            return this;
        }

        public Builder imageScaleType(ImageScaleType scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config bitmapConfig) {
            // A null config is kept here; Universal Image Loader rejects it with
            // IllegalArgumentException.
            this.bitmapConfig = bitmapConfig;
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(this);
        }
    }
}
