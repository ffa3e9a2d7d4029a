package com.framework.sdk.app.clear;

import android.content.Context;

import java.io.File;

public class AxCleanData {

	/**
	 * Deletes everything in the application's internal cache directory (/data/data/<package>/cache),
	 * folders included; the directory itself stays.
	 */
	public static void cleanInternalCache(Context context) {
		deleteContents(context.getCacheDir());
	}

	private static void deleteContents(File directory) {
		File[] files = directory.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				deleteContents(file);
			}
			file.delete();
		}
	}
}
