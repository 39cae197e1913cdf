/*
 * Collects analytics fields under fixed keys, one setter per key. RSDKPlatform passes getValues to
 * PTPlatform with the event's action name.
 */
package com.peltetra.framework.controller.info;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An analytics event: the fields the game set, sent as they are.
 */
public class AnalyticsInfo {
	/**
	 * Insertion order is kept, so fields go out in the order they were first set. Setting a key
	 * again replaces its value but keeps its place, and a null value is stored as null.
	 */
	private final Map<String, String> values = new LinkedHashMap<String, String>();

	public Map<String, String> getValues() {
		// The live map is returned, so setters called later also change what a caller holds.
		return values;
	}

	public void setGameUserID(String gameUserID) {
		values.put("gameUserID", gameUserID);
	}

	public void setGameUserName(String gameUserName) {
		values.put("gameUserName", gameUserName);
	}

	public void setRoleLevel(String roleLevel) {
		values.put("roleLevel", roleLevel);
	}

	public void setRoleVipLevel(String roleVipLevel) {
		values.put("roleVipLevel", roleVipLevel);
	}

	public void setZoneID(String zoneID) {
		values.put("zoneID", zoneID);
	}

	public void setZoneName(String zoneName) {
		values.put("zoneName", zoneName);
	}

	public void setRegistTimestamp(String registTimestamp) {
		values.put("registTimestamp", registTimestamp);
	}

	public void setStep(String step) {
		values.put("step", step);
	}

	public void setOrderID(String orderID) {
		values.put("orderID", orderID);
	}

	public void setPrice(String price) {
		values.put("price", price);
	}

	public void setProductCount(String productCount) {
		values.put("productCount", productCount);
	}

	public void setCoinNum(String coinNum) {
		values.put("coinNum", coinNum);
	}

	public void setProductType(String productType) {
		values.put("productType", productType);
	}

	public void setCurrency(String currency) {
		values.put("currency", currency);
	}

	public void setCustomEventName(String customEventName) {
		values.put("customEventName", customEventName);
	}

	public void setOther(String other) {
		values.put("other", other);
	}
}
