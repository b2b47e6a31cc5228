package com.zy.config;

/**
 * 支付配置,由商户应用设置
 */
public class AppConfig {

	/** 订单支付状态：0 未支付,1 已支付 */
	public static int status = 0;

	/** 支付服务器地址(下单 /third_pay_server,查询 /third_pay_query) */
	public static String serverUrl = "http://localhost:8080";

	/** 微信公众号下单地址 */
	public static String orderUrl = "http://localhost:8080/wx_pub_order";

}
