package com.peltetra.framework.java;

import com.peltetra.framework.InterfaceIAP;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The loaded payment plug-ins, and whether a pay is running.
 */
public class RSDKIAP {
	private static RSDKIAP sInstance;
	private List<InterfaceIAP> mPlugins = new ArrayList<InterfaceIAP>();
	private boolean mPaying;

	public static RSDKIAP getInstance() {
		if (sInstance == null) {
			sInstance = new RSDKIAP();
		}
		return sInstance;
	}

	public void setPlugins(List<InterfaceIAP> plugins) {
		mPlugins = plugins;
	}

	/** Hands the product to the payment plug-in; false, and nothing starts, while a pay runs. */
	public boolean payForProduct(Hashtable<String, String> productInfo) {
		if (mPaying || mPlugins.isEmpty()) {
			return false;
		}
		mPaying = true;
		mPlugins.get(0).payForProduct(productInfo);
		return true;
	}

	public void resetPayState() {
		mPaying = false;
	}
}
