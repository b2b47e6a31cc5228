/*
 * Alipay payment screen. onCreate posts the order with pay_type "006" to third_pay_server, and
 * AliLoadCallback opens the payment app. Each later resume queries the order and polls with
 * AliLoadListener.
 */
package com.zy.activity;

import android.os.Bundle;

import com.zy.config.AppConfig;
import com.zy.net.AppPoller;
import com.zy.net.HttpRequestTask;

public class PayAliLoadActivity extends PayBaseActivity {

	/**
	 * Set by AliLoadCallback. Until then onResume returns early, since onResume also runs right
	 * after onCreate.
	 */
	boolean orderCreated;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppConfig.status = 0;

		showDialog("正在加载支付...");
		startPay();
	}

	private void startPay() {
		params.put("pay_type", "006");
		HttpRequestTask httpRequestTask = new HttpRequestTask(HttpRequestTask.POST, 3,
				null, params, new AliLoadCallback(this));
		httpRequestTask
				.execute(AppConfig.serverUrl + "/third_pay_server");
	}

	/**
	 * 从支付应用返回后,通过查询订单得到支付结果
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (!orderCreated) {
			return;
		}
		showDialog("正在查询支付结果...");
		queryOrder();
		AppPoller appPoller = new AppPoller(handler, new AliLoadListener(this));
		appPoller.run();
	}

}
