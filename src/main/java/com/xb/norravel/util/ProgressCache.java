package com.xb.norravel.util;

import java.util.HashMap;
import java.util.Map;

public class ProgressCache {
    private static Map<String, int[]> cache = new HashMap<>();

    /**
     * Returns null when url has no cached entry.
     */
    public static int[] getCachedSize(String url) {
        if (cache.containsKey(url)) {
            return cache.get(url);
        }
        return null;
    }
}
