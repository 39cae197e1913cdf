package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.peltetra.framework.java.RSDKIAP;
import com.peltetra.framework.java.RSDKUser;

import java.util.ArrayList;
import java.util.List;

public class PluginWrapper {
	private static final String LOG_TAG = "PluginWrapper";
	private static Context sContext;
	private static IActivityCallback sActivityCallback;

	/**
	 * Starts the framework for the game activity: builds each plug-in that the developer info
	 * names under "plugins" and hands it to RSDKUser or RSDKIAP by the interfaces it implements.
	 */
	public static void init(Activity activity) {
		sContext = activity;
		List<InterfaceUser> userPlugins = new ArrayList<InterfaceUser>();
		List<InterfaceIAP> iapPlugins = new ArrayList<InterfaceIAP>();
		for (String name : Wrapper.getDeveloperInfo().get("plugins").split(",")) {
			try {
				Object plugin = Class.forName(name.trim()).getConstructor(Context.class).newInstance(activity);
				if (plugin instanceof InterfaceUser) {
					userPlugins.add((InterfaceUser) plugin);
				}
				if (plugin instanceof InterfaceIAP) {
					iapPlugins.add((InterfaceIAP) plugin);
				}
			} catch (Exception e) {
				Log.e(LOG_TAG, "cannot load plugin " + name, e);
			}
		}
		RSDKUser.getInstance().setPlugins(userPlugins);
		RSDKIAP.getInstance().setPlugins(iapPlugins);
	}

	public static Context getContext() {
		return sContext;
	}

	/** Runs r at once on the main thread, else posts it there. */
	public static void runOnMainThread(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			postOnMainThread(r);
		}
	}

	public static void postOnMainThread(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	public static void setActivityCallback(IActivityCallback callback) {
		sActivityCallback = callback;
	}

	public static IActivityCallback getActivityCallback() {
		return sActivityCallback;
	}
}
