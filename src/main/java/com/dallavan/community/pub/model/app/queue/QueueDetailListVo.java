/*
 * One entry of QueueDetailVo.numbers, holding integer counts and a sort order, a title and a long
 * terminal id.
 */
package com.dallavan.community.pub.model.app.queue;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class QueueDetailListVo extends AbsBaseVoSerializ {
	public int waitnum;// 剩余号数
	public int sort;
	public String title;// 机构名称
	public int residuenum;//剩余检号
	public long id;//小屏/大屏终端id
	@Override
	public JSONObject toJson() {
		return null;
	}

	@Override
	public void buideJson(JSONObject job) throws JSONException {

	}
}
