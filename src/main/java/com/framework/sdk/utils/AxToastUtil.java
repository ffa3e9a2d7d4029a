/*
 * Shows a message as a short toast in the given context.
 */
package com.framework.sdk.utils;

import android.content.Context;
import android.widget.Toast;

public class AxToastUtil {

	public static void showShort(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
