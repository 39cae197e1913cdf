/*
 * startPush's outcome: success carries the registration id, and failure the answer or a message.
 */
package com.peltetra.framework.controller;

public interface PushListener {

	void onPushInitSuccess(String successMessage);

	void onPushInitFail(String errorMessage);
}
