/*
 * Models a department as a tree node whose child list holds further QueueDeptVo entries, with
 * numeric sort, pid and orgid kept beside the string code and name.
 */
package com.dallavan.community.pub.model.app.queue;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.List;

import org.json.JSONObject;

/**
 * 就诊队列的科室列表实体
 */
public class QueueDeptVo extends AbsBaseVoSerializ{
	private static final long serialVersionUID = 1L;
	/** 排序号*/
	public int sort;
	public long pid;
	public long orgid;
	/** 科室id*/
	public String deptcode;
	/** 科室名称*/
	public String deptname;
	/** 下级科室*/
	public List<QueueDeptVo> child;

	@Override
	public JSONObject toJson() {
		return null;
	}

	@Override
	public void buideJson(JSONObject job) {

	}
}
