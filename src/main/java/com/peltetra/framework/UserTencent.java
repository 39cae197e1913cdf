/*
 * Adapts TencentWrapper to the InterfaceUser plugin interface, reporting outcomes through
 * UserWrapper.onActionResult with this object as the source. Constructing it stores the activity
 * and the instance in static fields and starts SDK init through PluginWrapper's main-thread
 * helpers; login, logout and account switch also run through them. Init reports 0 or 1, login
 * passes the wrapper's codes through unchanged, and logout and account switch clear the wrapper's
 * login flags before reporting 7 or 15. The getters read TencentWrapper's static state.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tencent.ysdk.api.YSDKApi;

import java.lang.reflect.Method;
import java.util.Hashtable;

public class UserTencent implements InterfaceUser {
	private static final int LOGIN = 2;
	private static final String LOG_TAG = "UserTencent";
	private static boolean mDebug = false;
	/**
	 * Static, so the most recently constructed instance and its activity serve every handler,
	 * callback and report.
	 */
	public static UserTencent mUserInterface;
	public static ILoginCallback loginCallback;
	private static Activity mActivity;

	/**
	 * Message 2 (LOGIN) starts a login with the static activity and callback.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOGIN:
				TencentWrapper.userLogin(mActivity, loginCallback);
				break;

			default:
				break;
			}
		}
	};

	public UserTencent(Context context) {
		// The context must be an Activity, or the cast throws ClassCastException.
		mActivity = (Activity) context;
		mUserInterface = this;
		configDeveloperInfo(Wrapper.getDeveloperInfo());

	}

	private static void LogD(String msg) {
		if (mDebug) {
			Log.d(LOG_TAG, msg);
		}
	}

	private void configDeveloperInfo(final Hashtable<String, String> developerInfo)  {
		LogD("initDeveloperInfo invoked " + developerInfo.toString());
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// Init success reports code 0 and init failure code 1, with the message.
				ILoginCallback initCallback = new ILoginCallback() {
					@Override
					public void onSuccessed(int code, String msg) {
						actionResult(0, msg);
					}

					@Override
					public void onFailed(int code, String msg) {
						actionResult(1, msg);
					}
				};
				TencentWrapper.initSDK(mActivity, developerInfo,initCallback);
			}
		});
	}

	@Override
	public boolean isSupportFunction(String functionName) {
		// getMethods lists public methods including inherited ones, so names such as toString also
		// return true, while private ones such as configDeveloperInfo return false.
		Method[] methods = UserTencent.class.getMethods();
		int i = 0;
		while (i < methods.length) {
			if (methods[i].getName().equals(functionName)) {
				return true;
			}
			i++;
		}
		return false;
	}

	@Override
	public void login() {
		// Codes from TencentWrapper pass through unchanged: 2 on login success, 5 when the server
		// rejects, -1 on a network error, 6 on cancel.
		loginCallback = new ILoginCallback() {

			@Override
			public void onSuccessed(int code, String ext) {
				UserWrapper.onActionResult(mUserInterface, code, ext);
			}

			@Override
			public void onFailed(int code, String ext) {
				UserWrapper.onActionResult(mUserInterface, code, ext);
			}
		};
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// Login before a successful init reports code 1, the same code init failure uses.
				if (TencentWrapper.isInited()) {
					TencentWrapper.userLogin(mActivity , loginCallback);
				} else {
					UserWrapper.onActionResult(mUserInterface, 1,
							"inited fail!");
				}
			}
		});
	}

	public void logout() {
		Log.w(LOG_TAG, "logout");
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				TencentWrapper.logout(mActivity);
				// Clearing both flags lets the next login send a fresh server request.
				TencentWrapper.setIsLogined(false);
				TencentWrapper.loginToGameFlag = false;
				UserWrapper.onActionResult(mUserInterface, 7, "logout success");
			}
		});
	}

	public void accountSwitch() {
		Log.w(LOG_TAG, "accountSwitch");
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				TencentWrapper.logout(mActivity);
				TencentWrapper.setIsLogined(false);
				TencentWrapper.loginToGameFlag = false;
				UserWrapper.onActionResult(mUserInterface, 15, "accountSwitch success");
			}
		});
	}

	@Override
	public void setGameUserInfo(GameUserInfo gameUserInfo) {
		System.out.println("-------------------setGameUserInfo---------------------");
	}

	/**
	 * Used for init results; the report goes through PluginWrapper.postOnMainThread with the
	 * static mUserInterface, the latest constructed instance.
	 */
	public static void actionResult(final int code, final String msg) { 
		Log.d(LOG_TAG, "actionResult code="+code+" msg="+msg);
		PluginWrapper.postOnMainThread(new Runnable() {
			@Override
			public void run() {
				UserWrapper.onActionResult(UserTencent.mUserInterface, code, msg);
			}
		});
	}

	public void destroy() {
		// Only forwards onDestroy to YSDK; the wrapper's login flags are left as they are.
		YSDKApi.onDestroy(mActivity);
	}

	@Override
	public String getLoginUserType() {
		return TencentWrapper.getLoginUserType();
	}

	@Override
	public String getPluginId() {
		return TencentWrapper.getPluginId();
	}

	@Override
	public String getPluginVersion() {
		return TencentWrapper.getPluginVersion();
	}

	@Override
	public String getSDKVersion() {
		return TencentWrapper.getSDKVersion();
	}

	@Override
	public String getUserID() {
		return TencentWrapper.getUserID();
	}

	@Override
	public String getUserIDPrefix() {
		return TencentWrapper.getUserIDPrefix();
	}

	@Override
	public String getUserIDWithPrefix() {
		return TencentWrapper.getUserIDWithPrefix();
	}

	@Override
	public boolean isLogined() {
		return TencentWrapper.isLogined();
	}

	@Override
	public void setDebugMode(boolean debug) {
		// Affects only LogD output in this class.
		mDebug = debug;
	}

}
