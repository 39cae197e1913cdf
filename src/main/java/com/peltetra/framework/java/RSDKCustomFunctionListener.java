/*
 * Gets callStringFunction's result synchronously; a null result arrives as an empty string.
 */
package com.peltetra.framework.java;

public interface RSDKCustomFunctionListener {

	void onCallBack(String result);
}
