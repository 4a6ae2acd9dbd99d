/*
 * Wraps one stored monitor record whose reading sits in the jsondata string and is parsed on
 * demand into a MonDataVo. spanList and isException both begin by calling jsondata(). They then
 * branch on the monitortype argument passed in, not on the field. spanList turns the reading into
 * two styled text lines, isException checks it against a MonTarget, and compareTo orders records
 * by adddate.
 */
package com.dallavan.community.pub.model.monitor2;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.alibaba.fastjson.JSON;
import com.app.tanklib.model.AbsBaseVoSerializ;
import com.app.tanklib.util.DensityUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 监测数据
 */
public class MonBaseDataVo extends AbsBaseVoSerializ implements Comparable<MonBaseDataVo> {

	/**
	 * These codes are the values stored in the monitortype field and the cases that spanList and
	 * isException handle.
	 */
	public static final int TYPE_BLOOD_PRESSURE = 1;// 血压
	public static final int TYPE_SUGAR = 2;// 血糖
	public static final int TYPE_WEIGHT = 3;// 体重
	public static final int TYPE_STEP = 4;// 运动协助

	public int id;
	public String jsondata;
	public long createdate;
	public long adddate;
	public int uid;
	public int monitortype;// 1=血压，2=血糖，3=体重，4=运动

	/**
	 * Parses the text again on every call, so edits to the returned object are not kept; a null
	 * parse result becomes a MonDataVo with every field at zero.
	 */
	public MonDataVo jsondata(){
		MonDataVo vo=JSON.parseObject(jsondata, MonDataVo.class);
		return vo!=null?vo:new MonDataVo();
	}

	@Override
	public void buideJson(JSONObject job) throws JSONException {

	}

	@Override
	public JSONObject toJson() {
		return null;
	}

	/**
	 * The first builder holds the main value and the second the secondary one; type 1 with sbp
	 * 120, dbp 80 and bpm 72 gives 120/80 mmHg and 72 bpm. Types 3 and 4 leave the first line
	 * empty, and any other type returns null.
	 */
	public ArrayList<SpannableStringBuilder> spanList(Context context,int monitortype) {
		MonDataVo data = jsondata();
		StringBuilder sb1 = new StringBuilder();
		StringBuilder sb2 = new StringBuilder();
		SpannableStringBuilder span1 = new SpannableStringBuilder();
		SpannableStringBuilder span2 = new SpannableStringBuilder();
		ArrayList<SpannableStringBuilder> spanList = new ArrayList<>();
		spanList.add(span1);
		spanList.add(span2);
		ForegroundColorSpan color1 = new ForegroundColorSpan(Color.GRAY);
		ForegroundColorSpan color2 = new ForegroundColorSpan(Color.LTGRAY);
		AbsoluteSizeSpan size1 = new AbsoluteSizeSpan(DensityUtil.dip2px(context, 16));
		AbsoluteSizeSpan size2 = new AbsoluteSizeSpan(DensityUtil.dip2px(context, 14));
		String value1, value2, unit1, unit2;
		switch (monitortype) {
		case TYPE_BLOOD_PRESSURE:
			value1 = sb1.append(data.sbp).append("/").append(data.dbp).toString();
			unit1 = " mmHg";
			generateSpan(span1, color1, color2, size1, size2, value1, unit1);

			value2 = sb2.append(data.bpm).toString();
			unit2 = " bpm";
			generateSpan(span2, color1, color2, size1, size2, value2, unit2);
			break;
		case TYPE_SUGAR:
			// The first line shows the label for the reading's sugartype slot from
			// MonDataVo.sugarMap, not a number.
			value1 = sb1.append(MonDataVo.sugarMap.get(data.sugartype)).toString();
			unit1 = "";
			generateSpan(span1, color1, color2, size1, size2, value1, unit1);

			value2 = sb2.append(data.sugar).toString();
			unit2 = " mmol/L";
			generateSpan(span2, color1, color2, size1, size2, value2, unit2);
			break;
		case TYPE_WEIGHT:
			value1 = unit1 = "";
			generateSpan(span1, color1, color2, size1, size2, value1, unit1);

			value2 = sb2.append(data.weight).toString();
			unit2 = " kg";
			generateSpan(span2, color1, color2, size1, size2, value2, unit2);
			break;
		case TYPE_STEP:
			value1 = unit1 = "";
			generateSpan(span1, color1, color2, size1, size2, value1, unit1);

			value2 = sb2.append(data.step).toString();
			unit2 = " 步";
			generateSpan(span2, color1, color2, size1, size2, value2, unit2);
			break;
		default:
			spanList = null;
			break;
		}
		return spanList;
	}

	/**
	 * Expects an empty builder, since the value span starts at offset 0: value 120/80 takes 0 to 6
	 * in 16dp gray, and unit " mmHg" takes 6 to 11 in 14dp light gray.
	 */
	private void generateSpan(SpannableStringBuilder span, ForegroundColorSpan color1, ForegroundColorSpan color2, AbsoluteSizeSpan size1, AbsoluteSizeSpan size2, String value,
							  String unit) {
		span.append(value);
		span.setSpan(color1, 0, value.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		span.setSpan(size1, 0, value.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		span.append(unit);
		span.setSpan(color2, value.length(), value.length() + unit.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(size2, value.length(), value.length() + unit.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/**
	 * Inside this class the name Exception means this enum, hiding java.lang.Exception; UP is
	 * above the upper bound, DOWN below the lower one, NOR within range.
	 */
	public static enum Exception{
		UP,DOWN,NOR
	}
	/**
	 * 是否超出出正常标准
	 */
	public Exception isException(int monitortype,MonTarget target){
		// Any type other than the four known ones, or no target yet, returns NOR.
		Exception exception = Exception.NOR;
		MonDataVo data = jsondata();
		// Mapping a null target to 0 matches no case, so target fields are read only when a target
		// exists.
		switch (target == null ? 0 : monitortype) {
			case MonBaseDataVo.TYPE_BLOOD_PRESSURE:
				// Either value above its upper bound gives UP; else either below its lower bound
				// gives DOWN.
				if(data.sbp>target.sbp || data.dbp>target.dbp){
					exception = Exception.UP;
				}else if(data.sbp<target.minsdp || data.dbp<target.mindbp){
					exception = Exception.DOWN;
				}
				break;
			case MonBaseDataVo.TYPE_SUGAR:
				// Slots 0, 1, 3, 5 and 7 use midsugar as the upper bound, and slots 2, 4 and 6 use
				// maxsugar; slot 4 with sugar 9.5 and maxsugar 10 is not UP.
				double sugar = (data.sugartype==0 ||
						data.sugartype==7 ||
						data.sugartype%2==1)?target.midsugar:target.maxsugar;
				if(data.sugar>sugar){
					exception = Exception.UP;
				}else if(data.sugar<target.minsugar){
					exception = Exception.DOWN;
				}
				break;
			// Weight is flagged only UP and steps only DOWN, since each is checked against one
			// bound.
			case MonBaseDataVo.TYPE_WEIGHT:
				if(data.weight>target.weight){
					exception = Exception.UP;
				}
				break;
			case MonBaseDataVo.TYPE_STEP:
				if(data.step<target.step){
					exception = Exception.DOWN;
				}
				break;
		}
		return exception;
	}

	/**
	 * Compares adddate as decimal text, so values with the same number of digits order
	 * numerically, but 999 sorts after 1000.
	 */
	@Override
	public int compareTo(MonBaseDataVo another) {
		return String.valueOf(adddate).compareTo(String.valueOf(another.adddate));
	}
}
