/*
 * Keeps images as files in an images folder under the FileUtils root, one file per URL named by
 * FileUtils.getFileName. The save methods, and download, which fetches through a shared Volley
 * queue and passes the bitmap to saveBitmap, write nothing when less than 1 MB is free on external
 * storage and delete a partial file on failure. getCachedPath and loadBitmap reset a file's
 * modified time on each hit. Building an instance deletes the oldest 40% of files when the folder
 * exceeds 30 MB or free space is under 1 MB, so modified time serves as last-use order.
 */
package com.mirovio.f2b.utils.cache;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.mirovio.f2b.app.F2BApplication;
import com.mirovio.f2b.utils.FileUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;

public class ImageFileCache {
    private static final String IMAGE_DIR = File.separator + "images";
    private static final int MAX_CACHE_MB = 30;
    private static final int MIN_FREE_MB = 1; //最低空余1M
    private static final long CACHE_EXPIRY_MILLIS = 889032704L;
    /**
     * Created on the first getInstance call; the public constructor also allows separate
     * instances, each of which runs the trim.
     */
    private static ImageFileCache instance;
    /**
     * Shared by all instances and created on the first download call from the application context.
     */
    private static RequestQueue queue;
    private int megabyteBytes = 1024 * 1024;//1M

    public ImageFileCache() {
        String cacheDir = getCacheDir();
        // Trimming happens only here, once per new instance, not on each save.
        trimOldFiles(cacheDir);
    }

    public static ImageFileCache getInstance() {
        if (instance == null) {
            instance = new ImageFileCache();
        }
        return instance;
    }

