/*
 * onPayResult maps 0 to success, 2 to cancel, and 1, 3, 4 and 6 to fail.
 */
package com.peltetra.framework.controller;

public interface PayListener {

	void onPaySuccess(String message);

	void onPayFail(String message);

	void onPayCancel(String message);
}
