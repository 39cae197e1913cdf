package com.peltetra.framework;

import android.util.Log;

import com.peltetra.Util.SdkHttpListener;
import com.peltetra.framework.util.IniReader;
import com.ptcommon.utils.PTHttp;

import java.io.IOException;
import java.util.Hashtable;

public class Wrapper {
	private static final String LOG_TAG = "Wrapper";
	private static Hashtable<String, String> sDeveloperInfo;

	/**
	 * The developer info of the app, read once from the asset developer_info.ini.
	 */
	public static Hashtable<String, String> getDeveloperInfo() {
		if (sDeveloperInfo == null) {
			try {
				sDeveloperInfo = new IniReader(PluginWrapper.getContext(), "developer_info.ini", false).getAll();
			} catch (IOException e) {
				Log.e(LOG_TAG, "cannot read developer_info.ini", e);
				return new Hashtable<String, String>();
			}
		}
		return sDeveloperInfo;
	}

	public static String getSDKParm_r_order_url(String sdkServerName) {
		return getDeveloperInfo().get(sdkServerName + "_r_order_url");
	}

	public static String getSDKParm_r_notify_url(String sdkServerName) {
		return getDeveloperInfo().get(sdkServerName + "_r_notify_url");
	}

	/**
	 * Posts info, but for its entry urlKey, as a form to the URL under urlKey, off the main
	 * thread; the listener hears the answer on the main thread.
	 */
	public static void post(Hashtable<String, String> info, String urlKey, final SdkHttpListener listener) {
		final Hashtable<String, String> form = new Hashtable<String, String>(info);
		final String url = form.remove(urlKey);
		new Thread() {
			@Override
			public void run() {
				String answer = null;
				try {
					answer = PTHttp.post(url, form);
				} catch (IOException e) {
					Log.w(LOG_TAG, "post to " + url + " failed", e);
				}
				final String response = answer;
				PluginWrapper.postOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (response == null) {
							listener.onError();
						} else {
							listener.onResponse(response);
						}
					}
				});
			}
		}.start();
	}
}
