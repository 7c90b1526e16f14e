/*
 * Holds decoded bitmaps in memory under string keys, using an LRU cache whose budget is one eighth
 * of the VM's maximum heap, counted in kilobytes. Each entry is weighed by its pixel bytes, so
 * once the total passes the budget the least recently used bitmaps are evicted.
 */
package com.mirovio.f2b.utils.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class BitmapMemoryCache {
    private LruCache<String, Bitmap> cache;

    public BitmapMemoryCache() {
        // Get memory class of this device, exceeding this amount will throw an
        // OutOfMemory exception.
        final int memClass = (int) (Runtime.getRuntime().maxMemory() / 1024L);

        // Use 1/8th of the available memory for this memory cache.
        final int cacheSize =  memClass / 8;
        cache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return bitmapSize(key, value);
            }

            protected int bitmapSize(String key, Bitmap value) {
                // Row bytes times height, converted to KB so it matches the budget's unit; a
                // bitmap smaller than 1 KB weighs 0.
                return (value.getRowBytes() * value.getHeight()) / 1024;
            }
        };
    }

    public Bitmap getBitmap(String key) {
        return cache.get(key);
    }

    public void putBitmap(String key, Bitmap bitmap) {
        // Inserts only when the key is absent, so an existing entry is kept rather than replaced,
        // and this lookup also marks it as recently used.
        if (getBitmap(key) == null) {
            if (bitmap != null) {
                cache.put(key, bitmap);
            }
        }
    }

    public void clear() {
        if (cache != null) {
            cache.evictAll();
        }
    }

    public void removeBitmap(String key) {
        if (cache != null) {
            cache.remove(key);
        }
    }
}
