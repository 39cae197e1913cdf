package com.peltetra.framework;

import android.content.Context;

import com.peltetra.Util.SdkHttpListener;
import com.peltetra.framework.controller.impl.RSDKPlatform;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class IAPWrapper {

	/** The order the server made for a pay. */
	public static class PayOrderInfo {
		public String orderId;
	}

	/** A payment plug-in's result: RSDKPlatform hands it to the game's PayListener. */
	public static void onPayResult(InterfaceIAP plugin, int code, String msg) {
		RSDKPlatform.getInstance().onPayResult(code, msg);
	}

	public static Hashtable<String, String> formatPayRequestData(String amount, String roleId, String serverId,
			String pid, String productId, String productName, String coinNum, String productType,
			String productCount, String ext) {
		Hashtable<String, String> data = new Hashtable<String, String>();
		data.put("amount", amount);
		data.put("role_id", roleId);
		data.put("server_id", serverId);
		data.put("pid", pid);
		data.put("product_id", productId);
		data.put("product_name", productName);
		data.put("coin_num", coinNum);
		data.put("product_type", productType);
		data.put("product_count", productCount);
		data.put("ext", ext);
		return data;
	}

	/** Asks the server at r_order_url for an order id. */
	public static void getPayOrderId(Context context, Hashtable<String, String> info, SdkHttpListener listener) {
		Wrapper.post(info, "r_order_url", listener);
	}

	/** The order in the server's answer; throws when the server refused it. */
	public static PayOrderInfo handlerGetOrderIdDataFromServer(String response, IPayCallback callback) throws JSONException {
		JSONObject answer = new JSONObject(response);
		if (!"ok".equals(answer.optString("status"))) {
			callback.onFailed(1, response);
			throw new JSONException("order refused: " + response);
		}
		PayOrderInfo order = new PayOrderInfo();
		order.orderId = answer.getJSONObject("data").getString("order_id");
		callback.onSuccessed(0, order.orderId);
		return order;
	}

	/** Posts a balance query or a payment notice to its server_url. */
	public static void sendPaymentToServer(Context context, Hashtable<String, String> info, boolean firstNotice,
			SdkHttpListener listener) {
		Wrapper.post(info, "server_url", listener);
	}
}
