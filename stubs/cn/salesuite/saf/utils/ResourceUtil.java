// Stand-in for SAF 1.1.x cn.salesuite.saf.utils.ResourceUtil (the SAF Android framework is served by no registry).
package cn.salesuite.saf.utils;

import android.content.Context;

public class ResourceUtil {

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}
}
