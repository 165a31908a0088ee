// Stand-in for the outside ofa framework's com.bocsoft.ofa.imageloader.core.assist.ImageScaleType (written from its callers).
package com.bocsoft.ofa.imageloader.core.assist;

/** How a loaded image fills its view: EXACTLY_STRETCHED fills it exactly, ignoring the image's proportions. */
public enum ImageScaleType {
    EXACTLY_STRETCHED
}
