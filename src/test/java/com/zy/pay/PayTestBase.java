/*
 * Prepares each test the way a merchant app would. It starts a fresh PayServer on a free port,
 * points the AppConfig URLs at it, and creates a host Activity with WeChat installed. It also
 * initialises ZYPayTools. The helpers start a payment, capture the Intent it launches, open that
 * screen and advance the main looper.
 */
package com.zy.pay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.zy.config.AppConfig;
import com.zy.stub.PayServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * 测试公共部分：启动支付服务器替身,像商户应用那样调用 ZYPayTools
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PayTestBase {

	static final String MER_ID = "10001";
	static final String KEY = "merchant-key";
	static final String ORDER = "T20261210001";
	static final String NOTIFY = "http://localhost/notify";

	protected Activity host;
	protected PayServer server;
	/** IPayResult 收到的结果 */
	protected final List<Boolean> results = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		// 网络请求在调用处同步执行,结果仍经主线程消息回调
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The AppConfig URLs are static, so they must be reset to this test's port; otherwise they
		// would keep the previous test's stopped server.
		server = new PayServer(MER_ID, KEY);
		AppConfig.serverUrl = server.url();
		AppConfig.orderUrl = server.url() + "/wx_pub_order";
		host = Robolectric.buildActivity(Activity.class).setup().get();
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		// With com.tencent.mm installed, getPackageInfo succeeds, which is what
		// AppPoller.isWechatInstalled checks. StartPayTest deletes the package to test the
		// refusal.
		shadowOf(host.getPackageManager()).installPackage(wechat);
		ZYPayTools.getInstance().initPay(MER_ID, KEY);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** 装上支付宝 */
	protected void installAlipay() {
		ResolveInfo alipay = new ResolveInfo();
		alipay.activityInfo = new ActivityInfo();
		alipay.activityInfo.applicationInfo = new ApplicationInfo();
		alipay.activityInfo.packageName = "com.eg.android.AlipayGphone";
		alipay.activityInfo.applicationInfo.packageName = alipay.activityInfo.packageName;
		alipay.activityInfo.name = "AlipayLogin";
		shadowOf(host.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
				Uri.parse("alipays://platformapi/startApp")), alipay);
	}

	/** 发起支付,返回 startPay 启动的 Intent */
	protected Intent startPay(int payType, String attach) {
		ZYPayTools.getInstance().startPay(host, payType, ORDER, 1234, "goods",
				NOTIFY, attach, results::add);
		// Returns null when startPay launched nothing, which StartPayTest checks.
		return shadowOf(host).getNextStartedActivity();
	}

	/** 像 Android 那样按 Intent 打开支付界面 */
	protected <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		// setup() has already resumed the screen. idle() then delivers the order reply, whose
		// callback is queued on the main looper even though the request ran inline.
		idle();
		return controller;
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 让轮询跑完 */
	protected void poll() {
		// A simulated minute exceeds AppPoller's 30 s (10 rounds × 3 s), so polling ends with
		// either a finish or a timeout.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
	}

}
