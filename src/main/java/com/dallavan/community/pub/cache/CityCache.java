/*
 * Loads the region codes from the city.json asset on the first getInstance call and groups them by
 * parent ID, so a picker can list the children of any region.
 */
package com.dallavan.community.pub.cache;

import com.alibaba.fastjson.JSON;
import com.app.tanklib.AppContext;
import com.dallavan.community.pub.model.my.CityCode;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能：区划缓存，读自 assets/city.json
 */
public class CityCache {
	private static CityCache instance;

	/**
	 * 上级区划 ID -> 下级区划
	 */
	public Map<String, ArrayList<CityCode>> cityMap2 = new HashMap<String, ArrayList<CityCode>>();

	public static synchronized CityCache getInstance() {
		if (instance == null) {
			instance = new CityCache();
			// load runs inside the synchronized getInstance, so it happens once; if it fails, the
			// instance keeps whatever was added and is not reloaded.
			instance.load();
		}
		return instance;
	}

	/** Puts every code of the file under its parent's ID. */
	void load() {
		try {
			InputStream in = AppContext.getContext().getAssets().open("city.json");
			byte[] bytes = new byte[in.available()];
			in.read(bytes);
			in.close();
			for (CityCode code : JSON.parseArray(new String(bytes, "utf-8"), CityCode.class)) {
				if (!cityMap2.containsKey(code.PID)) {
					cityMap2.put(code.PID, new ArrayList<CityCode>());
				}
				cityMap2.get(code.PID).add(code);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
