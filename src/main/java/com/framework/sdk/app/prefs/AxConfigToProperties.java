package com.framework.sdk.app.prefs;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Properties;

/**
 * AxConfigImpl kept in the properties file "AxConfig.properties" in the application's files
 * directory. Values are stored as text; the file is written after every change.
 */
public class AxConfigToProperties implements AxConfigImpl {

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
		mProperties = properties;
	}

	@Override
	public String getString(String key, String defValue) {
		return mProperties.getProperty(key, defValue);
	}

	@Override
	public void setString(String key, String value) {
		if (value == null) {
			mProperties.remove(key);
		} else {
			mProperties.setProperty(key, value);
		}
		save();
	}

	@Override
	public boolean getBoolean(String key, boolean defValue) {
		String value = mProperties.getProperty(key);
		return value == null ? defValue : Boolean.parseBoolean(value);
	}

	@Override
	public void setBoolean(String key, boolean value) {
		setString(key, String.valueOf(value));
	}

	@Override
	public Long getLong(String key, long defValue) {
		String value = mProperties.getProperty(key);
		return value == null ? defValue : Long.parseLong(value);
	}

	@Override
	public void setLong(String key, long value) {
		setString(key, String.valueOf(value));
	}

	@Override
	public <T> T getConfig(Class<T> clazz) {
		try {
			T entity = clazz.newInstance();
			for (Field field : clazz.getFields()) {
				String value = mProperties.getProperty(field.getName());
				if (Modifier.isStatic(field.getModifiers()) || value == null) {
					continue;
				}
				Class<?> type = field.getType();
				if (type == String.class) {
					field.set(entity, value);
				} else if (type == boolean.class || type == Boolean.class) {
					field.set(entity, Boolean.parseBoolean(value));
				} else if (type == int.class || type == Integer.class) {
					field.set(entity, Integer.parseInt(value));
				} else if (type == long.class || type == Long.class) {
					field.set(entity, Long.parseLong(value));
				} else if (type == float.class || type == Float.class) {
					field.set(entity, Float.parseFloat(value));
				}
			}
			return entity;
		} catch (InstantiationException e) {
			throw new IllegalArgumentException("cannot create " + clazz.getName(), e);
		} catch (IllegalAccessException e) {
			throw new IllegalArgumentException("cannot fill " + clazz.getName(), e);
		}
	}

	@Override
	public void setConfig(Object entity) {
		try {
			for (Field field : entity.getClass().getFields()) {
				if (Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				Object value = field.get(entity);
				if (value == null) {
					mProperties.remove(field.getName());
				} else {
					mProperties.setProperty(field.getName(), String.valueOf(value));
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		save();
	}

	@Override
	public void remove(String... keys) {
		for (String key : keys) {
			mProperties.remove(key);
		}
		save();
	}

	private File getFile() {
		return new File(mContext.getFilesDir(), FILE_NAME);
	}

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
