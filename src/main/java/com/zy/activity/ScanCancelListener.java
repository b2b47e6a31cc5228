package com.zy.activity;

import android.content.DialogInterface;

final class ScanCancelListener implements DialogInterface.OnClickListener {

	ScanCancelListener(PayWxScanActivity activity) {}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
