/*
 * Keeps bitmaps in an LruCache sized in kilobytes to one eighth of the app's maximum heap,
 * dropping the least recently used once their total passes that budget.
 */
package com.mirovio.widget.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class MemoryImageCache {
    private LruCache<String, Bitmap> cache;

    public MemoryImageCache() {
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // For example, a 64 MB heap gives 65,536 KB, and the cache budget is 8,192 KB.
        int cacheSize = maxMemory / 8;
        cache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmapSize(key, bitmap);
            }

            protected int bitmapSize(String key, Bitmap bitmap) {
                // Example: a 200x100 ARGB_8888 bitmap has 800 row bytes, so 800*100/1024 = 78 KB.
                // Bitmaps under 1 KB count as 0.
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }
        };
    }

    /**
     * 获取图片缓存
     *
     * @param key      缓存键值
     */
    public Bitmap getBitmap(String key) {
        return cache.get(key);
    }

    /**
     * 加入缓存
     *
     * @param key        缓存键值
     * @param bitmap     图片
     */
    public void putBitmap(String key, Bitmap bitmap) {

        // An existing entry is kept, not replaced, and the lookup also marks it recently used.
        if (getBitmap(key) == null && bitmap != null)
            cache.put(key, bitmap);
    }

    /**
     * 清空所有缓存
     */
    public void clear() {
        if (cache != null) {
            cache.evictAll();
        }
    }

    /**
     * 删除某个缓存
     * @param k 键值
     */
    public void remove(String k)
    {
        if(cache !=null)
        {
            cache.remove(k);
        }
    }

}
