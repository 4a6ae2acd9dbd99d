/*
 * A report list entry: type and source are integer codes, while time and reporttime are longs
 * rather than the date strings used by ReportHeader.
 */
package com.dallavan.community.pub.model.app.report;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONObject;

/**
 * 报告单列表实体
 */
public class ReportVo extends AbsBaseVoSerializ {
	private static final long serialVersionUID = 1L;
	/** id */
	public String id;
	/** 医院id */
	public String hosid;
	/** 机构名称 */
	public String orgname;
	/** 医院名称 */
	public String hosname;
	/** 检查类型1=检验，2=检查 */
	public int type;
	/** 检查类型2=内部，3=普通接口，4=银海接口 */
	public int source;
	/** 标题 */
	public String title;
	/** 就诊日期 */
	public long time;
	/** 开单日期 */
	public long reporttime;
	/** 检查名称 */
	public String itemname;
	/**
	 * flag starts at 1 on every new instance unless a caller overwrites it.
	 */
	public int flag = 1;
	public String memo;
	/**标本号*/
	public String oddnumber;

	@Override
	public JSONObject toJson() {
		return null;
	}

	@Override
	public void buideJson(JSONObject job) {

	}
}
