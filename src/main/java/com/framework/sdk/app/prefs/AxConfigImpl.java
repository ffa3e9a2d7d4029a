package com.framework.sdk.app.prefs;

/**
 * Key/value configuration store. Beans are stored field by field: every public non-static field
 * under its own name.
 */
public interface AxConfigImpl {

	boolean isLoadConfig();

	void loadConfig();

	String getString(String key, String defValue);

	void setString(String key, String value);

	boolean getBoolean(String key, boolean defValue);

	void setBoolean(String key, boolean value);

	Long getLong(String key, long defValue);

	void setLong(String key, long value);

	/**
	 * A new instance of clazz (it needs a public no-arg constructor) whose public non-static
	 * fields hold the stored values; fields with no stored value keep their initial value.
	 */
	<T> T getConfig(Class<T> clazz);

	/**
	 * Stores each public non-static field of entity under the field's name; a null field removes
	 * the key.
	 */
	void setConfig(Object entity);

	void remove(String... keys);
}
