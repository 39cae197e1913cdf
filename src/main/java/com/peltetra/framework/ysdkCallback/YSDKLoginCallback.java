package com.peltetra.framework.ysdkCallback;

import android.app.Activity;

import com.peltetra.framework.ILoginCallback;
import com.peltetra.framework.TencentWrapper;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * Hears YSDK's login result: a logged-in account goes on to the game's login server, anything
 * else is a failed login (5).
 */
public class YSDKLoginCallback implements UserListener {
	private final Activity mActivity;
	private final ILoginCallback mLoginCallback;

	public YSDKLoginCallback(Activity activity, ILoginCallback loginCallback) {
		mActivity = activity;
		mLoginCallback = loginCallback;
	}

	@Override
	public void OnLoginNotify(UserLoginRet ret) {
		if (ret.flag == 0) {
			TencentWrapper.loginYsdkAuto(mActivity, ret, mLoginCallback);
		} else {
			mLoginCallback.onFailed(5, "ysdk login fail, flag " + ret.flag);
		}
	}
}
