/*
 * Walks a WeChat H5 payment end to end for reading, not asserting. It prints what PayServer
 * received and the link the screen opened. The user never pays.
 */
package com.zy.pay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.zy.activity.PayWxWapActivity;
import com.zy.config.AppConfig;
import com.zy.stub.PayServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * 示例：商户应用发起微信 H5 支付(对接支付服务器替身)。
 * 运行：mvn -q test -Dtest=PayExample
 */
@RunWith(RobolectricTestRunner.class)
public class PayExample {

	@Test
	public void pay() throws Exception {
		// 网络请求在调用处同步执行,结果仍经主线程回调
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The merchant id and key must match the initPay call below, or PayServer rejects the
		// sign.
		PayServer server = new PayServer("10001", "merchant-key");
		AppConfig.serverUrl = server.url();
		AppConfig.orderUrl = server.url() + "/wx_pub_order";
		// 商户应用的界面,手机上装有微信
		Activity shop = Robolectric.buildActivity(Activity.class).setup().get();
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(shop.getPackageManager()).installPackage(wechat);

		ZYPayTools.getInstance().initPay("10001", "merchant-key");
		// The lambda receives the payment result and only prints it.
		ZYPayTools.getInstance().startPay(shop, ZYPayTools.PAY_TYPE_WX, "T20261210001", 100,
				"goods", "http://localhost/notify", "demo",
				isSuccess -> System.out.println("支付结果: " + isSuccess));

		// Android 打开支付界面,它下单后打开微信
		Intent payScreen = shadowOf(shop).getNextStartedActivity();
		// Robolectric does not launch the recorded Intent, so the screen is built from it by hand.
		ActivityController<PayWxWapActivity> screen = Robolectric.buildActivity(
				PayWxWapActivity.class, payScreen).setup();
		// Delivers the order reply on the main looper; after that the screen has opened WeChat.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("下单参数: " + server.lastOrder);
		System.out.println("打开: " + shadowOf(screen.get()).getNextStartedActivity().getDataString());

		// 从微信返回(没有付款),轮询到结束
		screen.pause().resume();
		// A minute passes AppPoller's 30 s timeout, so the callback prints false.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		// There is no @After here, so the server is stopped by hand.
		server.stop();
	}

}
