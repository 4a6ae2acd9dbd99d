/*
 * Describes one region at several levels, but identity rests on city alone: equals and hashCode
 * compare only city, so regions with the same city and different districts count as equal, and a
 * HashSet keeps just one of them. toJSON builds a JSONObject through addObjToJSONObject, leaving
 * out null fields; it is separate from the toJson override, which returns null.
 */
package com.dallavan.community.pub.model.region;

import android.text.TextUtils;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONObject;

/**
 * 功能：地区信息
 */
public class BaseRegionVo extends AbsBaseVoSerializ {

	/**
	 * 主键，城市信息ID
	 */
	public long id;
	/**
	 * 地区代码
	 */
	public String regionCode;
	/**
	 * 省
	 */
	public String province;
	/**
	 * 市
	 */
	public String city;
	/**
	 * 区
	 */
	public String district;
	/**
	 * 街道
	 */
	public String street;
	/**
	 * 拼音字头
	 */
	public String pyCode;
	/**
	 * 父级城市
	 */
	public String parent;
	/**
	 * 等级
	 */
	public String level;

	/**
	 * 地区拼音
	 */
	public String pinyin;

	@Override
	public void buideJson(JSONObject obj) {
	}

	@Override
	public JSONObject toJson() {
		return null;
	}

	public BaseRegionVo() {
	}

	/**
	 * Setting city is enough for equals and hashCode to work.
	 */
	public BaseRegionVo(String city) {
		this.city = city;
	}

	public BaseRegionVo(String city, String pinyin) {
		this.city = city;
		this.pinyin = pinyin;
	}

	/**
	 * Each null String field is skipped, so its key is absent; id is boxed to a Long and so is
	 * always written. For example, new BaseRegionVo("X") gives {"id":0,"city":"X"}.
	 */
	public JSONObject toJSON() {
		JSONObject jobj = new JSONObject();

		addObjToJSONObject(jobj, "id", id);
		addObjToJSONObject(jobj, "regionCode", regionCode);
		addObjToJSONObject(jobj, "province", province);
		addObjToJSONObject(jobj, "city", city);
		addObjToJSONObject(jobj, "district", district);
		addObjToJSONObject(jobj, "street", street);
		addObjToJSONObject(jobj, "pyCode", pyCode);
		addObjToJSONObject(jobj, "parent", parent);
		addObjToJSONObject(jobj, "level", level);
		addObjToJSONObject(jobj, "pinyin", pinyin);

		return jobj;
	}

	/**
	 * Gives true only when the put succeeds; a null jobj or obj adds nothing and gives false, and
	 * an exception from put is caught, also giving false.
	 */
	public boolean addObjToJSONObject(JSONObject jobj, String key, Object obj) {
		boolean ret = false;
		if (jobj != null && obj != null) {
			try {
				jobj.put(key, obj);
				ret = true;
			} catch (Exception e) {
			}
		}
		return ret;
	}

	@Override
	public boolean equals(Object o) {
		// TextUtils.equals treats two null cities as equal, so two regions without a city compare
		// equal.
		return o instanceof BaseRegionVo && TextUtils.equals(city, ((BaseRegionVo) o).city);
	}

	@Override
	public int hashCode() {
		// Matches equals: equal cities give equal hashes, and a null city hashes to 0.
		return city == null ? 0 : city.hashCode();
	}

	@Override
	public String toString() {
		return "BaseRegionVo{" +
				"id=" + id +
				", regionCode='" + regionCode + '\'' +
				", province='" + province + '\'' +
				", city='" + city + '\'' +
				", district='" + district + '\'' +
				", street='" + street + '\'' +
				", pyCode='" + pyCode + '\'' +
				", parent='" + parent + '\'' +
				", level='" + level + '\'' +
				", pinyin='" + pinyin + '\'' +
				'}';
	}
}
