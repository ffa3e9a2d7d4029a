/*
 * Keeps the configuration in a java.util.Properties table held in memory and mirrored to a file in
 * the application's files directory. loadConfig must run before any get or put, since the table is
 * null until then. It reads the file once, and each put changes the table and then rewrites the
 * whole file through save.
 */
package com.framework.sdk.app.prefs;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * AxConfigImpl kept in the properties file "AxConfig.properties" in the application's files
 * directory. The file is written after every change.
 */
public class AxConfigToProperties extends AxBaseConfig {

	private static final String FILE_NAME = "AxConfig.properties";

	private static AxConfigToProperties instance;

	private final Context mContext;
	private Properties mProperties;

	private AxConfigToProperties(Context context) {
		mContext = context;
	}

	/**
	 * The properties config of the given context's application; the same instance for every call.
	 */
	public static AxConfigImpl getPropertiesConfig(Context context) {
		Context appContext = context.getApplicationContext();
		// A different application context gets a fresh, unloaded instance, so callers check
		// isLoadConfig again.
		if (instance == null || instance.mContext != appContext) {
			instance = new AxConfigToProperties(appContext);
		}
		return instance;
	}

	@Override
	public boolean isLoadConfig() {
		return mProperties != null;
	}

	@Override
	public void loadConfig() {
		Properties properties = new Properties();
		File file = getFile();
		if (file.exists()) {
			InputStream in = null;
			try {
				in = new FileInputStream(file);
				properties.load(in);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Assigned even when the file is missing or reading failed, which leaves an empty or
		// partial table; isLoadConfig then reports true.
		mProperties = properties;
	}

	@Override
	protected String get(String key) {
		return mProperties.getProperty(key);
	}

	@Override
	protected void put(String key, String value) {
		if (value == null) {
			mProperties.remove(key);
		} else {
			mProperties.setProperty(key, value);
		}
		save();
	}

	private File getFile() {
		return new File(mContext.getFilesDir(), FILE_NAME);
	}

	/**
	 * Rewrites the file from the full table, so remove with three keys writes it three times. A
	 * write failure is only printed, and the in-memory change stays.
	 */
	private void save() {
		OutputStream out = null;
		try {
			out = new FileOutputStream(getFile());
			mProperties.store(out, null);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
