/*
 * Holds the user plug-ins as one list, replaced whole by setPlugins, and runs a plug-in's method
 * by name. callFunction picks plug-ins by id, checks isSupportFunction, then finds the method by
 * reflection.
 */
package com.peltetra.framework.java;

import android.util.Log;

import com.peltetra.framework.InterfaceUser;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The loaded user plug-ins.
 */
public class RSDKUser {
	private static final String LOG_TAG = "RSDKUser";
	private static RSDKUser sInstance;
	private List<InterfaceUser> mPlugins = new ArrayList<InterfaceUser>();

	public static RSDKUser getInstance() {
		if (sInstance == null) {
			sInstance = new RSDKUser();
		}
		return sInstance;
	}

	public void setPlugins(List<InterfaceUser> plugins) {
		mPlugins = plugins;
	}

	public List<InterfaceUser> getPlugins() {
		return mPlugins;
	}

	public List<String> getPluginId() {
		List<String> ids = new ArrayList<String>();
		for (InterfaceUser plugin : mPlugins) {
			ids.add(plugin.getPluginId());
		}
		return ids;
	}

	public Object callFunction(String pluginId, String functionName) {
		// Params are null, so a method taking one String receives null.
		return callFunction(pluginId, functionName, null);
	}

	/**
	 * Calls the public method functionName of the plug-in pluginId, when the plug-in supports
	 * it: with no argument, or else with params. Returns its result, or null.
	 */
	public Object callFunction(String pluginId, String functionName, String params) {
		for (InterfaceUser plugin : mPlugins) {
			if (plugin.getPluginId().equals(pluginId) && plugin.isSupportFunction(functionName)) {
				try {
					// getMethods includes inherited public methods, and a no-argument method wins
					// over a String one of the same name, e.g. accountSwitch() before
					// accountSwitch(String).
					for (Method method : plugin.getClass().getMethods()) {
						if (method.getName().equals(functionName) && method.getParameterTypes().length == 0) {
							return method.invoke(plugin);
						}
					}
					return plugin.getClass().getMethod(functionName, String.class).invoke(plugin, params);
				} catch (Exception e) {
					// A failure is logged and the loop moves on to any other plug-in with the same
					// id, so null comes back if none succeeds.
					Log.e(LOG_TAG, "cannot call " + pluginId + "." + functionName, e);
				}
			}
		}
		return null;
	}
}
