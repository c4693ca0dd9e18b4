package com.evnotra.nurseforshulan.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件缓存：每个缓存名对应应用缓存目录下的一个文件夹，每个 key 对应其中一个文件，值以 Java 序列化保存
 */
public class ACache {

	private static final Map<String, ACache> INSTANCES = new HashMap<String, ACache>();

	private final File cacheDir;

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	public static synchronized ACache get(Context context, String cacheName) {
		File dir = new File(context.getCacheDir(), cacheName);
		String path = dir.getAbsolutePath();
		ACache cache = INSTANCES.get(path);
		if (cache == null) {
			cache = new ACache(dir);
			INSTANCES.put(path, cache);
		}
		return cache;
	}

	/**
	 * Stores value under key, replacing an earlier value. A failed write is logged and leaves no
	 * entry behind.
	 */
	public synchronized void put(String key, Serializable value) {
		if (!cacheDir.exists() && !cacheDir.mkdirs()) {
			return;
		}
		File file = newFile(key);
		ObjectOutputStream out = null;
		boolean written = false;
		try {
			out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(value);
			out.flush();
			written = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
			if (!written) {
				file.delete();
			}
		}
	}

	/**
	 * The stored value, or null when there is none or it cannot be read back.
	 */
	public synchronized Object getAsObject(String key) {
		File file = newFile(key);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		FileInputStream fileIn = null;
		try {
			fileIn = new FileInputStream(file);
			in = new ObjectInputStream(fileIn);
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
			close(fileIn);
		}
	}

	/**
	 * Deletes the entry; true when a stored value was removed.
	 */
	public synchronized boolean remove(String key) {
		File file = newFile(key);
		return file.exists() && file.delete();
	}

	private File newFile(String key) {
		return new File(cacheDir, String.valueOf(key.hashCode()));
	}

	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
