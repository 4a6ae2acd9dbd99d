/*
 * Describes one schedule slot for a doctor at a hospital department: codes and names, date,
 * half-day, time point, quota and booked counts, plus a nested list of bookable numbers. Equality
 * and hashing use only scheDt, so a HashSet keeps one entry per date, while natural ordering sorts
 * by tmP. Two slots on the same date but at different times are therefore equal yet compare as
 * unequal.
 */
package com.dallavan.community.pub.model.app;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 预约排班数据
 *
 */
public class AppointNumList extends AbsBaseVoSerializ implements Comparable<AppointNumList>{
	public  String hosNo; // 医院代码
	public  String hosNm; // 医院名称
	public  String deptNo; // 科室代码
	public  String deptNm; // 科室名称
	public  String proNo; // 专业代码
	public  String proNm; // 专业名称
	public  String docNo; // 医师代码
	public  String docNm; // 医师姓名
	/**
	 * Sole key for equals and hashCode below.
	 */
	public  String scheDt; // 日期
	public  String apm; // 上下午
	/**
	 * Sort key for compareTo.
	 */
	public  String tmP; // 时点
	public  String state; // 预约状态
	public  String ct; // 限号
	public  String fiCt; // 已约
	public  String fsId; // 排班号
	public  String hosId; // 医院排班Id
	public  String pay;
	public  String duty;
	public String week;
	public String date;
	public List<AppointNumVo> list;
	public String staDt;
	public String staPro;
	@Override
	public void buideJson(JSONObject job) throws JSONException {
	}

	@Override
	public JSONObject toJson() {
		return null;
	}

	/**
	 * Two slots are equal when their scheDt strings match, whatever their hospital, doctor or
	 * time; slots with scheDt "A" and "A" match even if their tmP values differ.
	 */
	@Override
	public boolean equals(Object o) {
		AppointNumList op=(AppointNumList) o;
		return this.scheDt.equals(op.scheDt);
	}

	/**
	 * Kept consistent with equals by hashing the same field; a null scheDt hashes to 0.
	 */
	@Override
	public int hashCode() {
		return scheDt == null ? 0 : scheDt.hashCode();
	}

	public String getHosNo() {
		return hosNo;
	}

	public void setHosNo(String hosNo) {
		this.hosNo = hosNo;
	}

	public String getHosNm() {
		return hosNm;
	}

	public void setHosNm(String hosNm) {
		this.hosNm = hosNm;
	}

	public String getDeptNo() {
		return deptNo;
	}

	public void setDeptNo(String deptNo) {
		this.deptNo = deptNo;
	}

	public String getDeptNm() {
		return deptNm;
	}

	public void setDeptNm(String deptNm) {
		this.deptNm = deptNm;
	}

	public String getProNo() {
		return proNo;
	}

	public void setProNo(String proNo) {
		this.proNo = proNo;
	}

	public String getProNm() {
		return proNm;
	}

	public void setProNm(String proNm) {
		this.proNm = proNm;
	}

	public String getDocNo() {
		return docNo;
	}

	public void setDocNo(String docNo) {
		this.docNo = docNo;
	}

	public String getDocNm() {
		return docNm;
	}

	public void setDocNm(String docNm) {
		this.docNm = docNm;
	}

	public String getScheDt() {
		return scheDt;
	}

	public void setScheDt(String scheDt) {
		this.scheDt = scheDt;
	}

	public String getApm() {
		return apm;
	}

	public void setApm(String apm) {
		this.apm = apm;
	}

	public String getTmP() {
		return tmP;
	}

	public void setTmP(String tmP) {
		this.tmP = tmP;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCt() {
		return ct;
	}

	public void setCt(String ct) {
		this.ct = ct;
	}

	public String getFiCt() {
		return fiCt;
	}

	public void setFiCt(String fiCt) {
		this.fiCt = fiCt;
	}

	public String getFsId() {
		return fsId;
	}

	public void setFsId(String fsId) {
		this.fsId = fsId;
	}

	public String getHosId() {
		return hosId;
	}

	public void setHosId(String hosId) {
		this.hosId = hosId;
	}

	public String getStaDt() {
		return staDt;
	}

	public void setStaDt(String staDt) {
		this.staDt = staDt;
	}

	public String getStaPro() {
		return staPro;
	}

	public void setStaPro(String staPro) {
		this.staPro = staPro;
	}

	/**
	 * Orders by tmP ignoring case, so "am" and "AM" compare as 0, and sorting a list puts earlier
	 * time strings first in lexical order.
	 */
	@Override
	public int compareTo(AppointNumList another) {
		return tmP.compareToIgnoreCase(another.tmP);
	}
}
