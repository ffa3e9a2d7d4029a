package com.framework.sdk.app.exception;

import android.content.Context;
import android.util.Log;

/**
 * Default handler for uncaught exceptions: logs the exception with its thread, then hands it on
 * to the handler that was the default before this one was created (which normally ends the
 * process).
 */
public class AxExceptionUncaught implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "AxExceptionUncaught";

	private static AxExceptionUncaught instance;

	private final Thread.UncaughtExceptionHandler mDefaultHandler;

	private AxExceptionUncaught() {
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	public static synchronized AxExceptionUncaught getInstance(Context context) {
		if (instance == null) {
			instance = new AxExceptionUncaught();
		}
		return instance;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "Uncaught exception in thread " + thread.getName(), ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
