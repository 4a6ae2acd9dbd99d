/*
 * Holds fixed code-to-name dictionaries, built once in the private constructor and reached through
 * getInstance; getters hand out the stored lists, and the Str and Name lookups turn a code into
 * its display name.
 */
package com.dallavan.community.pub.cache;

import com.app.tanklib.model.ChoiceItem;

import java.util.ArrayList;

/**
 * 功能：字典缓存（卡类型、报告类型、性别、国籍、证件类型、家庭关系）
 */
public class ModelCache {
	private static ModelCache instance;

	private ArrayList<ChoiceItem> cardTypeList;
	private ArrayList<ChoiceItem> recordTypeList;
	private ArrayList<ChoiceItem> nationalityList;
	private ArrayList<ChoiceItem> myCardTypeList;
	private ArrayList<ChoiceItem> familyRelationList;

	private ModelCache() {
		cardTypeList = list("1", "佛山健康卡", "2", "居民健康卡");
		recordTypeList = list("1", "检验报告", "2", "检查报告");
		nationalityList = list("156", "中国", "344", "中国香港", "446", "中国澳门", "158", "中国台湾");
		myCardTypeList = list("01", "身份证", "03", "医保卡");
		familyRelationList = list("1", "父母", "2", "配偶", "3", "子女", "4", "其他");
	}

	public static synchronized ModelCache getInstance() {
		if (instance == null) {
			instance = new ModelCache();
		}
		return instance;
	}

	/**
	 * Reads the arguments as code, name pairs; a trailing unpaired value is dropped, so three
	 * arguments give one item.
	 */
	private static ArrayList<ChoiceItem> list(String... pairs) {
		ArrayList<ChoiceItem> items = new ArrayList<ChoiceItem>();
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			items.add(new ChoiceItem(pairs[i], pairs[i + 1]));
		}
		return items;
	}

	/** The name of code in items; an unknown code shows as itself, null as "". */
	private static String getName(ArrayList<ChoiceItem> items, String code) {
		if (code == null) {
			return "";
		}
		for (ChoiceItem item : items) {
			// Codes match by exact string, so "1" and "01" differ: getMyCardTypeStr("01") gives
			// 身份证, while "1" gives "1".
			if (item.index.equals(code)) {
				return item.itemName;
			}
		}
		return code;
	}

	/** 就诊卡类型 */
	public ArrayList<ChoiceItem> getCardTypeList() {
		// The stored list itself is returned, so a caller that edits it changes what every later
		// caller sees.
		return cardTypeList;
	}

	/** 报告类型 */
	public ArrayList<ChoiceItem> getRecordTypeList() {
		return recordTypeList;
	}

	/** 性别 */
	public ArrayList<ChoiceItem> getSexList() {
		// Unlike the other getters, this builds a new list on each call, so callers that change it
		// leave the cache untouched.
		return list("1", "男", "2", "女");
	}

	/** 家庭关系 */
	public ArrayList<ChoiceItem> getFamilyRelationList() {
		return familyRelationList;
	}

	public String getNationalityStr(String code) {
		return getName(nationalityList, code);
	}

	public String getMyCardTypeStr(String code) {
		return getName(myCardTypeList, code);
	}

	public String getFamilyRelationName(String code) {
		return getName(familyRelationList, code);
	}
}
