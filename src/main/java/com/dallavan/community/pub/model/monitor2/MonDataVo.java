/*
 * Holds one parsed reading, with pressure, pulse, step count and sugar slot as ints and sugar and
 * weight as doubles, plus shared static label tables for eight sugar slots.
 */
package com.dallavan.community.pub.model.monitor2;

import android.support.v4.util.ArrayMap;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MonDataVo extends AbsBaseVoSerializ {
	public static ArrayMap<Integer, String> sugarMap=new ArrayMap<>();
	public static ArrayList<String> sugarList=new ArrayList<>();
	public static ArrayList<String> sugarList2=new ArrayList<>();


	static {
		// sugarList holds sugarMap's labels in key order, so index i names slot i; sugarList2 puts
		// an all entry first, moving slot i to index i plus 1.
		sugarList.add("凌晨");
		sugarList.add("早餐前");
		sugarList.add("早餐后");
		sugarList.add("午餐前");
		sugarList.add("午餐后");
		sugarList.add("晚餐前");
		sugarList.add("晚餐后");
		sugarList.add("睡前");
		sugarList2.add("全部");
		sugarList2.addAll(sugarList);

		sugarMap.put(0, "凌晨");
		sugarMap.put(1, "早餐前");
		sugarMap.put(2, "早餐后");
		sugarMap.put(3, "午餐前");
		sugarMap.put(4, "午餐后");
		sugarMap.put(5, "晚餐前");
		sugarMap.put(6, "晚餐后");
		sugarMap.put(7, "睡前");
	}


	public int sbp=0;
	public int dbp=0;
	public int bpm=0;
	public double sugar;
	public int step;
	public int sugartype;
	public double weight;

	@Override
	public void buideJson(JSONObject job) throws JSONException {

	}

	@Override
	public JSONObject toJson() {
		return null;
	}

}
