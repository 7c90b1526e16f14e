package com.mirovio.f2b.utils;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.mirovio.f2b.app.F2BApplication;
import com.mirovio.f2b.b.ModuleNames;
import com.mirovio.widget.util.BitmapDecoder;
import com.mirovio.widget.util.StorageUtils;
import com.mirovio.widget.util.UrlNames;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files under the app's cache root: named temp files, cache names, copies and picture sizing.
 */
public class FileUtils {

	/**
	 * Longest side, in pixels, of a picture prepared for upload.
	 */
	private static final int UPLOAD_IMAGE_SIZE = 1024;
	private static final long UPLOAD_MAX_BYTES = 300 * 1024;

	public static String getRootDir() {
		return StorageUtils.getCacheRoot();
	}

	/**
	 * The cache file name for a URL (or any key).
	 */
	public static String getFileName(String url) {
		return UrlNames.toFileName(url);
	}

	/**
	 * The "temp" folder under the cache root, created when missing.
	 */
	public static File getTempDir() {
		File dir = new File(getRootDir(), ModuleNames.tabTemp);
		dir.mkdirs();
		return dir;
	}

	/**
	 * A named file in the temp folder, e.g. "temp" for a photo, "crop" for a cropped picture. The
	 * same name always gives the same file.
	 */
	public static File getCacheFile(String name) {
		return new File(getTempDir(), name);
	}

	/**
	 * The external storage path, "" when none is mounted.
	 */
	public static String getSdcardPath() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return "";
	}

	public static boolean copyFile(File from, File to) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(from);
			out = new FileOutputStream(to);
			copyStream(in, out);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			close(in);
			close(out);
		}
	}

	/**
	 * Deletes everything inside the directory; the directory itself stays.
	 */
	public static void clearDirectory(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				clearDirectory(file);
			}
			file.delete();
		}
	}

	/**
	 * The MIME kind ("image", "video", ...) of a file:// or content:// URI; "" when it is unknown.
	 * The caller passes fullType false.
	 */
	public static String getFileType(String uriString, boolean fullType) {
		Uri uri = Uri.parse(uriString);
		String mime = null;
		if ("content".equals(uri.getScheme())) {
			mime = F2BApplication.getInstance().getContentResolver().getType(uri);
		} else {
			String extension = MimeTypeMap.getFileExtensionFromUrl(uriString);
			if (!TextUtils.isEmpty(extension)) {
				mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
			}
		}
		if (mime == null) {
			return "";
		}
		return mime.substring(0, mime.indexOf('/') < 0 ? mime.length() : mime.indexOf('/'));
	}

	/**
	 * The file path behind a file:// URI or a media content:// URI, "" when there is none.
	 */
	public static String getPathFromUri(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = null;
		try {
			cursor = F2BApplication.getInstance().getContentResolver().query(uri, projection, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(projection[0]));
			}
		} catch (RuntimeException e) {
			path = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return path == null ? "" : path;
	}

	/**
	 * The picture decoded small enough for an upload (longest side about 1024 px); null when it
	 * cannot be decoded.
	 */
	public static Bitmap decodeBitmap(File file) {
		return BitmapDecoder.decodeFile(file.getAbsolutePath(), UPLOAD_IMAGE_SIZE, UPLOAD_IMAGE_SIZE,
				BitmapDecoder.ScaleMode.FIT);
	}

	/**
	 * Writes the picture, sized by decodeBitmap, as a JPEG in the temp folder and returns that
	 * path; the original path when it cannot be decoded or written.
	 */
	public static String compressImage(String path) {
		Bitmap bitmap = decodeBitmap(new File(path));
		if (bitmap == null) {
			return path;
		}
		File out = getCacheFile("upload_" + System.currentTimeMillis() + ".jpg");
		OutputStream os = null;
		try {
			os = new FileOutputStream(out);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
			return out.getAbsolutePath();
		} catch (IOException e) {
			return path;
		} finally {
			close(os);
			bitmap.recycle();
		}
	}

	/**
	 * The file to upload for a picture: pictures over 300 KB are compressed first, like the
	 * browser's uploads.
	 */
	public static String getUploadPath(String path) {
		if (new File(path).length() > UPLOAD_MAX_BYTES) {
			return compressImage(path);
		}
		return path;
	}

	/**
	 * Copies the rest of in to out; neither stream is closed.
	 */
	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int len;
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
	}

	/**
	 * The whole content of the file.
	 */
	public static byte[] readBytes(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			copyStream(in, bytes);
			return bytes.toByteArray();
		} finally {
			in.close();
		}
	}

	public static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
