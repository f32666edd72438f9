// Plain stand-in for Fresco's BasePostprocessor (imagepipeline): the pipeline stand-in hands it a
// mutable copy of the decoded bitmap (destBitmap) to change.
package com.facebook.imagepipeline.request;

import android.graphics.Bitmap;

import com.facebook.cache.common.CacheKey;

public abstract class BasePostprocessor implements Postprocessor {
    @Override
    public String getName() {
        return "Unknown postprocessor";
    }

    /**
     * Fresco's version copies sourceBitmap into destBitmap first; this stub doesn't.
     */
    public void process(Bitmap destBitmap, Bitmap sourceBitmap) {
        process(destBitmap);
    }

    public void process(Bitmap bitmap) {
    }

    @Override
    public CacheKey getPostprocessorCacheKey() {
        return null;
    }
}
