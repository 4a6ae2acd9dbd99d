/*
 * Summarizes one kind of message with its latest entry and unread count; buideJson does nothing
 * and toJson returns null, so the fields are filled by direct assignment.
 */
package com.dallavan.community.pub.model;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：消息（一类消息的最新一条及未读数）
 */
public class Message extends AbsBaseVoSerializ {
	private static final long serialVersionUID = 1L;
	/**
	 * 消息类别，与推送的 kinds 相同
	 */
	public int kinds;
	public String title;
	/**
	 * 最新一条的内容
	 */
	public String description;
	public long createdate;
	/**
	 * 未读数
	 */
	public int count;

	@Override
	public void buideJson(JSONObject job) throws JSONException {

	}

	@Override
	public JSONObject toJson() {
		return null;
	}
}
