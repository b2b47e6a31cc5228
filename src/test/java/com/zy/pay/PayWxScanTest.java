/*
 * Checks the WeChat scan screen. After ordering, the screen downloads the QR image from PayServer,
 * saves it under DCIM/Camera, announces it to the media scanner and shows it with the price. Other
 * cases cover the done button and the back key (both poll), a failed image download, and the
 * notice dialog's two buttons.
 */
package com.zy.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zy.activity.PayWxScanActivity;
import com.zy.net.AppPoller;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

// 真实解码图片：不存在的文件得不到图片
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PayWxScanTest extends PayTestBase {

	private PayWxScanActivity openScan() {
		return open(PayWxScanActivity.class, startPay(ZYPayTools.PAY_TYPE_WXSCAN, "")).get();
	}

	private View view(PayWxScanActivity screen, String name) {
		// Ids are looked up by name; an unknown name gives id 0.
		return screen.findViewById(AppPoller.getResourceId(screen, name, "id"));
	}

	private String text(PayWxScanActivity screen, String name) {
		return ((TextView) view(screen, name)).getText().toString();
	}

	@Test
	public void savesQrImageAndPaysOnDone() {
		PayWxScanActivity screen = openScan();
		assertEquals("002", server.lastOrder.get("pay_type"));
		assertTrue(text(screen, "step_scan").startsWith("1、进入微信并点击微信扫一扫功能"));
		// The amount 1234 passed by startPay shows as ￥12.34, so amounts are in hundredths of a
		// yuan.
		assertEquals("扫码支付：￥12.34", text(screen, "price_scan"));
		assertEquals("注意：二维码已保存至相册！", text(screen, "notice_scan"));
		File saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/wxscan.jpg");
		// length() is 0 for a missing file, so this shows bytes were written.
		assertTrue(saved.length() > 0);
		Intent scan = shadowOf(screen).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(saved), scan.getData());
		// Native graphics mode decodes the PNG for real, so a non-null drawable means the
		// downloaded bytes form a valid image.
		assertNotNull(((ImageView) view(screen, "image_scan")).getDrawable());

		view(screen, "start_scan").performClick();
		assertEquals("weixin://", shadowOf(screen).getNextStartedActivity().getDataString());
		server.markPaid(ORDER);
		// The order is already paid, so the polling started by this click ends with true.
		view(screen, "done_scan").performClick();
		poll();
		assertEquals(List.of(true), results);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void backKeyPollsLikeDoneAndUnpaidFails() {
		PayWxScanActivity screen = openScan();
		// true means the screen consumed the key. It then polls like the done button, and the
		// unpaid order times out with false.
		assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_BACK)));
		poll();
		assertEquals(List.of(false), results);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void failedImageShowsNoticeAndNoImage() {
		// create() alone sends the order inline but leaves its reply queued, so the server can be
		// stopped before the image request.
		ActivityController<PayWxScanActivity> controller = Robolectric.buildActivity(
				PayWxScanActivity.class, startPay(ZYPayTools.PAY_TYPE_WXSCAN, "")).create();
		// 下单之后、取图之前服务器不可用
		server.stop();
		idle();
		PayWxScanActivity screen = controller.get();
		assertEquals("注意：保存二维码失败,请返回重新点击支付！", text(screen, "notice_scan"));
		assertNull(((ImageView) view(screen, "image_scan")).getDrawable());
	}

	@Test
	public void noticeCancelStaysAndConfirmFails() {
		PayWxScanActivity screen = openScan();
		screen.showNotice();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Cancel only dismisses the dialog: no result, and the screen stays.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertFalse(screen.isFinishing());
		screen.showNotice();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
		// Confirming reports false after a plain idle(), with no poll time needed.
		idle();
		assertEquals(List.of(false), results);
		assertTrue(screen.isFinishing());
	}

}
