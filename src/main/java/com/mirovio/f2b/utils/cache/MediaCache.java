package com.mirovio.f2b.utils.cache;

import com.mirovio.f2b.utils.FileUtils;

import java.io.File;

/**
 * Downloaded media, one file per URL in a named folder under the cache root.
 */
public class MediaCache {

	private final File dir;

	public MediaCache(String name) {
		dir = new File(FileUtils.getRootDir(), name);
	}

	/**
	 * Where the media of this URL is kept (DownloadTask writes it there).
	 */
	public File getFile(String url) {
		dir.mkdirs();
		return new File(dir, FileUtils.getFileName(url));
	}

	/**
	 * The local path of the URL's media, "" when it is not downloaded.
	 */
	public String resolvePath(String url) {
		File file = getFile(url);
		return file.length() > 0 ? file.getAbsolutePath() : "";
	}
}
