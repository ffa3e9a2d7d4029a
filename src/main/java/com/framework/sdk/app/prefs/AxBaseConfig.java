/*
 * Implements every typed getter and setter of AxConfigImpl on top of two text primitives, get and
 * put, so a subclass only supplies storage. Booleans and longs are stored as their String.valueOf
 * text and parsed back on read. Beans are copied field by field through reflection, with public
 * non-static fields and their names as keys. Removal is a put of null.
 */
package com.framework.sdk.app.prefs;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The typed accessors and the field-by-field bean storage of AxConfigImpl over a store of texts;
 * subclasses say where the texts are kept.
 */
public abstract class AxBaseConfig implements AxConfigImpl {

	/** The stored text, or null. */
	protected abstract String get(String key);

	/** Stores the text; null removes the key. */
	protected abstract void put(String key, String value);

	@Override
	public String getString(String key, String defValue) {
		String value = get(key);
		return value == null ? defValue : value;
	}

	@Override
	public void setString(String key, String value) {
		put(key, value);
	}

	@Override
	public boolean getBoolean(String key, boolean defValue) {
		String value = get(key);
		// Boolean.parseBoolean gives true only for "true" in any case, so any other stored text
		// reads as false.
		return value == null ? defValue : Boolean.parseBoolean(value);
	}

	@Override
	public void setBoolean(String key, boolean value) {
		put(key, String.valueOf(value));
	}

	@Override
	public Long getLong(String key, long defValue) {
		String value = get(key);
		// A stored text that is not a long, such as "abc", throws NumberFormatException instead of
		// returning defValue.
		return value == null ? defValue : Long.parseLong(value);
	}

	@Override
	public void setLong(String key, long value) {
		put(key, String.valueOf(value));
	}

	@Override
	public <T> T getConfig(Class<T> clazz) {
		try {
			T entity = clazz.newInstance();
			for (Field field : clazz.getFields()) {
				String value = get(field.getName());
				if (Modifier.isStatic(field.getModifiers()) || value == null) {
					continue;
				}
				Class<?> type = field.getType();
				// Only String and boolean/Boolean fields are filled; a field of any other type
				// keeps its initial value even when a text is stored for it.
				if (type == String.class) {
					field.set(entity, value);
				} else if (type == boolean.class || type == Boolean.class) {
					field.set(entity, Boolean.parseBoolean(value));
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
				if (!Modifier.isStatic(field.getModifiers())) {
					Object value = field.get(entity);
					put(field.getName(), value == null ? null : String.valueOf(value));
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void remove(String... keys) {
		for (String key : keys) {
			put(key, null);
		}
	}
}
