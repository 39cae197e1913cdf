/*
 * Lazily built singleton between the game and the plug-ins. login and pay store the game's
 * listener and start the first loaded plug-in; onUserResult and onPayResult later map the
 * plug-in's integer code to one listener call. Plug-in functions go to RSDKUser by id and name,
 * analytics go through PTPlatform, and push registers with the developer info's pushServer.
 */
package com.peltetra.framework.controller.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.cyroza.engine.PTPlatform;
import com.peltetra.Util.SdkHttpListener;
import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.Wrapper;
import com.peltetra.framework.controller.LoginListener;
import com.peltetra.framework.controller.PayListener;
import com.peltetra.framework.controller.PushListener;
import com.peltetra.framework.controller.ShareListener;
import com.peltetra.framework.controller.info.AnalyticsInfo;
import com.peltetra.framework.controller.info.ProductInfo;
import com.peltetra.framework.controller.info.ShareInfo;
import com.peltetra.framework.controller.info.UserInfo;
import com.peltetra.framework.java.RSDKCustomFunctionListener;
import com.peltetra.framework.java.RSDKIAP;
import com.peltetra.framework.java.RSDKUser;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the game calls: login, pay, plug-in functions, analytics, share and push.
 */
public class RSDKPlatform {
	private static RSDKPlatform sInstance;
	/**
	 * Holds only the latest login call's listener; results that arrive while it is null are
	 * dropped.
	 */
	private LoginListener mLoginListener;
	private PayListener mPayListener;
	/**
	 * Null until startPush's answer yields a registration_id; sendPush sends nothing while it is
	 * null.
	 */
	private String mPushId;
	private String mAlias;
	private ArrayList<String> mTags;

	public static RSDKPlatform getInstance() {
		if (sInstance == null) {
			sInstance = new RSDKPlatform();
		}
		return sInstance;
	}

	public void login(String loginParams, LoginListener listener) {
		// The listener is stored before the plug-in starts, so a result reported during login
		// still finds it. There must be at least one user plug-in, since an empty list throws
		// IndexOutOfBoundsException.
		mLoginListener = listener;
		RSDKUser.getInstance().getPlugins().get(0).login();
	}

	public void accountSwitch() {
		for (String pluginId : RSDKUser.getInstance().getPluginId()) {
			RSDKUser.getInstance().callFunction(pluginId, "accountSwitch");
		}
	}

	/** A user plug-in's result code, turned into the LoginListener call. */
	public void onUserResult(int code, String msg) {
		LoginListener listener = mLoginListener;
		if (listener == null) {
			return;
		}
		// For example, code 2 with msg {"pid":"42"} gives a UserInfo whose user id is 42, while
		// code 2 with text that isn't JSON becomes onLoginFail(msg). Unlisted codes call nothing.
		switch (code) {
		case 2:
			try {
				listener.onLoginSuccess(new UserInfo(new JSONObject(msg)));
			} catch (JSONException e) {
				listener.onLoginFail(msg);
			}
			break;
		case 6:
			listener.onLoginCancel(msg);
			break;
		case 7:
		case 15:
			listener.onAccountSwitchSuccess(msg);
			break;
		case 1:
		case 5:
		case -1:
			listener.onLoginFail(msg);
			break;
		default:
			break;
		}
	}

	public void pay(ProductInfo info, PayListener listener) {
		mPayListener = listener;
		// The listener is stored even when the pay is refused, so a pay already running reports to
		// this new listener. RSDKIAP refuses while a pay runs or when no payment plug-in is
		// loaded.
		if (!RSDKIAP.getInstance().payForProduct(info.getValues())) {
			listener.onPayFail("a pay is running");
		}
	}

	/** A payment plug-in's result code, turned into the PayListener call; 5 is its init result. */
	public void onPayResult(int code, String msg) {
		// Returning here skips resetPayState, so code 5 leaves the running flag as it was.
		if (code == 5) {
			return;
		}
		// Every other code clears the flag, even one with no listener call below (e.g. 7), so the
		// next pay can start.
		RSDKIAP.getInstance().resetPayState();
		PayListener listener = mPayListener;
		if (listener == null) {
			return;
		}
		switch (code) {
		case 0:
			listener.onPaySuccess(msg);
			break;
		case 2:
			listener.onPayCancel(msg);
			break;
		case 1:
		case 3:
		case 4:
		case 6:
			listener.onPayFail(msg);
			break;
		default:
			break;
		}
	}

	public void callFunction(String pluginId, String functionName, String params) {
		RSDKUser.getInstance().callFunction(pluginId, functionName, params);
	}

