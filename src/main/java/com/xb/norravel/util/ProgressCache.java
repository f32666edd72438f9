package com.xb.norravel.util;

import java.util.HashMap;
import java.util.Map;

public class ProgressCache {
    private static Map<String, int[]> cache = new HashMap<>();

    /**
     * Returns null when storyInfo has no cached entry.
     */
    public static int[] getCachedProgress(String storyInfo) {
        if (cache.containsKey(storyInfo)) {
            return cache.get(storyInfo);
        }
        return null;
    }
}
