/*
 * Process-wide LRU cache of thumbnail bitmaps keyed by a hash of the image path, sized and
 * measured in kilobytes.
 */
package com.beldalin.e6yundriver.drivercommunity.photomultiselect;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

public class MemoryCache {

    private static MemoryCache instance;
    /**
     * One sixth of the maximum heap in KB, e.g. 192 MB of heap gives 196608 / 6 = 32768 KB; sizeOf
     * reports each bitmap in the same unit.
     */
    private static final int DEFAULT_SIZE = (int) (Runtime.getRuntime().maxMemory() / 1024 / 6);
    private LruCache<String, Bitmap> lruCache = new LruCache<String, Bitmap>(DEFAULT_SIZE){
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
        }
    };

    private MemoryCache(){}

    public static MemoryCache getInstance(){
        if(instance == null){
            synchronized (MemoryCache.class) {
                if (instance == null){
                    instance = new MemoryCache();
                }
            }
        }
        return instance;
    }

    /**
     * Evicts every entry and forgets the instance; the next getInstance builds a new, empty cache.
     */
    public static void destroyInstance(){
        if(instance != null){
            instance.clear();
            instance = null;
        }
    }

    public void put(String key, Bitmap bitmap){
        lruCache.put(getKeyName(key), bitmap);
    }

    public Bitmap get(String key){
        return lruCache.get(getKeyName(key));
    }

    private void clear(){
        lruCache.evictAll();
        lruCache = null;
    }

    /**
     * A null path maps to one fixed key; otherwise the key is the path's hashCode followed by
     * ".jpg".
     */
    private String getKeyName(String path) {
    	if(path == null){
    		return "";
    	}else{
    		return String.valueOf(path.hashCode()) + ".jpg";
    	}
    }
}
