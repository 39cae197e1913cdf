/*
 * Stand-in for the YSDK sign-in and billing service (not served): one logged-in account.
 */
package com.tencent.ysdk.module.user;

public class UserLoginRet {
    /** 0 when the account is logged in. */
    public int flag = -1;
    public int platform;
    public String open_id = "";
    public String pf = "";
    public String pf_key = "";
    public String accessToken = "";
    public String refreshToken = "";
    public String payToken = "";

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getPayToken() {
        return payToken;
    }
}
