/*
 * Handles the scan order reply. Status "0" passes code_img_url to a new QrSaveTask, while other
 * statuses and JSON errors finish the activity and report failure. It sets no orderCreated flag,
 * because querying here starts only from payDone.
 */
package com.zy.activity;

import com.zy.net.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class WxScanCallback implements HttpCallback {

	private PayWxScanActivity activity;

	WxScanCallback(PayWxScanActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSuccess(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			String status = jsonObject.getString("status");
			if ("0".equals(status)) {
				String imageUrl = jsonObject.getString("code_img_url");
				QrSaveTask qrSaveTask = new QrSaveTask(activity);
				qrSaveTask.execute(imageUrl);
			} else {
				activity.finish();
				activity.payFail();
			}
		} catch (JSONException e) {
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
