// Stand-in for the Umeng update SDK com.umeng.update.UmengUpdateAgent (the SDK is served by no registry).
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

/**
 * An update check without an update server. The newest version is taken from the system
 * properties "umeng.latest.versionCode" (int; unset means no newer version) and
 * "umeng.latest.versionName" (defaults to the code). The answer is posted on the main looper to
 * the listener set at that time: status 0 with an UpdateResponse when the newest code is greater
 * than the app's versionCode, otherwise status 1 and null. With auto popup on, an available update
 * is also shown in the update dialog.
 */
public class UmengUpdateAgent {

	private static boolean updateAutoPopup = true;
	private static UmengUpdateListener updateListener;

	public static void update(final Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				UpdateResponse response = check(context);
				if (response != null && updateAutoPopup) {
					showUpdateDialog(context, response);
				}
				if (updateListener != null) {
					updateListener.onUpdateReturned(response != null ? 0 : 1, response);
				}
			}
		});
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
		updateAutoPopup = autoPopup;
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
		new AlertDialog.Builder(context)
				.setTitle("发现新版本")
				.setMessage("最新版本：" + response.version)
				.setPositiveButton("确定", null)
				.show();
	}

	private static UpdateResponse check(Context context) {
		Integer latest = Integer.getInteger("umeng.latest.versionCode");
		int current;
		try {
			current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		if (latest == null || latest <= current) {
			return null;
		}
		return new UpdateResponse(System.getProperty("umeng.latest.versionName", String.valueOf(latest)));
	}
}
