/*
 * Each t call builds a fresh tagged logger; e writes an error line, null as "null".
 */
package com.ptcommon.utils;

import android.util.Log;

/**
 * Logs under a tag: PTLog.t(tag).e(msg).
 */
public class PTLog {
	private final String mTag;

	private PTLog(String tag) {
		mTag = tag;
	}

	public static PTLog t(String tag) {
		return new PTLog(tag);
	}

	public void e(String msg) {
		Log.e(mTag, String.valueOf(msg));
	}
}
