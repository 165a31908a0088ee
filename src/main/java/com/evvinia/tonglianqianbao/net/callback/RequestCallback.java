package com.evvinia.tonglianqianbao.net.callback;

import com.bocsoft.ofa.utils.json.JsonParams;

/**
 * Receives the events of one request from ApiResponseHandler. The tag is the action name the
 * handler was created with.
 */
public interface RequestCallback {

	/** Before the request is sent. */
	default void onRequestStart() {
	}

	/** After the request has ended, whatever the result (ApiResponseHandler.onFinish). */
	default void onRequestFinish() {
	}

	/** responseCode "0": the reply's BODY. */
	void onRequestSuccess(JsonParams body, String tag);

	/** Any failure: {"errorCode": code, "message": text}. */
	void onRequestError(JsonParams error, String tag);
}
