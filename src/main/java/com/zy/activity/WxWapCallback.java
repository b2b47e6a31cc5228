/*
 * Handles the WAP order reply. Status "0" opens code_url as a browsable intent. Other statuses,
 * parse errors and request failures finish the activity and report failure.
 */
package com.zy.activity;

import android.content.Intent;

import com.zy.net.HttpCallback;

import org.json.JSONObject;

final class WxWapCallback implements HttpCallback {

	private PayWxWapActivity activity;

	WxWapCallback(PayWxWapActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSuccess(String response) {
		// Set before parsing, so the next onResume starts the order query and polling.
		activity.orderCreated = true;
		try {
			JSONObject jsonObject = new JSONObject(response);
			String status = jsonObject.getString("status");
			if ("0".equals(status)) {
				String codeUrl = jsonObject.getString("code_url");
				Intent intent = Intent.parseUri(codeUrl, Intent.URI_INTENT_SCHEME);
				intent.addCategory("android.intent.category.BROWSABLE");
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
