/*
 * Drives failure paths through the real screens against a local PayServer: timeout while unpaid, a
 * wrong signing key, a stopped server and a non-JSON reply. Each case must leave exactly one false
 * in results, with the screen finishing.
 */
package com.zy.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zy.activity.PayAliLoadActivity;
import com.zy.activity.PayWxPubActivity;
import com.zy.activity.PayWxScanActivity;
import com.zy.activity.PayWxWapActivity;
import com.zy.config.AppConfig;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class PayErrorTest extends PayTestBase {

	@Test
	public void unpaidOrderFailsWhenPollerTimesOut() {
		installAlipay();
		ActivityController<PayAliLoadActivity> screen = open(PayAliLoadActivity.class,
				startPay(ZYPayTools.PAY_TYPE_ALI, ""));
		screen.pause().resume();
		// 27 s covers the poll rounds at 3 to 27 s but not the tenth at 30 s (AppPoller's 10 × 3
		// s), so there is no result yet. poll() then reaches the timeout.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(27));
		assertTrue(results.isEmpty());
		poll();
		assertFailed(screen);
	}

	@Test
	public void serverRefusalFails() {
		// PayServer still holds KEY, so a sign built with this key does not match and the server
		// replies status 1.
		ZYPayTools.getInstance().initPay(MER_ID, "wrong-key");
		assertFailed(open(PayWxWapActivity.class, startPay(ZYPayTools.PAY_TYPE_WX, "")));
	}

	@Test
	public void unreachableServerFails() {
		server.stop();
		assertFailed(open(PayWxPubActivity.class, startPay(ZYPayTools.PAY_TYPE_WXPUBNO, "")));
		assertFailed(open(PayWxScanActivity.class, startPay(ZYPayTools.PAY_TYPE_WXSCAN, "")));
	}

	@Test
	public void nonJsonReplyFails() {
		installAlipay();
		// 下单请求发到查询接口,它回的不是 JSON
		AppConfig.serverUrl = AppConfig.orderUrl = server.url() + "/third_pay_query?order_id=&";
		assertFailed(open(PayAliLoadActivity.class, startPay(ZYPayTools.PAY_TYPE_ALI, "")));
		assertFailed(open(PayWxWapActivity.class, startPay(ZYPayTools.PAY_TYPE_WX, "")));
		assertFailed(open(PayWxPubActivity.class, startPay(ZYPayTools.PAY_TYPE_WXPUBNO, "")));
		assertFailed(open(PayWxScanActivity.class, startPay(ZYPayTools.PAY_TYPE_WXSCAN, "")));
	}

	/**
	 * Clearing results lets one test check several screens in turn.
	 */
	private void assertFailed(ActivityController<?> screen) {
		assertEquals(List.of(false), results);
		assertTrue(screen.get().isFinishing());
		results.clear();
	}

}
