package com.mirovio.f2b.utils.download;

import android.content.Context;

import com.mirovio.f2b.b.ModuleNames;
import com.mirovio.f2b.utils.cache.MediaCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a video into MediaCache("video"), where VideoActivity looks for it, reporting to the
 * listener. The file is written under a ".part" name and renamed when complete, so a broken
 * download is never taken for a cached one.
 */
public class DownloadTask implements Runnable {

	private final String url;
	private final DownloadProgressListener listener;
	/**
	 * Bytes of the ".part" file already downloaded; the rest is asked for with a Range header.
	 */
	private final int startOffset;

	public DownloadTask(Context context, String url, DownloadProgressListener listener, int startOffset) {
		this.url = url;
		this.listener = listener;
		this.startOffset = startOffset;
	}

	@Override
	public void run() {
		File target = new MediaCache(ModuleNames.tabVideo).getFile(url);
		File part = new File(target.getPath() + ".part");
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			listener.onStart();
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			if (startOffset > 0) {
				conn.setRequestProperty("Range", "bytes=" + startOffset + "-");
			}
			int code = conn.getResponseCode();
			boolean resumed = startOffset > 0 && code == HttpURLConnection.HTTP_PARTIAL;
			if (code != HttpURLConnection.HTTP_OK && !resumed) {
				listener.onFail();
				return;
			}
			long done = resumed ? startOffset : 0;
			long total = conn.getContentLength() < 0 ? -1 : done + conn.getContentLength();
			in = conn.getInputStream();
			out = new FileOutputStream(part, resumed);
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
				done += len;
				if (total > 0) {
					listener.onProgress((int) (done * 100 / total));
				}
			}
			out.close();
			out = null;
			if (!part.renameTo(target)) {
				listener.onFail();
				return;
			}
			listener.onFinish(target.getAbsolutePath());
		} catch (IOException e) {
			listener.onFail();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
