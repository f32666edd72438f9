// Plain stand-in for Fresco's ImagePipeline (imagepipeline): Fresco's native decoders cannot load on
// this JVM, so this one fetches an image (network images through the main disk cache, other URIs
// through the ContentResolver) on a background thread, decodes it with BitmapFactory, applies the
// request's postprocessor and keeps the result in a bitmap memory cache.
package com.facebook.imagepipeline.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.LruCache;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.cache.common.WriterCallback;
import com.facebook.cache.disk.FileCache;
import com.facebook.common.logging.FLog;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.SimpleDataSource;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.Postprocessor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ImagePipeline {
    private static final String TAG = "ImagePipeline";
    private final AtomicInteger requestIds = new AtomicInteger();
    private final ExecutorService executor = Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "FrescoFetch");
        thread.setDaemon(true);
        return thread;
    });
    private final ImagePipelineConfig config;
    private final FileCache mainFileCache;
    private final LruCache<String, Bitmap> bitmapMemoryCache;

    ImagePipeline(ImagePipelineConfig config, FileCache mainFileCache) {
        this.config = config;
        this.mainFileCache = mainFileCache;
        int maxSize = config.getBitmapMemoryCacheParamsSupplier() != null
                ? config.getBitmapMemoryCacheParamsSupplier().get().maxCacheSize
                : (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
        bitmapMemoryCache = new LruCache<String, Bitmap>(Math.max(maxSize, 1)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public DataSource<CloseableReference<CloseableImage>> fetchDecodedImage(ImageRequest request, Object callerContext) {
        final SimpleDataSource<CloseableReference<CloseableImage>> dataSource = SimpleDataSource.create();
        submit(request, callerContext, false, dataSource);
        return dataSource;
    }

    public DataSource<Void> prefetchToBitmapCache(ImageRequest request, Object callerContext) {
        final SimpleDataSource<Void> dataSource = SimpleDataSource.create();
        submit(request, callerContext, true, dataSource);
        return dataSource;
    }

    /** Answers at once from the bitmap memory cache: the result is null when the image is not there. */
    public DataSource<CloseableReference<CloseableImage>> fetchImageFromBitmapCache(ImageRequest request, Object callerContext) {
        SimpleDataSource<CloseableReference<CloseableImage>> dataSource = SimpleDataSource.create();
        Bitmap bitmap = bitmapMemoryCache.get(memoryKey(request));
        dataSource.setResult(bitmap == null ? null : CloseableReference.<CloseableImage>of(new CloseableStaticBitmap(bitmap)));
        return dataSource;
    }

    @SuppressWarnings("unchecked")
    private <T> void submit(final ImageRequest request, Object callerContext, final boolean isPrefetch,
                            final SimpleDataSource<T> dataSource) {
        final String requestId = String.valueOf(requestIds.incrementAndGet());
        final RequestListener listener = request.getRequestListener();
        if (listener != null) {
            listener.onRequestStart(request, callerContext, requestId, isPrefetch);
        }
        executor.execute(() -> {
            try {
                Bitmap bitmap = load(request);
                if (listener != null) {
                    listener.onRequestSuccess(request, requestId, isPrefetch);
                }
                dataSource.setResult(isPrefetch ? null : (T) CloseableReference.of(new CloseableStaticBitmap(bitmap)));
            } catch (Exception e) {
                FLog.w(TAG, "Failed to fetch " + request.getSourceUri(), e);
                if (listener != null) {
                    listener.onRequestFailure(request, requestId, e, isPrefetch);
                }
                dataSource.setFailure(e);
            }
        });
    }

    private static String memoryKey(ImageRequest request) {
        Postprocessor postprocessor = request.getPostprocessor();
        if (postprocessor == null) {
            return String.valueOf(request.getSourceUri());
        }
        CacheKey postKey = postprocessor.getPostprocessorCacheKey();
        // A postprocessor without a cache key is cached under its name here. Fresco does not keep
        // a postprocessed bitmap in memory when getPostprocessorCacheKey returns null.
        return request.getSourceUri() + "#" + (postKey != null ? postKey.getUriString() : postprocessor.getName());
    }

    private Bitmap load(ImageRequest request) throws IOException {
        String key = memoryKey(request);
        Bitmap bitmap = bitmapMemoryCache.get(key);
        if (bitmap != null) {
            return bitmap;
        }
        Uri uri = request.getSourceUri();
        byte[] data;
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            SimpleCacheKey diskKey = new SimpleCacheKey(uri.toString());
            BinaryResource resource = mainFileCache.getResource(diskKey);
            if (resource == null) {
                final byte[] downloaded = download(uri);
                resource = mainFileCache.insert(diskKey, new WriterCallback() {
                    @Override
                    public void write(OutputStream os) throws IOException {
                        os.write(downloaded);
                    }
                });
            }
            data = resource.read();
        } else {
            Context context = config.getContext();
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                data = readAll(in);
            }
        }
        bitmap = decode(data, request.getResizeOptions());
        // Only BasePostprocessor subclasses change the bitmap. Any other Postprocessor is skipped,
        // though its name still goes into the memory key. Fresco applies every postprocessor.
        if (request.getPostprocessor() instanceof BasePostprocessor) {
            Bitmap dest = bitmap.copy(config.getBitmapConfig(), true);
            ((BasePostprocessor) request.getPostprocessor()).process(dest, bitmap);
            bitmap = dest;
        }
        bitmapMemoryCache.put(key, bitmap);
        return bitmap;
    }

    private Bitmap decode(byte[] data, ResizeOptions resizeOptions) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = config.getBitmapConfig();
        if (config.isDownsampleEnabled() && resizeOptions != null) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            options.inJustDecodeBounds = false;
            while (options.outWidth / (options.inSampleSize * 2) >= resizeOptions.width
                    && options.outHeight / (options.inSampleSize * 2) >= resizeOptions.height) {
                options.inSampleSize *= 2;
            }
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null) {
            throw new IOException("Not an image: " + data.length + " bytes");
        }
        return bitmap;
    }

    private static byte[] download(Uri uri) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + uri);
            }
            try (InputStream in = connection.getInputStream()) {
                return readAll(in);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            throw new IOException("No stream");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public void evictFromCache(Uri uri) {
        String prefix = uri.toString();
        for (String key : bitmapMemoryCache.snapshot().keySet()) {
            if (key.equals(prefix) || key.startsWith(prefix + "#")) {
                bitmapMemoryCache.remove(key);
            }
        }
        mainFileCache.remove(new SimpleCacheKey(prefix));
    }

    public void clearMemoryCaches() {
        bitmapMemoryCache.evictAll();
    }

    public void clearDiskCaches() {
        mainFileCache.clearAll();
    }
}
