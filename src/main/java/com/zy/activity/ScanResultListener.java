/*
 * Ends the scan payment once polling stops. A timeout reports failure and a finish reports
 * success. Either way the dialog is dismissed and the activity finished.
 */
package com.zy.activity;

import com.zy.net.PollListener;

final class ScanResultListener implements PollListener {

	private PayWxScanActivity activity;

	ScanResultListener(PayWxScanActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onTimeout() {
		activity.payFail();
		activity.removeDialog();
		activity.finish();
	}

	@Override
	public final void onFinish() {
		activity.paySuccess();
		activity.removeDialog();
		activity.finish();
	}

}
