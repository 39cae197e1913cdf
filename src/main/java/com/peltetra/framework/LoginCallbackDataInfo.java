package com.peltetra.framework;

import org.json.JSONObject;

/**
 * The login server's answer for a user.
 */
public class LoginCallbackDataInfo {
	public String pid;
	public String pid_prefix;
	public String user_type;
	private final JSONObject mData;

	LoginCallbackDataInfo(JSONObject data) {
		mData = data;
		pid = data.optString("pid");
		pid_prefix = data.optString("pid_prefix");
		user_type = data.optString("user_type");
	}

	/** The whole answer as JSON: what the login listener reads into its UserInfo. */
	@Override
	public String toString() {
		return mData.toString();
	}
}
