package com.framework.sdk.app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * AxConfigImpl kept in the SharedPreferences file "AxConfig". Values keep their types; writes
 * are committed at once.
 */
public class AxConfigToPreference implements AxConfigImpl {

	private static final String PREFERENCE_NAME = "AxConfig";

	private static AxConfigToPreference instance;

	private final Context mContext;
	private SharedPreferences mPreferences;

	private AxConfigToPreference(Context context) {
		mContext = context;
	}

	/**
	 * The preference config of the given context's application; the same instance for every call.
	 */
	public static AxConfigImpl getPreferenceConfig(Context context) {
		Context appContext = context.getApplicationContext();
		if (instance == null || instance.mContext != appContext) {
			instance = new AxConfigToPreference(appContext);
		}
		return instance;
	}

	@Override
	public boolean isLoadConfig() {
		return mPreferences != null;
	}

	@Override
	public void loadConfig() {
		mPreferences = mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	@Override
	public String getString(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	@Override
	public void setString(String key, String value) {
		mPreferences.edit().putString(key, value).commit();
	}

	@Override
	public boolean getBoolean(String key, boolean defValue) {
		return mPreferences.getBoolean(key, defValue);
	}

	@Override
	public void setBoolean(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).commit();
	}

	@Override
	public Long getLong(String key, long defValue) {
		return mPreferences.getLong(key, defValue);
	}

	@Override
	public void setLong(String key, long value) {
		mPreferences.edit().putLong(key, value).commit();
	}

	@Override
	public <T> T getConfig(Class<T> clazz) {
		try {
			T entity = clazz.newInstance();
			for (Field field : clazz.getFields()) {
				if (Modifier.isStatic(field.getModifiers()) || !mPreferences.contains(field.getName())) {
					continue;
				}
				String name = field.getName();
				Class<?> type = field.getType();
				if (type == String.class) {
					field.set(entity, mPreferences.getString(name, null));
				} else if (type == boolean.class || type == Boolean.class) {
					field.set(entity, mPreferences.getBoolean(name, false));
				} else if (type == int.class || type == Integer.class) {
					field.set(entity, mPreferences.getInt(name, 0));
				} else if (type == long.class || type == Long.class) {
					field.set(entity, mPreferences.getLong(name, 0L));
				} else if (type == float.class || type == Float.class) {
					field.set(entity, mPreferences.getFloat(name, 0f));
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
		SharedPreferences.Editor editor = mPreferences.edit();
		try {
			for (Field field : entity.getClass().getFields()) {
				if (Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				String name = field.getName();
				Object value = field.get(entity);
				if (value == null) {
					editor.remove(name);
				} else if (value instanceof String) {
					editor.putString(name, (String) value);
				} else if (value instanceof Boolean) {
					editor.putBoolean(name, (Boolean) value);
				} else if (value instanceof Integer) {
					editor.putInt(name, (Integer) value);
				} else if (value instanceof Long) {
					editor.putLong(name, (Long) value);
				} else if (value instanceof Float) {
					editor.putFloat(name, (Float) value);
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		editor.commit();
	}

	@Override
	public void remove(String... keys) {
		SharedPreferences.Editor editor = mPreferences.edit();
		for (String key : keys) {
			editor.remove(key);
		}
		editor.commit();
	}
}
