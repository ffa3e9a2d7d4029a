package com.framework.sdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AxDateUtil {

	/**
	 * The current time formatted with the given SimpleDateFormat pattern, e.g. "yyyyMMddHHmmss".
	 */
	public static String getCurrentDate(String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
	}
}
