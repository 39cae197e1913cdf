package com.peltetra.Util;

/**
 * The answer of a request to an SDK server, delivered on the main thread.
 */
public interface SdkHttpListener {

	void onResponse(String response);

	void onError();
}
