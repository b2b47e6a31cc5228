/*
 * WeChat scan payment screen. onCreate binds the activity_wxscan views by name, shows the amount,
 * wires the buttons and requests a QR code with pay_type "002". WxScanCallback then hands the
 * image URL to QrSaveTask, which saves the image to the gallery and displays it. The steps text
 * tells the user to open WeChat with the start button and scan the saved picture. Tapping done or
 * pressing back runs payDone, which queries the order and polls with ScanResultListener until that
 * listener finishes the activity.
 */
package com.zy.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zy.config.AppConfig;
import com.zy.net.AppPoller;
import com.zy.net.HttpRequestTask;

public class PayWxScanActivity extends PayBaseActivity {

	TextView noticeText;
	private TextView stepText;
	private TextView priceText;
	ImageView qrImage;
	private Button startButton;
	private Button doneButton;

	/**
	 * Amount taken from total_fee and divided by 100 for display. For example, 1250 is shown as
	 * ￥12.5.
	 */
	private int totalFee;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppConfig.status = 0;
		setContentView(AppPoller.getResourceId(this, "activity_wxscan",
				"layout"));

		noticeText = findViewById(AppPoller.getResourceId(this,
				"notice_scan", "id"));
		stepText = findViewById(AppPoller.getResourceId(this,
				"step_scan", "id"));
		priceText = findViewById(AppPoller.getResourceId(this,
				"price_scan", "id"));
		qrImage = findViewById(AppPoller.getResourceId(this,
				"image_scan", "id"));
		startButton = findViewById(AppPoller.getResourceId(this,
				"start_scan", "id"));
		doneButton = findViewById(AppPoller.getResourceId(this,
				"done_scan", "id"));
		progressDialog = new ProgressDialog(this);

		// 获取订单金额
		totalFee = Integer.parseInt(params.get("total_fee"));

		setTextContent();

		onButtonClick();

		getScanUrl();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does not simply close the screen. It runs the same query and polling as the done
		// button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			payDone();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Confirmation dialog: OK reports failure and closes the screen, while Cancel only dismisses
	 * the dialog.
	 */
	public void showNotice() {
		// 定义构建器
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// 设置标题
		builder.setTitle("温馨提示");
		// 设置要显示的消息
		builder.setMessage("是否确认退出？(若支付成功请点击取消,返回页面后点击支付完成)");
		// 设置确定按钮监听器
		builder.setPositiveButton("确定", new ScanExitListener(this));
		builder.setNegativeButton("取消", new ScanCancelListener());
		// 创建构建器
		builder.create().show();
	}

	private void setTextContent() {
		// 注意
		noticeText.setText("注意：正在保存图片至相册！");
		// 操作步骤
		stepText.setText("1、进入微信并点击微信扫一扫功能\n\n"
				+ "2、点击扫一扫界面右上角打开手机相册\n\n" + "3、选择二维码支付后返回此界面点击支付完成");
		// 价格
		priceText.setText("扫码支付：￥" + totalFee / 100.0);
	}

	private void onButtonClick() {
		// 打开微信
		startButton.setOnClickListener(new WeixinOpenListener(this));
		// 支付完成
		doneButton.setOnClickListener(new DoneClickListener(this));
	}

	/**
	 * Each call shows the dialog, sends one query and starts a new poller, so repeated taps start
	 * several pollers.
	 */
	final void payDone() {
		showDialog("正在查询支付结果...");
		queryOrder();
		AppPoller appPoller = new AppPoller(handler, new ScanResultListener(this));
		appPoller.run();
	}

	/** 获取扫码url */
	public void getScanUrl() {
		params.put("pay_type", "002");
		HttpRequestTask httpRequestTask = new HttpRequestTask(HttpRequestTask.POST, 3,
				null, params, new WxScanCallback(this));
		httpRequestTask
				.execute(AppConfig.serverUrl + "/third_pay_server");
	}

}
