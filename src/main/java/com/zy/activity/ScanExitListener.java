/*
 * Confirm in the exit dialog reports the payment as failed, finishes the scan activity and then
 * closes the dialog.
 */
package com.zy.activity;

import android.content.DialogInterface;

final class ScanExitListener implements DialogInterface.OnClickListener {

	private PayWxScanActivity activity;

	ScanExitListener(PayWxScanActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.payFail();
		activity.finish();
		dialog.dismiss();
	}

}
