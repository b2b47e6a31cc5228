/*
 * Follows the paid path for three screens. Each test checks what the screen sent to PayServer and
 * the browsable link it opened. payAndReturn then marks the order paid, resumes the screen and
 * expects a single true result with the screen finishing.
 */
package com.zy.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zy.activity.PayAliLoadActivity;
import com.zy.activity.PayWxPubActivity;
import com.zy.activity.PayWxWapActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class PayFlowTest extends PayTestBase {

	@Test
	public void wxWapPaysThroughWeixinUrl() {
		ActivityController<PayWxWapActivity> screen = open(PayWxWapActivity.class,
				startPay(ZYPayTools.PAY_TYPE_WX, ""));
		assertEquals("001", server.lastOrder.get("pay_type"));
		assertBrowsable("weixin://wap/pay?order=" + ORDER, shadowOf(screen.get()).getNextStartedActivity());
		payAndReturn(screen);
	}

	@Test
	public void aliPaysThroughAlipaysUrl() {
		installAlipay();
		ActivityController<PayAliLoadActivity> screen = open(PayAliLoadActivity.class,
				startPay(ZYPayTools.PAY_TYPE_ALI, ""));
		assertEquals("006", server.lastOrder.get("pay_type"));
		// The Alipay link carries PayServer's code_url for type 006 as its qrcode value.
		assertBrowsable("alipays://platformapi/startapp?saId=10000007&qrcode=" + server.url()
				+ "/alipay/" + ORDER, shadowOf(screen.get()).getNextStartedActivity());
		payAndReturn(screen);
	}

	@Test
	public void wxPubPaysThroughOrderUrlFromThirdResume() {
		ActivityController<PayWxPubActivity> screen = open(PayWxPubActivity.class,
				startPay(ZYPayTools.PAY_TYPE_WXPUBNO, ""));
		assertEquals("http://www.paycallback.example/success.html", server.lastOrder.get("callback_url"));
		assertBrowsable("weixin://pub/pay?order=" + ORDER, shadowOf(screen.get()).getNextStartedActivity());
		server.markPaid(ORDER);
		// setup() in open() was the first resume and this is the second. Even though the order is
		// paid, no result appears, so polling starts only on the third resume, inside
		// payAndReturn.
		screen.pause().resume();
		poll();
		assertTrue(results.isEmpty());
		payAndReturn(screen);
	}

	private void assertBrowsable(String url, Intent intent) {
		assertEquals(url, intent.getDataString());
		assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
	}

	/** 用户付款后回到支付界面 */
	private void payAndReturn(ActivityController<?> screen) {
		// Because the order is marked paid before the resume, every query made during poll() sees
		// 'success'.
		server.markPaid(ORDER);
		screen.pause().resume();
		poll();
		assertEquals(List.of(true), results);
		assertTrue(screen.get().isFinishing());
	}

}
