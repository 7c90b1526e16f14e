package com.mirovio.f2b.utils.cache;

import com.mirovio.f2b.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A key/value store kept as one file per key in a named folder under the cache root (the
 * ModuleNames folders: js, temp, ...). Values must be Serializable.
 */
public class FileStore {

	private final File dir;

	public FileStore(String name) {
		dir = new File(FileUtils.getRootDir(), name);
	}

	/**
	 * False when the value could not be written.
	 */
	public boolean put(String key, Object value) {
		dir.mkdirs();
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(fileOf(key)));
			out.writeObject(value);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			FileUtils.close(out);
		}
	}

	/**
	 * Null when nothing readable is stored under the key.
	 */
	public Object get(String key) {
		File file = fileOf(key);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			return in.readObject();
		} catch (Exception e) {
			return null;
		} finally {
			FileUtils.close(in);
		}
	}

	/**
	 * Removes every entry, and any other file in the folder.
	 */
	public void clear() {
		FileUtils.clearDirectory(dir);
	}

	private File fileOf(String key) {
		return new File(dir, FileUtils.getFileName(key));
	}
}
