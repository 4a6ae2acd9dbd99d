/*
 * A patient's place in a department queue: oid is a long, but deptid, waitnum and mynum are
 * strings, so numeric comparisons need parsing first.
 */
package com.dallavan.community.pub.model.app.queue;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class QueueVo extends AbsBaseVoSerializ {
	public long oid;// 队列id
	public String deptid;// 科室id
	public String orgName;//机构名称
	public String deptname;// 科室名称
	public String waitnum;// 正在候诊
	public String mynum;
	public String updateTime;//最近更新时间
	public String patientname;//当前就诊人名称
	public String waitTips;//不同机构候诊科室的提示内容

	@Override
	public JSONObject toJson() {
		return null;
	}

	@Override
	public void buideJson(JSONObject job) throws JSONException {

	}
}
