/*
 * Carries one signing record linking a user, an organization and a doctor, with the four dates
 * held as long values and status and category as boxed Byte values that stay null until assigned.
 */
package com.dallavan.community.pub.model.record;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签约记录
 */
public class SignRecord extends AbsBaseVoSerializ {
	/**
	 * ID
	 */
	public Long id;
	/**
	 * 名字
	 */
	public String name;
	/**
	 * 用户ID
	 */
	public Long uid;
	/**
	 * 机构ID
	 */
	public Long orgid;
	/**
	 * 医生ID
	 */
	public Long doctorid;
	/**
	 * 记录ID
	 */
	public String recordid;
	/**
	 * 状态
	 */
	public Byte status;
	/**
	 * 类别
	 */
	public Byte category;
	/**
	 * 签约日期
	 */
	public long signdate;
	/**
	 * 失效日期
	 */
	public long expiredate;
	/**
	 * 取消日期
	 */
	public long canceldate;
	/**
	 * 创建日期
	 */
	public long createdate;
	/**
	 * 服务内容
	 */
	public String servercontent;
	/**
	 * 机构名称
	 */
	public String orgname;
	/**
	 * 医生名称
	 */
	public String doctorname;

	/**
	 * obj is not read, so every field keeps its assigned or default value: null for the boxed and
	 * String fields, 0 for the dates.
	 */
	@Override
	public void buideJson(JSONObject obj) throws JSONException {
	}

	@Override
	public JSONObject toJson() {
		return null;
	}

}
