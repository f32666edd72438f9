// Plain stand-in for Fresco's DiskStorageCache (fbcore): one file per entry in the configured
// directory; after each insert the oldest entries go until the cache fits its limit (the smaller
// limits apply when the disk runs short of space).
package com.facebook.cache.disk;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.WriterCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

public class DiskStorageCache implements FileCache {
    private final DiskCacheConfig config;

    public DiskStorageCache(DiskCacheConfig config) {
        this.config = config;
    }

    /**
     * Entries lie flat in the directory, named by the hex SHA-1 of the key's string. Fresco's
     * default disk storage keeps them in versioned, sharded subdirectories under other names
     * instead, so neither finds the other's files.
     */
    private File fileFor(CacheKey key) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1")
                    .digest(key.getUriString().getBytes(StandardCharsets.UTF_8));
            return new File(config.directory, String.format("%040x", new BigInteger(1, digest)) + ".cnt");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public synchronized BinaryResource getResource(CacheKey key) {
        File file = fileFor(key);
        file.setLastModified(System.currentTimeMillis());
        return FileBinaryResource.createOrNull(file);
    }

    @Override
    public synchronized BinaryResource insert(CacheKey key, WriterCallback writer) throws IOException {
        File file = fileFor(key);
        File temp = new File(config.directory, file.getName() + ".tmp");
        if (!config.directory.isDirectory() && !config.directory.mkdirs()) {
            throw new IOException("Cannot create " + config.directory);
        }
        try (OutputStream os = new FileOutputStream(temp)) {
            writer.write(os);
        }
        if (!temp.renameTo(file)) {
            temp.delete();
            throw new IOException("Cannot write " + file);
        }
        trimToLimit();
        return FileBinaryResource.createOrNull(file);
    }

    private void trimToLimit() {
        long size = getSize();
        long free = config.directory.getUsableSpace();
        long limit = free < config.maxCacheSizeOnLowDiskSpace ? config.maxCacheSizeOnVeryLowDiskSpace
                : free < config.maxCacheSize - size ? config.maxCacheSizeOnLowDiskSpace : config.maxCacheSize;
        File[] files = entries();
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (int i = 0; i < files.length && size > limit; i++) {
            size -= files[i].length();
            files[i].delete();
        }
    }

    private File[] entries() {
        File[] files = config.directory.listFiles();
        return files == null ? new File[0] : files;
    }

    @Override
    public synchronized void remove(CacheKey key) {
        fileFor(key).delete();
    }

    @Override
    public synchronized long getSize() {
        long size = 0;
        for (File file : entries()) {
            size += file.length();
        }
        return size;
    }

    @Override
    public synchronized void clearAll() {
        for (File file : entries()) {
            file.delete();
        }
    }
}
