package com.zy.activity;

import com.zy.pay.ZYPayTools;

final class PayFailNotifier implements Runnable {

	PayFailNotifier(PayBaseActivity activity) {}

	@Override
	public final void run() {
		if (ZYPayTools.iPayResult != null) {
			ZYPayTools.iPayResult.PayResult(false);
		}
	}

}
