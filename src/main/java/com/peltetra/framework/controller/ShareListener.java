/*
 * Tells whether RSDKPlatform.share could open a chooser.
 */
package com.peltetra.framework.controller;

public interface ShareListener {

	void onShareSuccess(String message);

	void onShareFail(String message);
}
