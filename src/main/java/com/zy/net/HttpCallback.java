/*
 * Delivers one request's outcome: the response body as text, or a failure with no detail.
 */
package com.zy.net;

/**
 * 网络请求回调,在主线程调用
 */
public interface HttpCallback {

	void onSuccess(String response);

	void onFailure();

}
