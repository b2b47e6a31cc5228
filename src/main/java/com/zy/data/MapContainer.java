/*
 * Wraps one string map in a Serializable object so a whole set of order parameters can travel as
 * one Intent extra.
 */
package com.zy.data;

import java.io.Serializable;
import java.util.Map;

/**
 * 订单参数容器,随 Intent 传给支付界面
 */
public class MapContainer implements Serializable {

	private static final long serialVersionUID = 1L;

	private Map<String, String> map;

	public Map<String, String> getMap() {
		return map;
	}

	public void setMap(Map<String, String> map) {
		this.map = map;
	}

}
