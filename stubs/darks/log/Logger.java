// Stand-in for darks.log.Logger of the darks-logs library (served by no registry): debug output through android.util.Log.
package darks.log;

import android.app.Application;
import android.util.Log;

public class Logger {

	private final String tag;

	private Logger(String tag) {
		this.tag = tag;
	}

	/**
	 * A logger tagged with the class's simple name.
	 */
	public static Logger getLogger(Class<?> clazz) {
		return new Logger(clazz.getSimpleName());
	}

	public void debug(Object msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public void debug(Object msg, Throwable t) {
		Log.d(tag, String.valueOf(msg), t);
	}

	/**
	 * Android set-up. Nothing is kept; no crash handler is installed.
	 */
	public static class Android {

		public static void setApplication(Application app, boolean regCrash) {
		}
	}
}
