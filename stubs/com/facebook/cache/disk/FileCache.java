// Plain stand-in for Fresco's FileCache (fbcore): the pipeline's disk cache of fetched images.
package com.facebook.cache.disk;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.WriterCallback;

import java.io.IOException;

public interface FileCache {
    BinaryResource getResource(CacheKey key);

    BinaryResource insert(CacheKey key, WriterCallback writer) throws IOException;

    void remove(CacheKey key);

    long getSize();

    void clearAll();
}
