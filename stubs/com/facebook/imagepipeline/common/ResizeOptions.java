// Plain stand-in for Fresco's ResizeOptions (imagepipeline-base): the size an image is decoded
// down to when the pipeline downsamples.
package com.facebook.imagepipeline.common;

public class ResizeOptions {
    public final int width;
    public final int height;

    /**
     * No check here; Fresco's rejects a width or height below one.
     */
    public ResizeOptions(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
