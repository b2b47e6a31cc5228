package com.zy.i;

/**
 *支付结果回调类<br>
 *传入ZYPayTools.startPay(..., IPayResult iPayResult)<br>
 *iPayResult.PayResult(boolean isSuccess)
 */
public interface IPayResult {
	/**
	 * Receives the payment outcome; startPay keeps the instance in ZYPayTools.iPayResult.
	 */
	public void PayResult(boolean isSuccess);
}
