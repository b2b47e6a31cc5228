/*
 * Covers startPay before any screen opens. It checks each refusal, shown as a toast with no Intent
 * started. It also checks the signed parameter bean for pay types 1 to 4.
 */
package com.zy.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.zy.activity.PayAliLoadActivity;
import com.zy.activity.PayWxPubActivity;
import com.zy.activity.PayWxScanActivity;
import com.zy.activity.PayWxWapActivity;
import com.zy.data.MapContainer;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StartPayTest extends PayTestBase {

	@Test
	public void eachCheckLeavesItsToastAndStartsNothing() {
		// The faults build up in order. From the second call on, attach 'a' is valid; WeChat is
		// then removed, and finally the network is set to none. Each call expects its own toast.
		assertRefused(startPay(ZYPayTools.PAY_TYPE_WX, "bad attach!"), "透传参数不合法或长度过长！");
		assertRefused(startPay(ZYPayTools.PAY_TYPE_ALI, "a"), "支付宝未安装，请安装支付宝！");
		shadowOf(host.getPackageManager()).deletePackage("com.tencent.mm");
		assertRefused(startPay(ZYPayTools.PAY_TYPE_WXSCAN, "a"), "微信未安装，请安装微信！");
		shadowOf(host.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		assertRefused(startPay(ZYPayTools.PAY_TYPE_WX, "a"), "网络异常！");
	}

	private void assertRefused(Intent started, String toast) {
		assertNull(started);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void goodInputStartsThatScreenWithSignedBean() throws Exception {
		installAlipay();
		Class<?>[] screens = { PayWxWapActivity.class, PayWxScanActivity.class,
				PayWxPubActivity.class, PayAliLoadActivity.class };
		// Pay types 1 to 4 index screens by payType - 1, e.g. 2 → PayWxScanActivity. Alipay is
		// installed, so type 4 passes.
		for (int payType = 1; payType <= 4; payType++) {
			Intent intent = startPay(payType, "a-Z_9$");
			assertEquals(screens[payType - 1].getName(), intent.getComponent().getClassName());
			Map<String, String> params = ((MapContainer) intent.getSerializableExtra("bean")).getMap();
			// nonce_str differs on each call, so it is read back and reused in the expected map
			// and sign.
			String nonce = params.get("nonce_str");
			Map<String, String> expected = new HashMap<>();
			expected.put("mer_id", MER_ID);
			expected.put("total_fee", "1234");
			expected.put("out_trade_no", ORDER);
			expected.put("goods_name", "goods");
			expected.put("notify_url", NOTIFY);
			expected.put("attach", "a-Z_9$");
			expected.put("nonce_str", nonce);
			// Only mer_id, nonce_str, out_trade_no and total_fee are signed, in that order, with
			// &key= appended. goods_name, notify_url and attach are not signed.
			expected.put("sign", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
					.digest(("mer_id=" + MER_ID + "&nonce_str=" + nonce + "&out_trade_no=" + ORDER
							+ "&total_fee=1234&key=" + KEY).getBytes(StandardCharsets.UTF_8)))));
			// Map equality also rules out extra entries, so the bean carries no pay_type.
			assertEquals(expected, params);
		}
	}

}
