/*
 * Builds the product map that a pay hands to the payment plug-in: each setter stores one game
 * field under a capitalised key such as Product_Price, through set.
 */
package com.peltetra.framework.controller.info;

import java.util.Hashtable;

/**
 * A product to pay for, kept under the keys that payment plug-ins read.
 */
public class ProductInfo {
	/**
	 * Hashtable rejects null values, so set removes the key instead of storing null.
	 */
	private final Hashtable<String, String> values = new Hashtable<String, String>();

	/** The product for a payment plug-in; a field left empty is missing from it. */
	public Hashtable<String, String> getValues() {
		return values;
	}

	/**
	 * Empty counts as unset: setPrice("6") then setPrice("") leaves no Product_Price entry.
	 */
	private void set(String key, String value) {
		if (value == null || value.isEmpty()) {
			values.remove(key);
		} else {
			values.put(key, value);
		}
	}

	public void setProductId(String productId) {
		set("Product_Id", productId);
	}

	public void setProductName(String productName) {
		set("Product_Name", productName);
	}

	public void setPrice(String price) {
		set("Product_Price", price);
	}

	public void setProductCount(String productCount) {
		set("Product_Count", productCount);
	}

	public void setGameUserId(String gameUserId) {
		set("Role_Id", gameUserId);
	}

	public void setRoleUserName(String roleUserName) {
		set("Role_Name", roleUserName);
	}

	public void setZoneId(String zoneId) {
		set("Server_Id", zoneId);
	}

	public void setProductType(String productType) {
		set("Product_Type", productType);
	}

	public void setCoinNum(String coinNum) {
		set("Coin_Num", coinNum);
	}

	public void setPrivateData(String privateData) {
		set("EXT", privateData);
	}

	public void setRoleLevel(String roleLevel) {
		set("Role_Level", roleLevel);
	}

	public void setRoleVipLevel(String roleVipLevel) {
		set("Role_Vip_Level", roleVipLevel);
	}

	public void setCurrency(String currency) {
		set("Currency", currency);
	}

	public void setOther(String other) {
		set("Other", other);
	}
}
