/*
 * Copies eight fields of a login answer's JSON once, at construction; RSDKPlatform builds it from
 * a code-2 user result.
 */
package com.peltetra.framework.controller.info;

import org.json.JSONObject;

/**
 * The logged-in user, as the login server answered.
 */
public class UserInfo {
	private final String userId;
	private final String userType;
	private final String fbUserId;
	private final String prefix;
	private final String customData;
	private final String token;
	private final String rsdkSign;
	private final String rsdkLoginTime;

	public UserInfo(JSONObject data) {
		// optString gives an empty string for a missing key, so no getter returns null: for
		// {"pid":"42"}, getUserId is 42 and getToken is empty.
		userId = data.optString("pid");
		userType = data.optString("user_type");
		fbUserId = data.optString("fb_user_id");
		prefix = data.optString("pid_prefix");
		customData = data.optString("custom_data");
		token = data.optString("token");
		rsdkSign = data.optString("rsdk_sign");
		rsdkLoginTime = data.optString("rsdk_login_time");
	}

	public String getUserId() {
		return userId;
	}

	public String getUserType() {
		return userType;
	}

	public String getFbUserId() {
		return fbUserId;
	}

	public String getPrefix() {
		return prefix;
	}

	public String getCustomData() {
		return customData;
	}

	public String getToken() {
		return token;
	}

	public String getRsdkSign() {
		return rsdkSign;
	}

	public String getRsdkLoginTime() {
		return rsdkLoginTime;
	}
}
