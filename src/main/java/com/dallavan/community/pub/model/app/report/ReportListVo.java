/*
 * One row of a report's detail table, with item, result, abnormal mark, reference range and unit
 * as strings; ReportDetailVo.listReportInfoExt holds these, matching ReportInfoExt field for
 * field.
 */
package com.dallavan.community.pub.model.app.report;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportListVo extends AbsBaseVoSerializ {
	private static final long serialVersionUID = 1L;
	/** 检验项目 */
	public String inspectionitem;
	/** 结果 */
	public String result;
	/** 异常标识 */
	public String abnormalmark;
	/** 参考范围 */
	public String referencerange;
	/** 单位 */
	public String unit;

	@Override
	public JSONObject toJson() {
		return null;
	}

	@Override
	public void buideJson(JSONObject job) throws JSONException {

	}

}
