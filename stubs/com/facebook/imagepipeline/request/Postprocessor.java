// Plain stand-in for Fresco's Postprocessor (imagepipeline): names the change made to a decoded
// image, which is cached under that name beside the original.
package com.facebook.imagepipeline.request;

import com.facebook.cache.common.CacheKey;

public interface Postprocessor {
    String getName();

    CacheKey getPostprocessorCacheKey();
}
