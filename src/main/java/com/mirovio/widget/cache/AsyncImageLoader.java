/*
 * Shows images in SGImageView widgets whose tag holds the image URL. It checks a memory cache
 * first and otherwise decodes a disk file on a pool thread. display() either sets a cached bitmap
 * at once or queues the view. Flushing the queue submits one LoadTask per live view, and its
 * ImageHandler puts the result on the view on the handler's thread. Nothing here fetches from the
 * network: loadBitmap only reads files ImageFileCache already holds, then fills the memory cache
 * for later display() calls.
 */
package com.mirovio.widget.cache;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mirovio.widget.SGImageView;
import com.mirovio.widget.util.BitmapDecoder;
import com.mirovio.widget.util.BitmapUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageLoader {

    /**
     * When false, display() only queues views, and nothing loads until loadPendingViews() is
     * called.
     */
    private boolean autoLoad = true;

    /**
     * At most six decode tasks run at once; further tasks wait in the pool's queue.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(6);

    private MemoryImageCache memoryCache = new MemoryImageCache();

    /**
     * Queued views are keyed by the view's hash code, so queuing the same view twice before a
     * flush keeps only the latest entry. Weak references let a discarded view be collected while
     * it waits.
     */
    private Map<String, WeakReference<SGImageView>> pendingViews = new HashMap<String, WeakReference<SGImageView>>();

    private static AsyncImageLoader instance;

    private AsyncImageLoader() {
    }

    public static AsyncImageLoader getInstance() {
        if (instance == null)
            instance = new AsyncImageLoader();
        return instance;
    }

    public void display(SGImageView imageView) {
        // The tag must be set to the URL before calling; a null tag throws here.
        String imageUrl = imageView.getTag().toString();
        Bitmap bitmap = memoryCache.getBitmap(imageUrl);
        if (bitmap != null)
            imageView.setImageBitmap(bitmap);
        else {
            synchronized (pendingViews) {
                pendingViews.put(Integer.toString(imageView.hashCode()), new WeakReference<SGImageView>(imageView));

                if (autoLoad)
                    flushPendingViews();
            }
        }
    }

    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    public void loadPendingViews() {
        flushPendingViews();
    }

    private void flushPendingViews() {
        synchronized (pendingViews) {
            Iterator<WeakReference<SGImageView>> iter = pendingViews.values()
                    .iterator();
            while (iter.hasNext()) {
                WeakReference<SGImageView> item = iter.next();
                // Views that were collected, or that lost their tag since queuing, are dropped
                // without a task.
                if (item != null && item.get() != null && item.get().getTag() != null) {
                    submitTask(item);
                }
            }
            // The map is emptied after every flush, so each queued view is submitted at most once.
            pendingViews.clear();
        }
    }

    private void submitTask(WeakReference<SGImageView> item) {
        try {
            executor.submit(new LoadTask(new ImageHandler(item), item));
        } catch (OutOfMemoryError e) {
            // On OutOfMemoryError the memory cache is emptied to free bitmaps, and this view gets
            // no task.
            memoryCache.clear();
            e.printStackTrace();
        }
    }

    /**
     * The handler is created on the thread running the flush, so it delivers messages on that
     * thread's Looper, normally the UI thread, where the view may be touched.
     */
    @SuppressLint("HandlerLeak")
    private class ImageHandler extends Handler {

        private String url;
        private WeakReference<SGImageView> viewRef;

        public ImageHandler(WeakReference<SGImageView> view) {
            viewRef = view;
            url = view.get().getTag().toString();
        }

        @Override
        public void handleMessage(Message msg) {
            // Drops the result if the view is gone or its tag now names another URL, as when the
            // view was given a different image while the load ran.
            if(viewRef ==null||viewRef.get()==null||!url.equals(viewRef.get().getTag()))
                return;

            // A null result shows the view's own placeholder from getNopic().
            if (msg.obj != null) {
                Bitmap bitmap = (Bitmap) msg.obj;
                viewRef.get().setImageBitmap(bitmap);
            } else
                viewRef.get().setImageResource(viewRef.get().getNopic());
        }
    }

    /**
     * Returns null when the view is gone, storage is not mounted, or ImageFileCache has no usable
     * file; otherwise returns the decoded bitmap, already cached in memory.
     */
    private Bitmap loadBitmap(String url, WeakReference<SGImageView> item) {
        if (item == null || item.get() == null)
            return null;

        Bitmap bitmap = null;
        if (ImageFileCache.isMounted())
        {
            String path = ImageFileCache.getInstance().getFilePath(url);
            // Decodes scaled to the view's layout width and height; an empty path means no file
            // exists for the URL.
            bitmap = TextUtils.isEmpty(path)?null:BitmapDecoder.decodeFile(path, item.get().getLayoutParams().width, item.get().getLayoutParams().height, BitmapDecoder.ScaleMode.FIT);
        }

        if (bitmap != null) {
            // Rounding happens before caching, so later display() hits get the rounded bitmap
            // without rounding again.
            if (item.get().getIsRoundCorner())
                bitmap = BitmapUtils.toRoundCorner(bitmap, item.get().getRoundCorner());
            memoryCache.putBitmap(url, bitmap);
        }

        return bitmap;
    }

    private class LoadTask implements Callable {

        private String url;
        private Handler handler;
        private WeakReference<SGImageView> viewRef;

        public LoadTask(Handler handler, WeakReference<SGImageView> view) {
            this.handler = handler;
            this.viewRef = view;
            // The URL is captured at submit time, so a later tag change does not alter what this
            // task loads.
            this.url = view.get().getTag().toString();
        }

        @Override
        public Object call() throws Exception {
            Message msg = new Message();
            // Runs on a pool thread. A message is sent even when no bitmap was found, so the
            // handler can show the placeholder.
            msg.obj = loadBitmap(url, viewRef);
            handler.sendMessage(msg);
            return url;
        }

    }
    /**
     * 清空内存缓存的图片
     */
    public void clearMemory()
    {
        memoryCache.clear();
    }

    /**
     * 清空某张图片的内存缓存
     * @param url url
     */
    public void evictFromMemory(String url)
    {
        memoryCache.remove(url);
    }

    /**
     * 清空缓存的图片包括内存和文件
     * @param url url
     */
    public void removeCachedImage(String url)
    {
        memoryCache.remove(url);
        // Also deletes the disk copy, so a later load finds no file and shows the placeholder.
        ImageFileCache.getInstance().remove(url);
    }

    /**
     * 回收内存
     * @param url
     */
    public void recycleBitmap(String url)
    {
        Bitmap bitmap=memoryCache.getBitmap(url);
        if(bitmap !=null)
        {
            // Removing before recycling means display() can no longer return this bitmap from the
            // cache; a view already showing it is not touched.
            memoryCache.remove(url);
            if(!bitmap.isRecycled())
            {
                bitmap.recycle();
            }
        }
    }
}
