/*
 * Receives an account-server request's outcome: the response body on success, or error text.
 */
package com.belvazo.msdk.api;

public interface MRequestCallBack {
	void onRequestSuccess(String content);

	void onRequestError(String errorMsg);
}
