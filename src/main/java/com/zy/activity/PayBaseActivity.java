/*
 * Shared base for the payment screens. onCreate reads the order parameters from the "bean" extra,
 * keeps out_trade_no for queries and creates the progress dialog. Subclasses add their own keys to
 * params and send them. queryOrder later asks third_pay_query about that order, and paySuccess and
 * payFail deliver the result to ZYPayTools.iPayResult on the UI thread. The handler reruns
 * queryOrder for every message it receives.
 */
package com.zy.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.zy.config.AppConfig;
import com.zy.data.MapContainer;
import com.zy.net.HttpRequestTask;

import java.util.HashMap;
import java.util.Map;

public class PayBaseActivity extends Activity {

	private String outTradeNo;
	Map<String, String> params = null;
	ProgressDialog progressDialog;
	/**
	 * Bound to the main looper, so handleMessage, and the queryOrder it calls, run on the main
	 * thread.
	 */
	protected Handler handler = new PayHandler(this, Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppConfig.status = 0;

		Intent intent = getIntent();
		if (intent != null) {
			MapContainer mapContainer = (MapContainer) intent
					.getSerializableExtra("bean");
			params = mapContainer.getMap();
			outTradeNo = params.get("out_trade_no");
			progressDialog = new ProgressDialog(this);
		}

	}

	protected void showDialog(String msg) {
		// progressDialog stays null when onCreate got no intent, and the dialog is then skipped
		// instead of shown.
		if (progressDialog == null) {
			return;
		}
		progressDialog.setMessage(msg);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	protected void removeDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 查询订单
	 */
	protected void queryOrder() {
		// Type "2" and the stored out_trade_no make up the whole query. The reply is handled by
		// PayCallback, which only updates AppConfig.status.
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", "2");
		map.put("order_id", outTradeNo);
		HttpRequestTask httpRequestTask = new HttpRequestTask(HttpRequestTask.GET, 3,
				null, map, new PayCallback());
		httpRequestTask.execute(AppConfig.serverUrl
				+ "/third_pay_query");
	}

	/**
	 * 通知应用支付成功
	 */
	protected void paySuccess() {
		runOnUiThread(new PaySuccessNotifier());
	}

	/**
	 * 通知应用支付失败
	 */
	protected void payFail() {
		runOnUiThread(new PayFailNotifier());
	}

}
