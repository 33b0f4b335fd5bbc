/*
 * Keeps decoded bitmaps in one process-wide LRU cache. Keys come from StringUtils.getKey, which
 * turns a URL into "img_" plus its hash code, so put and get with the same URL reach the same
 * entry, and clear empties the whole cache.
 */
package com.beldalin.e6yundriver.util;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

/**
 * <p>
 * MemoryCache <br>
 * <p>
 * 内存缓存类
 */

public class MemoryCache {

    /**
     * The budget is one tenth of the heap limit in bytes; for example, a 256 MB limit gives about
     * 25.6 MB of bitmaps before the oldest entries are evicted.
     */
    private static final int DEFAULT_SIZE = (int) (Runtime.getRuntime().maxMemory() / 10);

    private static MemoryCache instance = new MemoryCache();

    private LruCache<String, Bitmap> lruCache;

    private MemoryCache() {
        lruCache = new LruCache<String, Bitmap>(DEFAULT_SIZE) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Each entry is measured in bytes, the same unit as DEFAULT_SIZE; for example, a
                // 100-pixel-high bitmap with 400 row bytes counts as 40,000.
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    public static MemoryCache getInstance() {
        return instance;
    }

    public void put(String url, Bitmap bitmap) {
        lruCache.put(StringUtils.getKey(url), bitmap);
    }

    public Bitmap get(String url) {
        return lruCache.get(StringUtils.getKey(url));
    }

    public void clear() {
        lruCache.evictAll();
    }
}
