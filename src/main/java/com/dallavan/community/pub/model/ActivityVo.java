/*
 * Holds one community activity's display fields; buideJson reads nothing and toJson returns null,
 * so the fields are set only by code that assigns them directly.
 */
package com.dallavan.community.pub.model;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONObject;

/**
 * 活动
 */
public class ActivityVo extends AbsBaseVoSerializ {
	private static final long serialVersionUID = 1L;
	public String imgurl;// 图片
	public String title;
	public String address;
	public String linkman;// 联系人
	public String linkphone;// 联系电话
	public String pay;// 费用
	public String content;
	public long createdate;// 发布日期
	public long stime;// 开始时间
	public long etime;// 结束时间
	public double latitude;
	public double longitude;

	@Override
	public void buideJson(JSONObject job) {

	}

	@Override
	public JSONObject toJson() {
		return null;
	}
}
