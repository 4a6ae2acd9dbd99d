/*
 * Filled from a push message's JSON: buideJson reads title, description, type and kinds when
 * present. getKinds works out a kind from the prefix of type alone, so it can differ from the
 * kinds read from JSON.
 */
package com.dallavan.community.pub.push;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：推送内容信息
 */
public class PushInfo extends AbsBaseVoSerializ {
	/**
	 * 标题
	 */
	public String title;
	/**
	 * 内容描述
	 */
	public String description;
	/**
	 * 类型
	 */
	public String type;
	/**
	 * 种类
	 */
	public int kinds;
	/**
	 * Starts at 0; buideJson does not set it.
	 */
	public int login=0;

	@Override
	public void buideJson(JSONObject obj) throws JSONException {
		// A key that is missing or null leaves its field unchanged. A JSONException, such as a
		// kinds value that is not a number, is caught and printed; fields read before it, such as
		// title, keep their new values.
		try {
			if (!obj.isNull("title")){
				this.title=obj.getString("title");
			}
			if (!obj.isNull("description")){
				this.description=obj.getString("description");
			}
			if (!obj.isNull("type")){
				this.type=obj.getString("type");
			}
			if (!obj.isNull("kinds")){
				this.kinds=obj.getInt("kinds");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	// 根据类型前缀得出种类
	public int getKinds() {
		// Only the leading characters count: "10..." falls through to 0, and "012" gives 1 because
		// "01" is tested first.
		int k ;
		// The prefixes 01 to 07 and 12 map to the same number, for example "03..." gives 3; any
		// other prefix, or no type, gives 0.
		if (type == null) {
			k=0;
		} else if (type.startsWith("01")) {
			k=1;
		} else if (type.startsWith("02")) {
			k=2;
		}else if (type.startsWith("03")) {
			k=3;
		}else if (type.startsWith("04")) {
			k=4;
		}else if (type.startsWith("05")) {
			k=5;
		}else if (type.startsWith("06")) {
			k=6;
		}else if (type.startsWith("07")) {
			k=7;
        } else if (type.startsWith("12")) {
            k=12;
		}else{
			k=0;
		}
		return k;
	}

	@Override
	public JSONObject toJson() {
		return null;
	}
}
