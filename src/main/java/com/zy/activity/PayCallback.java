/*
 * Sets AppConfig.status to 1 only when the query reply is exactly "success". Other replies and
 * failures change nothing.
 */
package com.zy.activity;

import com.zy.config.AppConfig;
import com.zy.net.HttpCallback;

final class PayCallback implements HttpCallback {

	@Override
	public final void onSuccess(String response) {
		if (response == null || !"success".equals(response)) {
			return;
		}
		// 订单查询状态成功
		AppConfig.status = 1;
	}

	@Override
	public final void onFailure() {}

}
