/*
 * RSDKPlatform.login calls login on the first loaded plug-in; RSDKUser finds a plug-in by
 * getPluginId and checks isSupportFunction before calling a named method.
 */
package com.peltetra.framework;

/**
 * A user (login) plug-in.
 */
public interface InterfaceUser {

	boolean isSupportFunction(String functionName);

	void login();

	boolean isLogined();

	void setGameUserInfo(GameUserInfo gameUserInfo);

	String getLoginUserType();

	String getUserID();

	String getUserIDPrefix();

	String getUserIDWithPrefix();

	String getPluginId();

	String getPluginVersion();

	String getSDKVersion();

	void setDebugMode(boolean debug);
}
