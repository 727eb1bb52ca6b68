/*
 * Gives volley's ImageLoader a bitmap store keyed by url: instance() builds it on first use, and
 * getBitmap and putBitmap pass straight to an LruCache that drops least recently used bitmaps when
 * full.
 */
package com.midato.client.core.tool;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * In-memory bitmap cache for volley's ImageLoader, one for the process, holding up to an eighth
 * of the heap.
 */
public class LruImageCache implements ImageLoader.ImageCache {

    private static LruImageCache lruImageCache;

    private final LruCache<String, Bitmap> cache;

    private LruImageCache() {
        // The limit is in bytes because sizeOf weighs each bitmap by its byte count; a 256 MB max
        // heap gives 33554432.
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        cache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    /**
     * Synchronized so that two threads making the first call cannot each build a cache.
     */
    public static synchronized LruImageCache instance() {
        if (lruImageCache == null) {
            lruImageCache = new LruImageCache();
        }
        return lruImageCache;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
