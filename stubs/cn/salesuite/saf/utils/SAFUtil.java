// Stand-in for SAF 1.1.x cn.salesuite.saf.utils.SAFUtil (the SAF Android framework is served by no registry).
package cn.salesuite.saf.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class SAFUtil {

	/**
	 * True when the active network is connected.
	 */
	public static boolean checkNetworkStatus(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
