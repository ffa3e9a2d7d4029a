// Stand-in for SAF 1.1.x cn.salesuite.saf.utils.JodaUtils (the SAF Android framework is served by no registry).
package cn.salesuite.saf.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class JodaUtils {

	/**
	 * The date alone, as yyyy-MM-dd.
	 */
	public static String formatDate(Date date) {
		return format(date, "yyyy-MM-dd");
	}

	public static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}
}
