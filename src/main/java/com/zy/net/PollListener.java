package com.zy.net;

/**
 * 轮询订单结果的监听
 */
public interface PollListener {

	/** 订单已支付 */
	void onFinish();

	/** 轮询超时 */
	void onTimeout();

}
