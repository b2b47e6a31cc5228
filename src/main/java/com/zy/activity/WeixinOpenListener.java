package com.zy.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class WeixinOpenListener implements View.OnClickListener {

	private PayWxScanActivity activity;

	WeixinOpenListener(PayWxScanActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Opens WeChat by its URI scheme. If nothing handles it, the exception is logged and the
		// screen stays as it is.
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("weixin://")));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
