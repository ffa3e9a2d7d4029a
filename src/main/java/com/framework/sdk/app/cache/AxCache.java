package com.framework.sdk.app.cache;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A small file cache: one file per key under the application's cache directory, in the folder
 * "AxCache". Strings are stored as UTF-8 text, other values by Java serialization. The folder is
 * created again whenever something is written, so clearing the cache directory is harmless.
 */
public class AxCache {

	private static final String CACHE_DIR = "AxCache";
	private static final String CHARSET = "UTF-8";

	private final File cacheDir;

	private AxCache(Context context) {
		this.cacheDir = new File(context.getCacheDir(), CACHE_DIR);
	}

	/**
	 * A new cache for the given context's application; AxBaseApplication.getAxCache() keeps the
	 * one instance.
	 */
	public static AxCache get(Context context) {
		return new AxCache(context.getApplicationContext());
	}

	public synchronized void put(String key, String value) {
		try {
			write(key, value.getBytes(CHARSET));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The string stored under key, or null when there is none.
	 */
	public synchronized String getAsString(String key) {
		byte[] data = read(key);
		if (data == null) {
			return null;
		}
		try {
			return new String(data, CHARSET);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public synchronized void put(String key, Serializable value) {
		ObjectOutputStream out = null;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			out = new ObjectOutputStream(bytes);
			out.writeObject(value);
			out.flush();
			write(key, bytes.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	/**
	 * The object stored under key, or null when there is none or it cannot be read back.
	 */
	public synchronized Object getAsObject(String key) {
		byte[] data = read(key);
		if (data == null) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new ByteArrayInputStream(data));
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	public synchronized boolean remove(String key) {
		return getFile(key).delete();
	}

	private File getFile(String key) {
		return new File(cacheDir, String.valueOf(key.hashCode()));
	}

	private void write(String key, byte[] data) throws IOException {
		cacheDir.mkdirs();
		FileOutputStream out = new FileOutputStream(getFile(key));
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	private byte[] read(String key) {
		File file = getFile(key);
		if (!file.exists()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	private static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
