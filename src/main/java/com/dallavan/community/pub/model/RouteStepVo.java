/*
 * Route plan holder: total distance and total time kept as strings, a list of step descriptions
 * that starts empty rather than null, and the destination name.
 */
package com.dallavan.community.pub.model;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 路线规划
 * 
 */
public class RouteStepVo extends AbsBaseVoSerializ {
	private static final long serialVersionUID = 1L;

	/**
	 * 总公里
	 */
	public String distance;

	/**
	 * 总秒数
	 */
	public String time;

	/**
	 * 节点描述
	 */
	public ArrayList<String> steps = new ArrayList<String>();

	/**
	 * 到达地点名称
	 */
	public String endtext;

	@Override
	public void buideJson(JSONObject job) {

	
	}

	@Override
	public JSONObject toJson() {
		return null;
	}

}
