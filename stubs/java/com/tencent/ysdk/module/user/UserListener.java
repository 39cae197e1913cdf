/*
 * Stand-in for the YSDK sign-in and billing service (not served): told of each login.
 */
package com.tencent.ysdk.module.user;

public interface UserListener {
    void OnLoginNotify(UserLoginRet ret);
}
