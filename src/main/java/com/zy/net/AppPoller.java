/*
 * Runs a poll loop on a Handler: each run re-posts itself 3 s later and reads the shared static
 * AppConfig.status, ending with one listener call. Two static helpers ask the PackageManager and
 * Resources about the current app.
 */
package com.zy.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.zy.config.AppConfig;

/**
 * 轮询订单支付结果：每轮等待几秒后读取 AppConfig.status,
 * 未支付则通知 handler 再次查询订单,超过轮数则超时
 */
public class AppPoller implements Runnable {

	private static final long DELAY = 3000;
	private static final int ROUNDS = 10;

	private Handler handler;
	private PollListener listener;
	private int round = 0;

	public AppPoller(Handler handler, PollListener listener) {
		this.handler = handler;
		this.listener = listener;
	}

	@Override
	public void run() {
		// The first run only schedules. Checks come on rounds 1 to 10, 3 s apart, so an unpaid
		// order times out 30 s after start, after nine query messages.
		if (round > 0) {
			if (AppConfig.status == 1) {
				listener.onFinish();
				return;
			}
			if (round >= ROUNDS) {
				listener.onTimeout();
				return;
			}
			handler.sendEmptyMessage(0);
		}
		round++;
		handler.postDelayed(this, DELAY);
	}

	/** 是否安装了微信 */
	public static boolean isWechatInstalled(Context context) {
		try {
			context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 按名称取应用包内的资源 id */
	public static int getResourceId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type,
				context.getPackageName());
	}

}
