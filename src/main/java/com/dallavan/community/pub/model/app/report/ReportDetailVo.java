/*
 * Collects one report's diagnosis, opinion and image text, its check and report dates as strings,
 * the reporting organisation and remark, plus listReportInfoExt, whose elements are ReportListVo
 * rows.
 */
package com.dallavan.community.pub.model.app.report;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报告详情
 */
public class ReportDetailVo extends AbsBaseVoSerializ {
	private static final long serialVersionUID = 1L;
	/**检验诊断*/
	public String diagnosis;
	/**意见*/
	public String opinion;
	/**图像视图*/
	public String seeimage;
	/** 检查日期 */
	public String timecheck;
	/** 报告日期 */
	public String timereport;
	/** 报告医院 */
	public String orgreport;
	/** 报告内容 */
	public String remark;
	/** 检验明细 */
	public ArrayList<ReportListVo> listReportInfoExt;

	@Override
	public JSONObject toJson() {
		return null;
	}

	@Override
	public void buideJson(JSONObject job) throws JSONException {

	}
}
