/*
 * The game's login receiver: onUserResult maps code 2 to onLoginSuccess, 6 to onLoginCancel, 7 and
 * 15 to onAccountSwitchSuccess, and 1, 5 and -1 to onLoginFail.
 */
package com.peltetra.framework.controller;

import com.peltetra.framework.controller.info.UserInfo;

public interface LoginListener {

	void onLoginSuccess(UserInfo info);

	void onLoginFail(String message);

	void onLoginCancel(String message);

	void onAccountSwitchSuccess(String message);

	void onAccountSwitchFail(String message);

	void onAccountSwitchCancel(String message);

	void onCustomFunctionCallback(String code, String message);

	void onAntiAddictionQueryAdult(String message);

	void onAntiAddictionQueryNoCertification(String message);

	void onAntiAddictionQueryNoAdult(String message);
}
