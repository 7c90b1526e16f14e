/*
 * Stores downloaded images as files named from their URLs, in an images folder under the cache
 * root, and reads them back by path or as decoded bitmaps. Each successful read sets the file's
 * modification time to now. Cleanup deletes files oldest-modified first, so that time acts as a
 * last-use stamp. Both save methods refuse to write when free external storage is under
 * MIN_FREE_MB, and they delete a partial file after a failed write. Each construction, including
 * the first getInstance() call, creates the folder and runs that cleanup.
 */
package com.mirovio.widget.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.mirovio.widget.util.StorageUtils;
import com.mirovio.widget.util.UrlNames;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;

public class ImageFileCache {

    private static final String IMAGE_SUBDIR = File.separator + "images";

    /**
     * Free space below this many whole megabytes blocks saving and triggers cleanup.
     */
    private static final int MIN_FREE_MB = 1;
    /**
     * Cleanup starts when the files total more than 30 MB, that is 31,457,280 bytes.
     */
    private static final int MAX_CACHE_MB = 30;
    /**
     * Age in milliseconds past which deleteIfExpired removes a file, compared against the file's
     * last modification.
     */
    private static final long EXPIRY_MS = 889032704L;

    private int BYTES_PER_MB = 1024 * 1024;

    private static ImageFileCache instance;

    /**
     * Synchronized, so concurrent first calls create one instance and run cleanup once.
     */
    public static synchronized ImageFileCache getInstance() {
        if (instance == null)
            instance = new ImageFileCache();
        return instance;
    }

    public ImageFileCache() {
        String dir = ensureDirectory();
        cleanupIfNeeded(dir);
    }

