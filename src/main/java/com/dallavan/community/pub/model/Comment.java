/*
 * Public fields for one comment: its content, the author's header and real name, a date held as a
 * long, and a drid value.
 */
package com.dallavan.community.pub.model;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONObject;

public class Comment  extends AbsBaseVoSerializ{
	private static final long serialVersionUID = 1L;
	public String content;// 评论内容
	public String header;// 头像
	public String realname;// 姓名
	public long createdate;// 日期
	public String drid;


	@Override
	public void buideJson(JSONObject job) {
		
	}

	@Override
	public JSONObject toJson() {
		return null;
	}
}
