/*
 * RSDKIAP hands each pay's product map to payForProduct of the first loaded plug-in.
 */
package com.peltetra.framework;

import java.util.Hashtable;

/**
 * A payment plug-in.
 */
public interface InterfaceIAP {

	void payForProduct(Hashtable<String, String> productInfo);

	String getOrderId();

	String getPluginId();

	String getPluginVersion();

	String getSDKVersion();

	void setDebugMode(boolean debug);
}
