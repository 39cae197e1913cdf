/*
 * Stand-in for the YSDK sign-in and billing service (not served): the result of a recharge.
 */
package com.tencent.ysdk.module.pay;

public class PayRet {
    /** 0 when the recharge screen answered; payState then tells paid (0) or cancelled (1). */
    public int ret;
    public int payState;
    /** Why ret is not 0. */
    public int flag;
}
