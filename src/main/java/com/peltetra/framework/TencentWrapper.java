/*
 * Drives Tencent YSDK sign-in and turns it into a login on the game's auth server, keeping its
 * state in static fields. initSDK must run first: it stores the activity, reads options from the
 * passed table and ysdkconf.ini, forwards activity lifecycle events to YSDKApi and reports code 0.
 * userLogin then either reuses a remembered YSDK login, optionally after a countdown popup that
 * offers an account switch, or shows a QQ/WeChat picker. A reused login copies its tokens into the
 * r_ fields, and loginToGame sends them through getAccessToken, whose reply sets the logged-in
 * flag, user ID, prefix and user type.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.peltetra.Util.SdkHttpListener;
import com.peltetra.framework.util.IniReader;
import com.peltetra.framework.view.TimerButton;
import com.peltetra.framework.ysdkCallback.YSDKLoginCallback;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.io.File;
import java.util.Hashtable;

import org.json.JSONObject;

public class TencentWrapper {
	/**
	 * Set by loginYsdkAuto from the login record: the pay token for platform 1, the access token
	 * for platform 2; mPf and mPfKey copy the record's pf fields.
	 */
	public static String mPayToken;
	public static String mPf;
	public static String mPfKey;
	/**
	 * Kept as the raw table string; getTcRate parses it on each call.
	 */
	public static String mTcRate;
	/**
	 * r_ext1 becomes "test" when the ini URL contains "test"; r_ext2 is overwritten with
	 * r_customData before each server request.
	 */
	public static String r_ext1 = "";
	public static String r_ext2 = "";
	public static String r_ext3 = "";
	/**
	 * Last non-empty pid returned by the auth server; getUserID reads it.
	 */
	public static String _pid = "";
	public static String _Platform = "YSDK_QQ";
	public static boolean isSwitch = true;
	/**
	 * Starts at None and is replaced by the record's platform in loginYsdkAuto; loginToGame picks
	 * the labels from it.
	 */
	public static int _tencentPlatform = ePlatform.None.val();
	private static final String SDK_SERVER_NAME = "tencent";
	private static final String SDK_VERSION = "1.3.6";
	private static final String PLUGIN_VERSION = "2.0.1";
	private static final String PLUGIN_ID = "100551";
	private static final String LOG_TAG = "TencentWrapper";

	private static String mAuthLoginServer;
	/**
	 * All r_ fields are passed to formatLoginRequestData; this class fills r_pid, r_token,
	 * r_refresh_token, r_customData, r_ext1 and r_ext2.
	 */
	private static String r_login_time = "";
	private static String r_nickname = "";
	public static String r_customData = "";
	public static String r_platform_sdk_data = "";
	public static String r_pid = "";
	public static String r_refresh_token = "";
	public static String r_sign = "";
	public static String r_token = "";
	private static String r_sdkserver_name = "tencent";
	private static String r_userType = "1";
	/**
	 * The activity from the last fresh init; lifecycle forwarding and the picker's YSDK listener
	 * use it, not the activity passed to later calls.
	 */
	private static Activity mContext;
	/**
	 * Set by userLogin; receives code 6 when the picker is closed without a choice.
	 */
	private static ILoginCallback mLoginCallback;
	public static String mTcEnvironment;
	public static String logincontrolurl = "";
	private static boolean sIsInited = false;
	private static boolean sIsLogined = false;
	private static TimerButton timerButton;
	/**
	 * Countdown in milliseconds for the switch popup: 5000 for the first popup, 3000 after a
	 * timeout or a tap.
	 */
	private static int time = 5000;
	public static String mTcCheckBalance;
	public static String usernickname = "";
	private static String userType = "";
	private static String userIDPrefix = "";
	private static boolean notLoginCancel = false;
	public static String subChannel = "";
	private static Handler mHandler;
	/**
	 * Builds the full-screen QQ/WeChat picker. Closing it without choosing reports code 6 "login
	 * cancel" to mLoginCallback, not to loginCallback.
	 */
	private static PopupWindow initPopupWindow(final Activity paramActivity, final ILoginCallback loginCallback) {
		final PopupWindow localPopupWindow = new PopupWindow(paramActivity);
		localPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Both buttons set notLoginCancel before dismissing, so only a close without a
				// choice, such as the back key on this focusable window, reports cancel; clearing
				// it after every dismiss keeps it from carrying into the next popup.
				if (!notLoginCancel) {
					mLoginCallback.onFailed(6, "login cancel");
				}
				notLoginCancel = false;
			}
		});
		RelativeLayout localRelativeLayout = (RelativeLayout) LayoutInflater
				.from(paramActivity)
				.inflate(
						paramActivity
								.getResources()
								.getIdentifier(
										"tencent_rsdk_platform_popup",
										"layout",
										paramActivity.getPackageName()),
						null);

		// Child order decides the platform: child 0 reports code 1 and child 1 code 2, which
		// loginYsdkNotAuto maps to ePlatform.QQ and ePlatform.WX, so reordering the layout swaps
		// them.
		localRelativeLayout.getChildAt(0).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View paramAnonymousView) {
						System.out.println("手Q");
						notLoginCancel = true;
						loginCallback.onSuccessed(1, "qq");
						localPopupWindow.dismiss();
					}
				});
		localRelativeLayout.getChildAt(1).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View paramAnonymousView) {
						System.out.println("微信");
						notLoginCancel = true;
						loginCallback.onSuccessed(2, "wx");
						localPopupWindow.dismiss();
					}
				});
		localPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		localPopupWindow.setContentView(localRelativeLayout);
		// Sized to the display's full pixel width and height so the popup covers the screen.
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		paramActivity.getWindowManager().getDefaultDisplay()
				.getMetrics(localDisplayMetrics);
		localPopupWindow.setWidth(localDisplayMetrics.widthPixels);
		localPopupWindow.setHeight(localDisplayMetrics.heightPixels);
		localPopupWindow.setOutsideTouchable(false);
		localPopupWindow.setFocusable(true);
		localPopupWindow.setTouchable(true);
		return localPopupWindow;
	}

	/**
	 * A second, different activity, while the first is not destroyed, is treated as a duplicate.
	 * Its intent goes to YSDK, it is finished, and true is returned without calling the callback.
	 */
	public static boolean initSDK(final Activity paramActivity,
			Hashtable<String, String> paramHashtable, ILoginCallback paramILoginCallback) {
		if ((null != mContext) && !mContext.isDestroyed() && (!paramActivity.equals(mContext))) {
			Log.w(LOG_TAG,
					"Warning!Reduplicate game activity was detected.Activity will finish immediately.");
			YSDKApi.handleIntent(paramActivity.getIntent());
			paramActivity.finish();
			return true;
		}
		Log.w(LOG_TAG, "null != mContext :" + (mContext != null)
				+ ";!mContext.equals(paramActivity):"
				+ (!paramActivity.equals(mContext)));
		// Calling this again from the same activity after init succeeded only repeats the success
		// callback and does not read the table again; an activity relaunched in its place inits anew.
		if (sIsInited && paramActivity.equals(mContext)) {
			paramILoginCallback.onSuccessed(0, "SDK INIT Success");
			Log.w(LOG_TAG, "sIsInited:" + sIsInited);
			return true;
		}
		// Stored before anything reads it, since the lifecycle forwarding below passes mContext to
		// YSDKApi at each call.
		mContext = paramActivity;
		// Absent keys leave these fields null; getTcRate then throws when parsing.
		mTcRate = paramHashtable.get("tcRate");
		logincontrolurl = paramHashtable.get("logincontrolurl");

		mTcCheckBalance = paramHashtable.get("tcCheckBalance");
		subChannel = paramHashtable.get("tencentSubChannel");
		// Only the exact string "false" turns the switch popup off; any other value or a missing
		// key keeps the earlier setting.
		if ("false".equals(paramHashtable.get("isSwitch"))) {
			isSwitch = false;
		}
		System.out.println("subChannel:" + subChannel);
		// Reset to release on every fresh init; any exception while reading the ini, including a
		// null URL reaching contains, leaves it at release.
		mTcEnvironment = "release";
		try {
			IniReader ini = new IniReader(mContext,
					"ysdkconf.ini", false);
			String url = ini.getPropertyValue("YSDK_URL");
			if (url.contains("test")) {
				Log.e(LOG_TAG, "Darling,you are in debug mode");
				r_ext1 = "test";
				mTcEnvironment = "test";
			}
		} catch (Exception localException1) {
		}

		PluginWrapper.setActivityCallback(new IActivityCallback() {

			@Override
			public void onActivityResult(int requestCode, int resultCode,
					Intent data) {
				Log.w(LOG_TAG, "onActivityResult,requestCode:" + requestCode
						+ ";resultCode:" + resultCode + ":data:" + data);
				YSDKApi.onActivityResult(requestCode, resultCode, data);
			}

			@Override
			public void onWindowFocusChanged(boolean hasFocus) {
			}

			@Override
			public void onStop() {
				YSDKApi.onStop(mContext);
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onSaveInstanceState(Bundle outState) {
			}

			@Override
			public void onRestart() {
				YSDKApi.onRestart(mContext);
			}

			@Override
			public void onResume() {
				YSDKApi.onResume(mContext);
			}

			@Override
			public void onPause() {
				YSDKApi.onPause(mContext);
			}

			@Override
			public void onNewIntent(Intent intent) {
				Log.d(LOG_TAG, "LoginPlatform is not Hall");
				YSDKApi.handleIntent(intent);
			}

			@Override
			public void onDestroy() {
				YSDKApi.onDestroy(mContext);
			}

			@Override
			public void onCreate(Bundle savedInstanceState) {
			}

			@Override
			public void onConfigurationChanged(Configuration newConfig) {
			}

			@Override
			public void onBackPressed() {
			}
		});

		mAuthLoginServer = paramHashtable.get("oauthLoginServer");
		// YSDK gets onCreate before the launch intent; success is then reported before sIsInited
		// is set, so isInited() still returns false inside that callback.
		YSDKApi.onCreate(mContext);
		YSDKApi.handleIntent(mContext.getIntent());
		paramILoginCallback.onSuccessed(0, "SDK INIT Success");
		sIsInited = true;
		return sIsInited;
	}

	/**
	 * Sends the r_ fields as JSON under rsdk_param, with the auth server URL under server_url, and
	 * maps the reply to callback codes: 2 with the parsed info on success, 5 after a YSDK logout
	 * when parsing yields null, and -1 on a transport error.
	 */
	private static void getAccessToken(final Context paramActivity,final ILoginCallback loginCallback) {
		Hashtable localHashtable = new Hashtable();
		localHashtable.put("server_url", mAuthLoginServer);
		// The request therefore carries the platform label set in loginToGame, "YSDK_QQ" or
		// "YSDK_WX", in both customData and ext2.
		r_ext2 = r_customData;
		JSONObject jSONObject = UserWrapper.formatLoginRequestData(r_sdkserver_name, r_token, r_refresh_token, r_pid, r_nickname, r_userType, r_customData, r_login_time, r_sign, r_platform_sdk_data, r_ext1, r_ext2, r_ext3);
		localHashtable.put("rsdk_param", jSONObject.toString());
		Log.w(LOG_TAG, "login info :" + mAuthLoginServer);
		UserWrapper.getAccessToken(paramActivity, localHashtable,
				new SdkHttpListener() {
					public void onResponse(String response) {
						// Clearing the guard lets a later loginToGame send a new request.
						loginToGameFlag = false;
						Log.e("getAccessToken response=", response);
						LoginCallbackDataInfo localLoginCallbackDataInfo = UserWrapper.handlerLoginDataFromServer(response, loginCallback);
						if (localLoginCallbackDataInfo != null) {
							setIsLogined(true);
							setUserIDPrefix(localLoginCallbackDataInfo.pid_prefix);
							userType = localLoginCallbackDataInfo.user_type;
							// A null or empty pid keeps the previous _pid.
							if ((localLoginCallbackDataInfo.pid != null) && (!localLoginCallbackDataInfo.pid.equals("")) && (!localLoginCallbackDataInfo.pid.isEmpty())) {
								_pid =	localLoginCallbackDataInfo.pid;
							}
							loginCallback.onSuccessed(2,localLoginCallbackDataInfo.toString());
						} else {
							setIsLogined(false);
							YSDKApi.logout();
							loginCallback.onFailed(5,"status fail and ysdk logout");
						}
					}

					public void onError() {
						loginCallback.onFailed(-1,"getAccessToken onError");
					}
				});
	}

	/**
	 * Builds the full-screen switch screen for a remembered login: letting the countdown run out
	 * logs in with ret, tapping the button opens the manual picker instead. No dismiss listener is
	 * set, so closing it reports nothing.
	 */
	private static PopupWindow initSwitchPopup(final Activity paramActivity, final UserLoginRet ret,
			final ILoginCallback loginCallback) {
		final PopupWindow localPopupWindow = new PopupWindow(paramActivity);
		RelativeLayout localRelativeLayout = (RelativeLayout) LayoutInflater
				.from(paramActivity)
				.inflate(
						paramActivity.getResources().getIdentifier(
								"tencent_rsdk_platform_switch_popup", "layout",
								paramActivity.getPackageName()), null);

		// Counts down on the switch button and logs in with the remembered account when time runs out
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Message 1 logs in at once without dismissing; other messages are countdown
				// ticks. From 5000 the button shows 5, 4, 3, 2, 1, 0, and the tick that shows 0
				// drops time to -1000, which logs in and dismisses.
				if (msg.what == 1) {
					loginYsdkAuto(paramActivity, ret, loginCallback);
				} else {
					timerButton.setText(time / 1000 + " 切换账号");
					time = time - 1000;
					if (time < 0) {
						loginYsdkAuto(paramActivity, ret, loginCallback);
						localPopupWindow.dismiss();
						// time and timerButton are static, so every switch popup shares them. The
						// next popup starts from this value, as it does after a switch.
						time = 3000;
					}
				}
			}
		};
		// The layout's first child must be a TimerButton, or the cast throws ClassCastException.
		timerButton = (TimerButton) localRelativeLayout.getChildAt(0);
		timerButton.initTimer(handler);
		timerButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramAnonymousView) {
				timerButton.setSwitchAccount(true);
				// Resetting here means a later switch popup counts from 3 instead of the remaining
				// value.
				time = 3000;
				localPopupWindow.dismiss();
				loginYsdkNotAuto(paramActivity, loginCallback);
			}
		});
		localPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		localPopupWindow.setContentView(localRelativeLayout);
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		paramActivity.getWindowManager().getDefaultDisplay()
				.getMetrics(localDisplayMetrics);
		localPopupWindow.setWidth(localDisplayMetrics.widthPixels);
		localPopupWindow.setHeight(localDisplayMetrics.heightPixels);
		localPopupWindow.setOutsideTouchable(false);
		localPopupWindow.setFocusable(true);
		localPopupWindow.setTouchable(true);
		return localPopupWindow;
	}

	public static boolean isInited() {
		return sIsInited;
	}

	public static boolean isLogined() {
		return sIsLogined;
	}

	public static void logout(Context context) {
		Log.w(LOG_TAG, "ysdk logout");
		YSDKApi.logout();
	}

	/**
	 * Returns false when there is no active network, when it is not available, or when the lookup
	 * throws.
	 */
	public static boolean networkReachable(Context paramContext) {
		try {
			NetworkInfo localNetworkInfo = ((ConnectivityManager) paramContext
					.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			if (localNetworkInfo == null) {
				return false;
			}
			return localNetworkInfo.isAvailable();
		} catch (Exception e) {
			Log.e("getActiveNetworkInfo", e.getMessage());
			e.printStackTrace();
		}
		return false;
	}

	public static void setIsLogined(boolean isLogined) {
		sIsLogined = isLogined;
	}

	public static void setUserIDPrefix(String paramString) {
		userIDPrefix = paramString;
	}

	public static boolean loginToGameFlag = false;
	public static void userLogin(final Activity paramActivity,
			final ILoginCallback paramILoginCallback) {

		// Resetting both flags keeps loginToGame from stopping early on a stale guard or a
		// previous login.
		setIsLogined(false);
		loginToGameFlag = false;
		mLoginCallback = paramILoginCallback;
		UserLoginRet ret = new UserLoginRet();
		int status = YSDKApi.getLoginRecord(ret);
		int flag = ret.flag;
		Log.w(LOG_TAG, "quick login platform:" + ret.platform+",ret.flag:"+ret.flag);
		// A remembered login is reused only when getLoginRecord returns 1 or 2 and the record's
		// flag is 0. Every other result goes to the manual picker.
		if (status == 1 || status == 2){
			if(flag == 0){
				// isSwitch true shows the countdown popup first; false logs in with the record
				// right away.
				if (isSwitch){
					initSwitchPopup(paramActivity, ret, paramILoginCallback).showAtLocation(paramActivity.getWindow().getDecorView().getRootView(), Gravity.CENTER, 0, 0);
				}else{
					loginYsdkAuto(paramActivity,ret,paramILoginCallback);
				}
			}else{
				loginYsdkNotAuto(paramActivity, paramILoginCallback);
			}
		}else{
			loginYsdkNotAuto(paramActivity, paramILoginCallback);
		}

	}

	public static void loginYsdkAuto(final Activity paramActivity,UserLoginRet ret, final ILoginCallback loginCallback){

		r_pid = ret.open_id;
		r_token = ret.getAccessToken();
		r_refresh_token =ret.getRefreshToken();
		_tencentPlatform = ret.platform;
		// Platform 1 uses the record's pay token and platform 2 its access token; any other value
		// leaves mPayToken as it was.
		switch (_tencentPlatform) {
		case 1:
			mPayToken = ret.getPayToken();
			break;
		case 2:
			mPayToken = ret.getAccessToken();
			break;
		}
		mPf = ret.pf;
		mPfKey = ret.pf_key;
		Log.d(LOG_TAG, "TencentWrapper.mPfKey set:" + (ret.pf_key != null));
		loginToGame(paramActivity, loginCallback);
	}

	private static void loginYsdkNotAuto(final Activity paramActivity,
			final ILoginCallback paramILoginCallback) {
		// Registered before the picker so the result of YSDKApi.login reaches YSDKLoginCallback,
		// built with mContext rather than paramActivity.
		YSDKApi.setUserListener(new YSDKLoginCallback(mContext,
				paramILoginCallback));
		PopupWindow popupWindow = initPopupWindow(paramActivity,
				new ILoginCallback() {
					@Override
					public void onSuccessed(int code, String ext) {
						switch (code) {
						case 1:
							YSDKApi.login(ePlatform.QQ);
							break;
						case 2:
							YSDKApi.login(ePlatform.WX);
							break;
						}
					}

					// The picker calls only onSuccessed on this callback; a cancel goes straight
					// to mLoginCallback instead.
					@Override
					public void onFailed(int code, String ext) {
					}
				});
		popupWindow.showAtLocation(paramActivity.getWindow().getDecorView()
				.getRootView(), Gravity.CENTER, 0, 0);

	}

	public static void loginToGame(Context paramActivity,
			ILoginCallback paramILoginCallback) {
		// While a request is pending, further calls return at once without any callback; the
		// server response, userLogin, logout and accountSwitch clear the flag.
		if(loginToGameFlag){
			return;
		}
		loginToGameFlag = true;
		// Platform values other than 1 and 2 keep the previous labels.
		switch (_tencentPlatform) {
		case 1:
			r_customData = "YSDK_QQ";
			_Platform = "YSDK_QQ";
			System.out.println("r_customData"+r_customData);
			break;
		case 2:
			r_customData = "YSDK_WX";
			_Platform = "YSDK_WX";
			break;
		}
		// When already logged in it returns without calling the callback and leaves
		// loginToGameFlag set.
		if (sIsLogined) {
			Log.e(LOG_TAG, "ysdk onresume login,return");
			return;
		} else {
			getAccessToken(paramActivity, paramILoginCallback);

		}

	}

	public static String getLoginUserType() {
		return userType;
	}

	public static String getPluginId() {
		return PLUGIN_ID;
	}

	public static String getPluginVersion() {
		return PLUGIN_VERSION;
	}

	public static String getSDKServerName() {
		return SDK_SERVER_NAME;
	}

	public static String getSDKVersion() {
		return SDK_VERSION;
	}

	public static int getTcRate() {
		// Integer.parseInt throws NumberFormatException when tcRate was absent or is not a decimal
		// integer.
		return Integer.parseInt(mTcRate);

	}

	public static String getUserID() {
		return _pid;
	}

	public static String getUserIDPrefix() {
		return userIDPrefix;
	}

	public static String getUserIDWithPrefix() {
		// For example, prefix "qq_" and pid "123" give "qq_123".
		return getUserIDPrefix() + getUserID();
	}
	static  {
		// Loaded when the class is first initialized; if the library cannot be found,
		// UnsatisfiedLinkError stops the class from loading.
		System.loadLibrary("native-lib");
	}
	static  File firstfile , file;
}
