// Plain stand-in for Fresco's CacheKey (fbcore): names a cache entry by its string form.
package com.facebook.cache.common;

public interface CacheKey {
    String getUriString();
}
