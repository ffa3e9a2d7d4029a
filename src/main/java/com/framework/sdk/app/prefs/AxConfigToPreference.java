package com.framework.sdk.app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * AxConfigImpl kept as texts in the SharedPreferences file "AxConfig"; writes are committed at once.
 */
public class AxConfigToPreference extends AxBaseConfig {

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
	protected String get(String key) {
		return mPreferences.getString(key, null);
	}

	@Override
	protected void put(String key, String value) {
		if (value == null) {
			mPreferences.edit().remove(key).commit();
		} else {
			mPreferences.edit().putString(key, value).commit();
		}
	}
}
