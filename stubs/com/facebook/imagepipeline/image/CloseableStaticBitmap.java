// Plain stand-in for Fresco's CloseableStaticBitmap (imagepipeline-base): a still image. The bitmap
// belongs to the pipeline's memory cache, so closing only lets go of it.
package com.facebook.imagepipeline.image;

import android.graphics.Bitmap;

public class CloseableStaticBitmap extends CloseableBitmap {
    private volatile Bitmap bitmap;

    public CloseableStaticBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public Bitmap getUnderlyingBitmap() {
        return bitmap;
    }

    @Override
    public void close() {
        bitmap = null;
    }
}
