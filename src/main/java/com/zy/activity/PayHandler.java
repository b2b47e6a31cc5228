/*
 * Main-looper handler that ignores message content and reruns the owning activity's queryOrder on
 * every message.
 */
package com.zy.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class PayHandler extends Handler {

	private PayBaseActivity activity;

	PayHandler(PayBaseActivity activity, Looper looper) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		activity.queryOrder();
	}

}
