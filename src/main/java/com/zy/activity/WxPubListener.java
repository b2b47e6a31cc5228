/*
 * Ends the public-account payment when polling stops. A timeout reports failure and a finish
 * reports success. In both cases the dialog is dismissed first.
 */
package com.zy.activity;

import com.zy.net.PollListener;

final class WxPubListener implements PollListener {

	private PayWxPubActivity activity;

	WxPubListener(PayWxPubActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onTimeout() {
		activity.removeDialog();
		activity.payFail();
		activity.finish();
	}

	@Override
	public final void onFinish() {
		activity.removeDialog();
		activity.paySuccess();
		activity.finish();
	}

}
