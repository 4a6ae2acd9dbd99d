package com.dallavan.community.pub.cache;

import com.dallavan.community.pub.model.my.CityCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能：区划缓存
 */
public class CityCache {
	// PLACEHOLDER
	private static CityCache instance;

	/**
	 * 上级区划 ID -> 下级区划
	 */
	public Map<String, ArrayList<CityCode>> cityMap2 = new HashMap<String, ArrayList<CityCode>>();

	public static synchronized CityCache getInstance() {
		if (instance == null) {
			instance = new CityCache();
		}
		return instance;
	}
}
