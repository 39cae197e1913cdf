package com.ptcommon.utils;

import android.util.Log;

public class PTDebug {
	/** Whether the game runs in debug mode. */
	public static boolean debug = false;

	public static void log_warning(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void log_warning(Exception e) {
		Log.w("PTDebug", e);
	}
}
