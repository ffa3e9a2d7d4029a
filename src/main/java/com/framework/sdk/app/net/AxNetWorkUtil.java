package com.framework.sdk.app.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AxNetWorkUtil {

	/**
	 * Kind of the active connection: Wi-Fi, mobile through the "cmnet" access point, mobile through
	 * any other access point (WAP-style), or none.
	 */
	public enum netType {
		wifi, CMNET, CMWAP, noneNet
	}

	/**
	 * True when there is an active network and it is connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	/**
	 * The type of the active connection; noneNet when there is none or it is not connected.
	 */
	public static netType getAPNType(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		if (info == null || !info.isConnected()) {
			return netType.noneNet;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return netType.wifi;
		}
		String apn = info.getExtraInfo();
		if (apn != null && apn.equalsIgnoreCase("cmnet")) {
			return netType.CMNET;
		}
		return netType.CMWAP;
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager.getActiveNetworkInfo();
	}
}