    /***
     * 保存Bitmap到文件
     *
     * @param bitmap
     * @param url
     */
    public String saveBitmap(Bitmap bitmap, String url) {
        String path = null;
        if (bitmap == null)
            return path;
        // getAvailableMegabytes truncates to whole megabytes, so this returns null without writing
        // only when less than 1 MB is free.
        if (MIN_FREE_MB > getAvailableMegabytes())
            return path;
        String filename = FileUtils.getFileName(url);
        String dir = getCacheDir();
        File file = new File(dir + File.separator + filename);
        FileOutputStream fos = null;
        try {
            file.createNewFile();
            fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value has no effect and the file may be larger than
            // the downloaded image.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                throw new IOException("compress failed");
            }
            fos.flush();
            path = file.getPath();
        } catch (Exception ex) {
            Log.d("ImageFileCache", "Exception:" + ex.toString());
            // Removes the empty or partial file so that later lookups do not find a truncated
            // image.
            file.delete();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bitmap != null) {
                // The bitmap is recycled whether or not the save succeeded, so the caller must not
                // draw it after this call.
                bitmap.recycle();
            }
        }
        return path;
    }

    /***
     * 保存byte到文件
     *
     * @param bytes
     * @param url
     */
    public String saveBytes(byte[] bytes, String url) {
        String path = null;
        if (bytes == null)
            return path;
        if (MIN_FREE_MB > getAvailableMegabytes())
            return path;
        String filename = FileUtils.getFileName(url);
        String dir = getCacheDir();
        File file = new File(dir + File.separator + filename);
        BufferedOutputStream bos = null;
        try {
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(bytes);
            bos.flush();
            path = file.getPath();
        } catch (Exception ex) {
            Log.d("ImageFileCache", "Exception:" + ex.toString());
            file.delete();
        } finally {
            // Closing the buffered stream also closes the FileOutputStream it wraps.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return path;
    }

    /***
     * 保存Stream到文件
     *
     * @param is
     * @param url
     */
    public String saveStream(InputStream is, String url) {
        String path = null;
        if (is == null)
            return path;
        if (MIN_FREE_MB > getAvailableMegabytes())
            return path;

        String filename = FileUtils.getFileName(url);
        String dir = getCacheDir();
        File file = new File(dir + File.separator + filename);
        FileOutputStream fos = null;
        try {
            file.createNewFile();
            fos = new FileOutputStream(file);
            byte[] buf = new byte[1024];
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
            path = file.getPath();
        } catch (Exception ex) {
            Log.d("ImageFileCache", "Exception:" + ex.toString());
            file.delete();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The input stream is closed here as well, so the caller gives up ownership of it.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return path;
    }

    public String getCachedPath(String url) {
        String filename = getCacheDir() + File.separator + FileUtils.getFileName(url);
        File file = new File(filename);
        if (file.exists()) {
            // A zero-length file counts as a miss: it is deleted, and an empty string is returned
            // rather than null.
            if (file.length() > 0) {
                touchFile(filename);
            } else {
                file.delete();
                filename = "";
            }
        } else {
            filename = "";
        }
        return filename;
    }

    public Bitmap loadBitmap(String url) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of 4, which halves memory use but drops alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;  //defalut is ARGB8888
        options.inPurgeable = true;  //防止内存不足. 如果系统因为要回收内存而清晰了pixel data, 等到bitmap需要再次绘制时, 它会自动调用decoder来再次产生一份bitmap画面来绘制
        options.inInputShareable = true; //which defines whether to deep copy the original to modify.//defaultValue is false

        Bitmap bitmap = null;
        String filename = getCacheDir() + File.separator + FileUtils.getFileName(url);
        File file = new File(filename);
        if (file.exists()) {
            bitmap = BitmapFactory.decodeFile(filename, options);
            if (bitmap != null) {
                touchFile(filename);
            } else {
                // A file that cannot be decoded is deleted, so later lookups miss instead of
                // failing again.
                file.delete();
            }
        }
        return bitmap;
    }

    private boolean trimOldFiles(String cacheDir) {
        boolean ret = false;
        File folder = new File(cacheDir);
        File[] files = folder.listFiles();
        if (files == null) {
            return true;
        }
        // Without mounted external storage nothing is trimmed and false is returned.
        boolean sdcardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        if (sdcardExist) {
            int folderSize = 0;
            for (int i = 0; i < files.length; i++) {
                long len = files[i].length();
                folderSize += len;
            }
            if (folderSize > megabyteBytes * MAX_CACHE_MB || MIN_FREE_MB > getAvailableMegabytes()) {
                // Example: 50 files give (int)(20 + 1) = 21 deletions; the +1 means at least one
                // file goes even when there is only one.
                int deleteCount = (int) (0.4 * files.length + 1);
                // Sorted with the oldest modified time first, so the loop deletes the files least
                // recently saved or read.
                Arrays.sort(files, new ModifiedTimeComparator());
                Log.i("ImageFileCache", "清理缓存文件");
                for (int i = 0; i < deleteCount && i < files.length; i++) {
                    files[i].delete();
                }
            }
            // The result reports whether more than 30 MB is still free after trimming.
            if (getAvailableMegabytes() > MAX_CACHE_MB) {
                ret = true;
            } else {
                ret = false;
            }

        }
        return ret;
    }

    private class ModifiedTimeComparator implements Comparator {
        @Override
        public int compare(Object arg0, Object arg1) {
            return compareFiles((File) arg0, (File) arg1);
        }

        /**
         * Orders files by ascending last-modified time.
         */
        public int compareFiles(File file0, File file1) {
            if (file0.lastModified() > file1.lastModified()) {
                return 1;
            } else if (file0.lastModified() == file1.lastModified()) {
                return 0;
            } else {
                return -1;
            }
        }
    }

    public void deleteIfExpired(String cacheDir, String url) {
        // url is used as given as a file name relative to cacheDir, without going through
        // FileUtils.getFileName.
        final File file = new File(cacheDir, url);
        final long now = System.currentTimeMillis();

        final long lastModifiedDate = file.lastModified();
        // A missing file reports lastModified 0, so its age exceeds the limit and the delete
        // attempt does nothing.
        if (now - lastModifiedDate > CACHE_EXPIRY_MILLIS) {
            Log.i("ImageFileCache", "Clear some expiredcache files ");
            file.delete();
        }
    }

    /**
     * Setting the modified time to now moves the file to the newest end of the trim order.
     */
    public void touchFile(String filename) {
        File file = new File(filename);
        long newModifiedTime = System.currentTimeMillis();
        file.setLastModified(newModifiedTime);
    }

    private int getAvailableMegabytes() {
        File dataDir = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(dataDir.getPath());
        // Available blocks times block size, in MB. Example: 2000 blocks of 4096 bytes are
        // 8,192,000 bytes, 7.8 MB, truncated to 7.
        double sdFreeMB = ((double) stat.getAvailableBlocks() * (double) stat
                .getBlockSize()) / megabyteBytes;

        return (int) sdFreeMB;
    }

    private String getCacheDir() {
        // The folder is created on every call if missing, so it exists before any save or lookup.
        String cacheDir = FileUtils.getRootDir() + IMAGE_DIR;
        //judge dir x exists
        try {
            File dir = new File(cacheDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cacheDir;
    }

    public static boolean isExternalMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
    }

    public void removeFile(String url) {
        try {
            // On a miss the returned path names no existing file, so nothing is deleted.
            String path = getCachedPath(url);
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            Log.e("删除图片失败", e.toString());
        }
    }

    public boolean download(String url) {
        Log.d("下载图片", url);
        try {
            if (queue == null) {
                queue = Volley.newRequestQueue(F2BApplication.getInstance().getApplicationContext());
            }
            // A width and height of 0 decode at full size; ARGB_8888 keeps alpha.
            ImageRequest request = new ImageRequest(url,
                    new Response.Listener<Bitmap>() {
                        @SuppressLint("NewApi")
                        @Override
                        public void onResponse(Bitmap bitmap) {
                            // The bitmap is written through saveBitmap, which also recycles it.
                            saveBitmap(bitmap, url);
                        }
                    }, 0, 0, Bitmap.Config.ARGB_8888,
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });
            queue.add(request);
        } catch (Exception e) {
            Log.e("下载图片失败", e.toString());
        }
        // Returns false whether or not the request was queued; the result shows up only as a file
        // on disk.
        return false;
    }

}
