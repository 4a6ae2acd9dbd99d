/*
 * Groups one visit's record summary with its prescription seals and lab reports; both JSON hooks
 * do nothing, and toJson returns null.
 */
package com.dallavan.community.pub.model.record;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 功能：就诊记录信息
 */
public class MyRecordDetailVo extends AbsBaseVoSerializ {
	private static final long serialVersionUID = 1L;
	/**
	 * 病历摘要
	 */
	public MyRecordDetail record;
	/**
	 * 药方章集合
	 */
	public ArrayList<MyRecipeVo> recipes;
	/**
	 * 检验报告集合
	 */
	public ArrayList<MyReportVo> reports;

	/**
	 * Nothing is read from obj, so record, recipes and reports keep whatever was assigned to them.
	 */
	@Override
	public void buideJson(JSONObject obj) {
	}

	@Override
	public JSONObject toJson() {
		return null;
	}
}