    /**
     * 保存流到本地
     *
     * @param input
     *            输入流
     * @param url
     *            请求地址
     * @return 本地文件路径
     */
    public String saveStream(InputStream input, String url) {
        String filePath = null;
        if (input == null)
            return filePath;

        // Checked before the directory is touched, so low space returns null without creating
        // anything.
        if (MIN_FREE_MB > availableMb())
            return filePath;

        String imageName = UrlNames.toFileName(url);
        String directory = ensureDirectory();

        File imageFile = new File(directory + File.separator + imageName);
        FileOutputStream fos = null;

        try {
            // createNewFile does nothing if the file exists, and FileOutputStream then truncates
            // it, so saving the same URL again replaces the old copy.
            imageFile.createNewFile();
            fos = new FileOutputStream(imageFile);
            byte[] b = new byte[1024];
            int i = 0;
            // Copies in 1 KB chunks until read returns -1 at end of stream.
            while ((i = input.read(b)) != -1) {
                fos.write(b, 0, i);
            }
            fos.flush();
            filePath = imageFile.getPath();
        } catch (Exception e) {
            Log.d("ImageFileCache", "Exception:" + e.toString());
            imageFile.delete();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (input != null) {
                // The caller's stream is closed here whether or not the copy succeeded, so it
                // cannot be reused afterwards.
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // A copy that threw leaves no file behind and returns null.
        return filePath;
    }

    /**
     * 保存字节数组到本地
     *
     * @param bytes
     *            字节数组
     * @param url
     *            请求地址
     * @return 本地文件路径
     */
    public String saveBytes(byte[] bytes, String url) {
        String filePath = null;
        if (bytes == null)
            return filePath;

        if (MIN_FREE_MB > availableMb())
            return filePath;

        String imageName = UrlNames.toFileName(url);
        String directory = ensureDirectory();

        File imageFile = new File(directory + File.separator + imageName);
        BufferedOutputStream bos = null;

        try {
            imageFile.createNewFile();
            // Closing the buffered stream in finally also closes this file stream.
            FileOutputStream fos = new FileOutputStream(imageFile);
            bos = new BufferedOutputStream(fos);
            bos.write(bytes);
            bos.flush();
            filePath = imageFile.getPath();
        } catch (Exception e) {
            Log.d("ImageFileCache", "Exception:" + e.toString());
            imageFile.delete();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return filePath;
    }

    /**
     * Returns "" rather than null when no usable file exists. A zero-length file is deleted and
     * also yields "". A hit refreshes the modification time so cleanup treats the file as recently
     * used.
     */
    public String getFilePath(String url) {
        String path = ensureDirectory() + File.separator + UrlNames.toFileName(url);
        File file = new File(path);
        if (file.exists()) {
            if (file.length() > 0) {
                touch(path);
                return path;
            } else {
                file.delete();
            }
        }
        return "";
    }

    public Bitmap loadBitmap(String url) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 stores two bytes per pixel, half of ARGB_8888, and drops transparency.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;

        String path = ensureDirectory() + File.separator + UrlNames.toFileName(url);

        Bitmap bitmap = null;

        File file = new File(path);
        if (file.exists()) {
            bitmap = BitmapFactory.decodeFile(path, options);
            // A file that fails to decode is deleted, so later calls stop trying it and callers
            // see null.
            if (bitmap != null)
                touch(path);
            else
                file.delete();
        }
        return bitmap;
    }

    private boolean cleanupIfNeeded(String directory) {
        File[] files = new File(directory).listFiles();

        // listFiles returns null when the directory is missing or unreadable; the method then
        // reports true without checking space.
        if (files == null)
            return true;

        boolean enoughSpace = false;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            int currentSize = 0;
            for (int i = 0; i < files.length; i++) {
                currentSize += files[i].length();
            }

            if (currentSize > BYTES_PER_MB * MAX_CACHE_MB
                    || MIN_FREE_MB > availableMb()) {
                // delete the oldest 40% of the files
                int deleteCount = (int) (0.4 * files.length + 1);
                // Sorting oldest first makes the deleted files the least recently touched. With 10
                // files, deleteCount is (int)(0.4*10+1)=5; with 3 files, (int)2.2=2; a single file
                // is always deleted.
                Arrays.sort(files, new AgeComparator());
                Log.i("ImageFileCache", "清理缓存文件");
                for (int index = 0; index < deleteCount && index < files.length; index++) {
                    files[index].delete();
                }
            }
            // The result is true only when more than 30 MB are free after cleanup, and false when
            // storage is unmounted; the constructor ignores it.
            if (availableMb() > MAX_CACHE_MB)
                enoughSpace = true;
        }
        return enoughSpace;
    }

    public void deleteIfExpired(String directory, String name) {

        File fileTemp = new File(directory, name);
        // lastModified() is 0 for a missing file, so the age then equals the current time.
        long time = System.currentTimeMillis() - fileTemp.lastModified();
        if (time > EXPIRY_MS) {
            Log.i("ImageFileCache", "Clear some expiredcache files ");
            fileTemp.delete();
        }
    }

    public void touch(String path) {
        // The boolean result of setLastModified is ignored, so a failed update leaves the old age
        // in place.
        new File(path).setLastModified(System.currentTimeMillis());
    }

    private int availableMb() {
        // Measures the external storage root. Truncation rounds down: 0.9 MB free gives 0, below
        // MIN_FREE_MB, so saves are refused, while 1.9 MB gives 1 and is allowed.
        StatFs stats = new StatFs(Environment.getExternalStorageDirectory()
                .getPath());
        double sdFreeMB = ((double) stats.getAvailableBlocks() * (double) stats
                .getBlockSize()) / BYTES_PER_MB;
        return (int) sdFreeMB;
    }

    private String ensureDirectory() {
        // The path is returned even if mkdirs failed; writes into it then throw, and the save
        // methods return null.
        String directory = StorageUtils.getCacheRoot() + IMAGE_SUBDIR;
        try {
            File dir = new File(directory);
            if (!dir.exists())
                dir.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return directory;
    }

    /**
     * Orders files by ascending modification time, oldest first, which the cleanup's delete loop
     * depends on.
     */
    private class AgeComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            return compareByModified((File) o1, (File) o2);
        }

        public int compareByModified(File file1, File file2) {
            if (file1.lastModified() > file2.lastModified())
                return 1;
            else if (file1.lastModified() == file2.lastModified())
                return 0;
            else
                return -1;
        }
    }

    public static boolean isMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState()) ? true : false;
    }

    public void remove(String url) {
        String filePath;
        try {
            // getFilePath returns "" when no file exists, and File("") does not exist, so nothing
            // is deleted. A zero-length file is already removed inside getFilePath.
            filePath = getFilePath(url);
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            Log.e("删除图片失败", e.toString());
        }

    }

}
