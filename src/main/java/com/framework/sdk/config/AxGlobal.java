package com.framework.sdk.config;

import com.framework.sdk.app.log.AxLog;

/**
 * Framework-wide settings. The application may change them before the framework reads them
 * (DEVELOPERS before super.onCreate, the default images before the first list adapter).
 */
public class AxGlobal {

	/** Level read once by AxLog when it is first loaded. */
	public static AxLog.LogLevel LOG_LEVEL = AxLog.LogLevel.DEBUG;

	/** Development mode: turns on the StrictMode policies in AxBaseApplication. */
	public static boolean DEVELOPERS = true;

	/** Default image resource ids; 0 means none. */
	public static int DEFAULY_IMAGE = 0;
	public static int DEFAULY_LOADING_IMAGE = 0;
	public static int DEFAULY_EMPTY_IMAGE = 0;
	public static int DEFAULY_FAIL_IMAGE = 0;
}
