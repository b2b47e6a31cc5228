/*
 * Click handler for the scan page's done button, which starts the order query and result polling
 * through payDone.
 */
package com.zy.activity;

import android.view.View;

final class DoneClickListener implements View.OnClickListener {

	private PayWxScanActivity activity;

	DoneClickListener(PayWxScanActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.payDone();
	}

}
