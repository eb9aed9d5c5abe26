/*
 * Thin layer over android.util.Log. Debug, info and verbose output appear only when the config's
 * debug flag is set, while errors and warnings are logged unconditionally.
 */
package app.util;

import android.util.Log;

import com.telvevel.logocore.models.config.ConfigManager;

public class DebugLog {
	
	/**
	 * The flag is read on every call, so toggling it takes effect immediately.
	 */
	private static boolean isDebug() {
		return ConfigManager.getInstance().isDebug();
	}
	
	public static void debug(String tag, String msg) {
		if(isDebug()) {
			Log.d(tag, msg);
		}
	}

	public static void logError(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void logErrorWithException(String tag, String msg, Throwable e) {
		Log.e(tag, msg, e);
	}

	public static void info(String tag, String msg) {
		if(isDebug()) {
			Log.i(tag, msg);
		}
	}
	
	public static void verbose(String tag, String msg) {
		if(isDebug()) {
			Log.v(tag, msg);
		}
	}
	
	public static void warning(String tag, String msg) {
		Log.w(tag, msg);
	}

}
