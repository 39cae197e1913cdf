/*
 * Order outcome: IAPWrapper reports success with 0 and the order id, and failure with 1.
 */
package com.peltetra.framework;

public interface IPayCallback {

	void onSuccessed(int code, String msg);

	void onFailed(int code, String msg);
}
