// Stand-in for SAF 1.1.x cn.salesuite.saf.utils.StringHelper (the SAF Android framework is served by no registry).
package cn.salesuite.saf.utils;

public class StringHelper {

	/**
	 * True for null, empty or whitespace-only text.
	 */
	public static boolean isBlank(CharSequence text) {
		if (text == null) {
			return true;
		}
		for (int i = 0; i < text.length(); i++) {
			if (!Character.isWhitespace(text.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True for a mainland mobile number: 11 digits starting with 1.
	 */
	public static boolean checkMobile(String mobile) {
		return mobile != null && mobile.matches("1\\d{10}");
	}
}
