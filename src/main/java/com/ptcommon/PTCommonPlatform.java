package com.ptcommon;

import android.content.Context;

/**
 * The common library's start: it keeps the application context.
 */
public class PTCommonPlatform {
	private static Context sContext;

	public static void init(Context context) {
		sContext = context.getApplicationContext();
	}
}
