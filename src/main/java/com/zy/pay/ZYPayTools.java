/*
 * Launches a payment screen after checking its inputs and the device. A single shared instance
 * holds the merchant id and key, which initPay sets; call initPay before startPay, or the sent
 * fields and the signature use null. startPay checks the attach string, the network, and that
 * Alipay or WeChat is installed. On any failed check it shows a toast and returns. Otherwise it
 * picks an activity by pay type, builds and MD5-signs a parameter map, and starts that activity
 * with the map in a MapContainer under the extra "bean".
 */
package com.zy.pay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import com.zy.activity.PayAliLoadActivity;
import com.zy.activity.PayWxPubActivity;
import com.zy.activity.PayWxScanActivity;
import com.zy.activity.PayWxWapActivity;
import com.zy.data.MapContainer;
import com.zy.i.IPayResult;
import com.zy.net.AppPoller;
import com.zy.net.Md5;

import java.util.HashMap;
import java.util.Map;

public class ZYPayTools {
	/**
	 * startPay replaces this on every call, even one that then fails a check, so only the latest
	 * callback is kept.
	 */
	public static IPayResult iPayResult;
	public static final int PAY_TYPE_WX = 1;
	public static final int PAY_TYPE_WXSCAN = 2;
	public static final int PAY_TYPE_WXPUBNO = 3;
	public static final int PAY_TYPE_ALI = 4;
	private String merId;
	private String key;
	private static ZYPayTools zYPayTools;
	/**
	 * Creates the instance on first use; the second null check inside the lock stops two threads
	 * that both passed the first check from each creating one.
	 */
	public static ZYPayTools getInstance() { 
		if (zYPayTools == null) {
			synchronized (ZYPayTools.class) {
				if (zYPayTools == null) {
					zYPayTools = new ZYPayTools();
				}
			}
		}
		return zYPayTools;
	}
	
	/**
	 * 初始化支付参数
	 * @param merId
	 * @param key
	 */
	public void initPay(String merId,String key){
		this.merId = merId;
		this.key = key;
	}
	private ZYPayTools(){}

	/**
	 * 支付
	 * @param act
	 * @param payType
	 * @param out_trade_no
	 * @param total_fee
	 * @param goods_name
	 * @param notify_url
	 * @param attach
	 * @param iPayResult
	 */
	public void startPay(Activity act, int payType,String out_trade_no,int total_fee,String goods_name,String notify_url,String attach,IPayResult iPayResult){
		ZYPayTools.iPayResult = iPayResult;
		// attach must not be null, since matches is called on it directly.
		if(!judgeStr(attach)){
			Toast.makeText(act, "透传参数不合法或长度过长！", Toast.LENGTH_SHORT).show();
			return;
		}
		if(!isNetworkConnected(act)){
			Toast.makeText(act, "网络异常！", Toast.LENGTH_SHORT).show();
			return;
		}
		if(payType == PAY_TYPE_ALI){
			String alipayScheme = "alipays://platformapi/startApp";
    		Uri uri = Uri.parse(alipayScheme);
    		Intent it = new Intent(Intent.ACTION_VIEW, uri);
    		// A null result means no installed app handles the alipays scheme, which is treated as
    		// Alipay not being installed.
    		ComponentName cn = it.resolveActivity(act.getPackageManager());
    		boolean isAliInstalled =  cn!=null;
    		if(!isAliInstalled){
    			Toast.makeText(act, "支付宝未安装，请安装支付宝！", Toast.LENGTH_SHORT).show();
    			return;
    		}
		}else if(payType == PAY_TYPE_WXSCAN || payType == PAY_TYPE_WX || payType == PAY_TYPE_WXPUBNO){
			if(!AppPoller.isWechatInstalled(act)){
				Toast.makeText(act, "微信未安装，请安装微信！", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		Class<?> cls = null;
		switch (payType) {
		case PAY_TYPE_WX:
			cls = PayWxWapActivity.class;
			break;
		case PAY_TYPE_WXSCAN:
			cls = PayWxScanActivity.class;
			break;
		case PAY_TYPE_WXPUBNO:
			cls = PayWxPubActivity.class;
			break;
		case PAY_TYPE_ALI:
			cls = PayAliLoadActivity.class;
			break;
		default:
			break;
		}
		Intent intent = new Intent(act, cls);
		Map<String, String> params = new HashMap<String, String>();
		params.put("mer_id", merId);//商家id
		params.put("total_fee", ""+total_fee);//交易总额
		params.put("out_trade_no", out_trade_no);//私有订单号
		params.put("goods_name", goods_name);//商品描述
		params.put("notify_url", notify_url);//异步通知地址
		params.put("attach", attach);//商家透传参数
		// The current time in milliseconds serves as the nonce, so every request is signed with a
		// different value.
		params.put("nonce_str", ""+System.currentTimeMillis());//以当前时间戳作随机串
		
		// Only mer_id, nonce_str, out_trade_no and total_fee are signed, in this fixed order with
		// the key last. For example, m1, 1700, A, 100 and key k give
		// "mer_id=m1&nonce_str=1700&out_trade_no=A&total_fee=100&key=k".
		StringBuffer sb = new StringBuffer();
		sb.append("mer_id=").append(params.get("mer_id")).append("&")
			.append("nonce_str=").append(params.get("nonce_str")).append("&")
			.append("out_trade_no=").append(params.get("out_trade_no")).append("&")
			.append("total_fee=").append(params.get("total_fee")).append("&")
			.append("key=").append(key);
		
		String sign = new Md5().digest(sb.toString());
		params.put("sign", sign);//数据签名（用到的字段：商家id,随机串,商家订单号,总价,key）
		MapContainer mapContainer = new MapContainer();
		mapContainer.setMap(params);

		intent.putExtra("bean", mapContainer);
		act.startActivity(intent);
		
	}
	private boolean judgeStr(String attach) {
		// Accepts 0 to 64 letters, digits, underscores, hyphens or dollar signs, so an empty
		// string passes.
		return attach.matches("[a-zA-Z0-9_\\-$]{0,64}");
	}

	private boolean isNetworkConnected(Activity activity) {
	    ConnectivityManager mConnectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
	    if (mNetworkInfo != null) {
	        // A connection still being set up also counts as connected; no active network gives
	        // false.
	        return mNetworkInfo.isConnectedOrConnecting();
	    }
	    return false;
	}
}
