package com.xb.norravel.cartoon.image;

import android.app.ActivityManager;

import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

/**
 * Sizes the bitmap memory cache from the app's memory class: a quarter of it, at least 4 MB.
 */
public class MemoryTrimmingPolicy implements Supplier<MemoryCacheParams> {

    private static final int MIN_CACHE_SIZE = 4 * 1024 * 1024;
    private static final int MAX_CACHE_ENTRIES = 256;

    private final ActivityManager activityManager;

    public MemoryTrimmingPolicy(ActivityManager activityManager) {
        this.activityManager = activityManager;
    }

    @Override
    public MemoryCacheParams get() {
        // getMemoryClass is in MB and is divided first. For example, 192 gives 48 MB, 130 gives 32
        // MB, and anything under 16 falls to the 4 MB floor.
        int maxCacheSize = Math.max(MIN_CACHE_SIZE, activityManager.getMemoryClass() / 4 * 1024 * 1024);
        // A single bitmap may take a quarter of the cache; the eviction queue holds as much.
        return new MemoryCacheParams(maxCacheSize, MAX_CACHE_ENTRIES, maxCacheSize / 4,
                Integer.MAX_VALUE, maxCacheSize / 4);
    }
}
