/*
 * Links user plug-ins, the login server and the game. formatLoginRequestData builds the request
 * JSON, getAccessToken posts a form through Wrapper.post, and handlerLoginDataFromServer turns the
 * answer into a LoginCallbackDataInfo.
 */
package com.peltetra.framework;

import android.content.Context;

import com.peltetra.Util.SdkHttpListener;
import com.peltetra.framework.controller.impl.RSDKPlatform;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserWrapper {

	/** A user plug-in's result: RSDKPlatform hands it to the game's LoginListener. */
	public static void onActionResult(InterfaceUser plugin, int code, String msg) {
		// The plugin argument is not used; only code and msg go on.
		RSDKPlatform.getInstance().onUserResult(code, msg);
	}

	public static JSONObject formatLoginRequestData(String sdkServerName, String token, String refreshToken,
			String pid, String nickname, String userType, String customData, String loginTime, String sign,
			String platformSdkData, String ext1, String ext2, String ext3) {
		// org.json's put removes a key whose value is null, so null arguments are left out of the
		// JSON.
		JSONObject data = new JSONObject();
		try {
			data.put("sdkserver_name", sdkServerName);
			data.put("token", token);
			data.put("refresh_token", refreshToken);
			data.put("pid", pid);
			data.put("nickname", nickname);
			data.put("user_type", userType);
			data.put("custom_data", customData);
			data.put("login_time", loginTime);
			data.put("sign", sign);
			data.put("platform_sdk_data", platformSdkData);
			data.put("ext1", ext1);
			data.put("ext2", ext2);
			data.put("ext3", ext3);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	/** Posts the login request (rsdk_param) to its server_url. */
	public static void getAccessToken(Context context, Hashtable<String, String> info, SdkHttpListener listener) {
		Wrapper.post(info, "server_url", listener);
	}

	/** The user in the server's answer, or null when the server refused the login. */
	public static LoginCallbackDataInfo handlerLoginDataFromServer(String response, ILoginCallback callback) {
		try {
			JSONObject answer = new JSONObject(response);
			// Only a status of exactly ok succeeds; a missing status, malformed JSON or a missing
			// data object gives null. For example, {"status":"ok","data":{"pid":"42"}} gives pid
			// 42.
			if ("ok".equals(answer.optString("status"))) {
				return new LoginCallbackDataInfo(answer.getJSONObject("data"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
