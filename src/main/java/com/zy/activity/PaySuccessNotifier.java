/*
 * Reports a successful payment to ZYPayTools.iPayResult when one is registered, and does nothing
 * otherwise.
 */
package com.zy.activity;

import com.zy.pay.ZYPayTools;

final class PaySuccessNotifier implements Runnable {

	@Override
	public final void run() {
		if (ZYPayTools.iPayResult != null) {
			ZYPayTools.iPayResult.PayResult(true);
		}
	}

}
