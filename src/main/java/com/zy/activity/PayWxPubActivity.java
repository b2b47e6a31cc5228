/*
 * WeChat public-account payment screen. It adds a callback_url to the order parameters, sends them
 * by GET to AppConfig.orderUrl, and WxPubCallback opens the returned code_url. Once the order
 * exists, onResume queries and polls with WxPubListener.
 */
package com.zy.activity;

import android.app.ProgressDialog;
import android.os.Bundle;

import com.zy.config.AppConfig;
import com.zy.net.AppPoller;
import com.zy.net.HttpRequestTask;

public class PayWxPubActivity extends PayBaseActivity {

	private int resumeCount = 0;
	boolean orderCreated = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppConfig.status = 0;
		progressDialog = new ProgressDialog(this);
		showDialog("正在加载支付...");
		startPay();
	}

	private void startPay() {
		params.put("callback_url", "http://www.paycallback.example/success.html");
		HttpRequestTask httpRequestTask = new HttpRequestTask(HttpRequestTask.GET, 3,
				null, params, new WxPubCallback(this));
		httpRequestTask.execute(AppConfig.orderUrl);
	}

	/**
	 * 前两次不做查询处理
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The first resume follows onCreate. Counts 1 and 2 are skipped, so querying starts on the
		// third resume.
		resumeCount++;
		if (!orderCreated || resumeCount <= 2) {
			return;
		}
		showDialog("正在查询支付结果...");
		queryOrder();
		AppPoller appPoller = new AppPoller(handler, new WxPubListener(this));
		appPoller.run();
	}

}