	public String callStringFunction(String pluginId, String functionName, String params) {
		Object result = RSDKUser.getInstance().callFunction(pluginId, functionName, params);
		// A void method or no matching plug-in gives null, returned as an empty string; an Integer
		// 3 becomes "3".
		return result == null ? "" : String.valueOf(result);
	}

	public void callStringFunction(String pluginId, String functionName, String params,
			RSDKCustomFunctionListener listener) {
		listener.onCallBack(callStringFunction(pluginId, functionName, params));
	}

	public String getSubAppId() {
		return Wrapper.getDeveloperInfo().get("subAppId");
	}

	public void loginAnalytics(AnalyticsInfo info) {
		sendAnalytics("login", info);
	}

	public void registAnalytics(AnalyticsInfo info) {
		sendAnalytics("regist", info);
	}

	public void payAnalytics(AnalyticsInfo info) {
		sendAnalytics("pay", info);
	}

	public void updateAnalytics(AnalyticsInfo info) {
		sendAnalytics("update", info);
	}

	public void tutorialAnalytics(AnalyticsInfo info) {
		sendAnalytics("tutorial", info);
	}

	public void tutorialStepAnalytics(AnalyticsInfo info) {
		sendAnalytics("tutorialStep", info);
	}

	public void customAnalytics(AnalyticsInfo info) {
		sendAnalytics("custom", info);
	}

	private void sendAnalytics(String action, AnalyticsInfo info) {
		// Every analytics call goes as category rsdk with its own action, e.g. payAnalytics sends
		// pay with the fields the game set.
		PTPlatform.getInstance().sendActionInfo("rsdk", action, info.getValues());
	}

	/** Offers the share to the system's share sheet. */
	public void share(ShareInfo info, ShareListener listener) {
		Context context = PluginWrapper.getContext();
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, info.getCaption());
		// Description, link and picture URL form one text on separate lines, e.g. "Hi\nL\nP"; the
		// caption is both the subject and the chooser title.
		send.putExtra(Intent.EXTRA_TEXT, info.getDescription() + "\n" + info.getLink() + "\n" + info.getPictureUrl());
		if (send.resolveActivity(context.getPackageManager()) == null) {
			listener.onShareFail("no app can share");
			return;
		}
		context.startActivity(Intent.createChooser(send, info.getCaption()));
		listener.onShareSuccess("share opened");
	}

	/** Registers this device with the push server, then sends it the alias and tags set. */
	public void startPush(final PushListener listener) {
		Hashtable<String, String> form = new Hashtable<String, String>();
		// Wrapper.post strips server_url from the form and posts to it, so the server receives
		// only app and device.
		form.put("server_url", Wrapper.getDeveloperInfo().get("pushServer") + "/register");
		form.put("app", PluginWrapper.getContext().getPackageName());
		form.put("device", Build.MODEL);
		Wrapper.post(form, "server_url", new SdkHttpListener() {
			@Override
			public void onResponse(String response) {
				try {
					// The answer must be JSON with data.registration_id; otherwise onPushInitFail
					// gets the raw answer and mPushId is unchanged.
					mPushId = new JSONObject(response).getJSONObject("data").getString("registration_id");
				} catch (JSONException e) {
					listener.onPushInitFail(response);
					return;
				}
				listener.onPushInitSuccess(mPushId);
				// sendPush skipped any alias and tags set before registration, so mAlias and mTags
				// are sent now; values never set stay null and are skipped again.
				sendPush("alias", mAlias);
				sendPush("tags", mTags == null ? null : TextUtils.join(",", mTags));
			}

			@Override
			public void onError() {
				listener.onPushInitFail("push server unreachable");
			}
		});
	}

	public void setAlias(String alias) {
		mAlias = alias;
		sendPush("alias", alias);
	}

	public void setTags(ArrayList<String> tags) {
		mTags = tags;
		// Tags go as one comma-joined value, e.g. a list of a and b becomes "a,b".
		sendPush("tags", TextUtils.join(",", tags));
	}

	/** Sends the push server one value of this device's registration, once there is one. */
	private void sendPush(String name, String value) {
		if (mPushId == null || value == null) {
			return;
		}
		Hashtable<String, String> form = new Hashtable<String, String>();
		// The URL is pushServer plus the value's name, e.g. pushServer/alias. The form carries
		// registration_id and that one value, and the answer is ignored.
		form.put("server_url", Wrapper.getDeveloperInfo().get("pushServer") + "/" + name);
		form.put("registration_id", mPushId);
		form.put(name, value);
		Wrapper.post(form, "server_url", new SdkHttpListener() {
			@Override
			public void onResponse(String response) {
			}

			@Override
			public void onError() {
			}
		});
	}
}
