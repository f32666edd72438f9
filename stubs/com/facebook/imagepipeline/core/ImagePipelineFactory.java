// Plain stand-in for Fresco's ImagePipelineFactory (imagepipeline): holds the one pipeline and its
// main disk cache.
package com.facebook.imagepipeline.core;

import com.facebook.cache.disk.DiskStorageCache;
import com.facebook.cache.disk.FileCache;

public class ImagePipelineFactory {
    private static ImagePipelineFactory instance;
    private final FileCache mainFileCache;
    private final ImagePipeline imagePipeline;

    private ImagePipelineFactory(ImagePipelineConfig config) {
        mainFileCache = new DiskStorageCache(config.getMainDiskCacheConfig());
        imagePipeline = new ImagePipeline(config, mainFileCache);
    }

    public static synchronized void initialize(ImagePipelineConfig config) {
        // A second call replaces the pipeline and its caches silently. Fresco also replaces them,
        // but logs a warning first.
        instance = new ImagePipelineFactory(config);
    }

    public static synchronized ImagePipelineFactory getInstance() {
        if (instance == null) {
            throw new NullPointerException("ImagePipelineFactory was not initialized!");
        }
        return instance;
    }

    public ImagePipeline getImagePipeline() {
        return imagePipeline;
    }

    public FileCache getMainFileCache() {
        return mainFileCache;
    }
}
