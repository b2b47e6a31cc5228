/*
 * Cancel in the exit dialog closes only the dialog and keeps the payment screen open.
 */
package com.zy.activity;

import android.content.DialogInterface;

final class ScanCancelListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
