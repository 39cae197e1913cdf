/*
 * Stand-in for the YSDK sign-in and billing service (not served): told of a recharge's result.
 */
package com.tencent.ysdk.module.pay;

public interface PayListener {
    void OnPayNotify(PayRet ret);
}
