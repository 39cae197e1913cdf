package com.cyroza.manager;

import com.ptcommon.utils.PTDebug;
import com.ptcommon.utils.PTHttp;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts the engine's actions to the statistics server.
 */
public class StatisticManager {
	private final String mUrl;

	public StatisticManager(String url) {
		mUrl = url;
	}

	/** Posts the event name en, the action ea and the values el, off the calling thread. */
	public void sendActionInfo(String en, String ea, Map<String, String> el) {
		final Map<String, String> form = new HashMap<String, String>(el);
		form.put("en", en);
		form.put("ea", ea);
		new Thread() {
			@Override
			public void run() {
				try {
					PTHttp.post(mUrl, form);
				} catch (IOException e) {
					PTDebug.log_warning(e);
				}
			}
		}.start();
	}
}
