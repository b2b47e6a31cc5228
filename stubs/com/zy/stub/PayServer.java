/*
 * 替身(stand-in)：代替这台机器上没有的支付服务器,
 * 由测试和示例在进程内启动(127.0.0.1,空闲端口)。
 * 它按调用方发来的参数校验商户与签名、记录订单;
 * 订单在测试调用 markPaid() 之前一直未支付(代表用户在微信或支付宝里付款)。
 */
package com.zy.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class PayServer {

	private final HttpServer server;
	private final String merId;
	private final String key;
	/** 订单号 → 是否已支付 */
	private final Map<String, Boolean> orders = new ConcurrentHashMap<>();
	/** 最近一次下单收到的参数 */
	public volatile Map<String, String> lastOrder;

	public PayServer(String merId, String key) throws IOException {
		this.merId = merId;
		this.key = key;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/third_pay_server", ex -> createOrder(ex,
				form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)), null));
		server.createContext("/wx_pub_order", ex -> createOrder(ex,
				form(ex.getRequestURI().getRawQuery()), "pub"));
		server.createContext("/third_pay_query", ex -> reply(ex, 200, Boolean.TRUE.equals(
				orders.get(form(ex.getRequestURI().getRawQuery()).get("order_id")))
				? "success" : "notpay"));
		server.createContext("/qr/", this::image);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** 用户已付款 */
	public void markPaid(String orderId) {
		orders.replace(orderId, true);
	}

	public void stop() {
		server.stop(0);
	}

	private void createOrder(HttpExchange ex, Map<String, String> p, String payType)
			throws IOException {
		lastOrder = p;
		String order = p.get("out_trade_no");
		if (!merId.equals(p.get("mer_id"))) {
			reply(ex, 200, "{\"status\":\"1\",\"msg\":\"unknown merchant\"}");
			return;
		}
		if (!md5("mer_id=" + merId + "&nonce_str=" + p.get("nonce_str") + "&out_trade_no="
				+ order + "&total_fee=" + p.get("total_fee") + "&key=" + key).equals(p.get("sign"))) {
			reply(ex, 200, "{\"status\":\"1\",\"msg\":\"wrong sign\"}");
			return;
		}
		String answer;
		switch (payType != null ? payType : String.valueOf(p.get("pay_type"))) {
		case "001":
			answer = "\"code_url\":\"weixin://wap/pay?order=" + order + "\"";
			break;
		case "pub":
			answer = "\"code_url\":\"weixin://pub/pay?order=" + order + "\"";
			break;
		case "006":
			answer = "\"code_url\":\"" + url() + "/alipay/" + order + "\"";
			break;
		case "002":
			answer = "\"code_img_url\":\"" + url() + "/qr/" + order + ".png\"";
			break;
		default:
			reply(ex, 200, "{\"status\":\"1\",\"msg\":\"unknown pay_type\"}");
			return;
		}
		orders.putIfAbsent(order, false);
		reply(ex, 200, "{\"status\":\"0\"," + answer + "}");
	}

	/** 订单的二维码图片(占位图,不是真的二维码) */
	private void image(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/qr/".length());
		if (!name.endsWith(".png") || !orders.containsKey(name.substring(0, name.length() - 4))) {
			reply(ex, 404, "no such order");
			return;
		}
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 64, 64);
		g.setColor(Color.BLACK);
		g.fillRect(8, 8, 16, 16);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		ex.sendResponseHeaders(200, png.size());
		ex.getResponseBody().write(png.toByteArray());
		ex.close();
	}

	private static void reply(HttpExchange ex, int code, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(code, bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}

	private static Map<String, String> form(String s) {
		Map<String, String> map = new HashMap<>();
		for (String pair : s == null ? new String[0] : s.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				map.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	private static String md5(String s) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
					.digest(s.getBytes(StandardCharsets.UTF_8))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

}
