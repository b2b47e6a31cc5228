/*
 * Handles the order reply for the Alipay flow. On status "0" it appends code_url to an alipays URI
 * and launches it. Any other status, a parse error or a failed request finishes the activity and
 * reports failure.
 */
package com.zy.activity;

import android.content.Intent;

import com.zy.net.HttpCallback;

import org.json.JSONObject;

final class AliLoadCallback implements HttpCallback {

	private PayAliLoadActivity activity;

	AliLoadCallback(PayAliLoadActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSuccess(String response) {
		// The flag is set before parsing, so onResume starts querying once the user returns. On a
		// rejected reply the activity finishes anyway.
		activity.orderCreated = true;
		try {
			JSONObject jsonObject = new JSONObject(response);
			String status = jsonObject.getString("status");
			if ("0".equals(status)) {
				String codeUrl = jsonObject.getString("code_url");
				String alipayUrl = "alipays://platformapi/startapp?saId=10000007&qrcode=";
				alipayUrl += codeUrl;
				Intent intent = Intent.parseUri(alipayUrl, Intent.URI_INTENT_SCHEME);
				intent.addCategory("android.intent.category.BROWSABLE");
				// With the component cleared, the system picks the target app, as it would for a
				// link opened from a browser.
				intent.setComponent(null);
				activity.startActivity(intent);
			} else {
				activity.finish();
				activity.payFail();
			}
		} catch (Exception e) {
			e.printStackTrace();
			activity.finish();
			activity.payFail();
		}
	}

	@Override
	public final void onFailure() {
		activity.finish();
		activity.payFail();
	}

}
