/*
 * Holds one appointment record with two parallel field groups: lowercase fields such as orgname,
 * deptname and appointtime, and camelCase fields such as hosNm, deptNm and scheDate. Only the
 * camelCase fields from hosNo through jkkh, plus telNo, scheWay, isGrade and desc, have getters
 * and setters, and those read and write the same public fields, so direct access and accessors see
 * the same values.
 */
package com.dallavan.community.pub.model.my;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 微信公共平台预约vo
 */
public class PubNoteVo extends AbsBaseVoSerializ {
    /**
     * 平台id
     */
    public long id;
    /**
     * 用户id
     */
    public long uid;
    /**
     * 医院id
     */
    public long orgid;
    /**
     * 医院名称
     */
    public String orgname;
    /**
     * 预约状态
     */
    public int appointstatus;
    /**
     * 预约缴费
     */
    public long appointpay;
    /**
     * 预约来源
     */
    public int appointsource;
    /**
     * 就诊科室id
     */
    public long deptid;
    /**
     * 就诊科室名称
     */
    public String deptname;
    /**
     * 就诊医生id
     */
    public long doctorid;
    /**
     * 就诊医生名称
     */
    public String doctorname;
    /**
     * 就诊时间
     */
    public Date appointtime;
    /**
     * 第几号
     */
    public String appointnum;
    /**
     * A Date, like appointtime, while startdate and enddate below are strings.
     */
    public Date createdate;
    /**
     * 部门编码
     */
    public String orgcode;
    /**
     * 就诊开始时间
     */
    public String startdate;
    /**
     * 就诊结束时间
     */
    public String enddate;
    /**
     * 序号
     */
    public String seqcode;
    /**
     * 证件号
     */
    public String idcard;
    /**
     * *证件类型 01-身份证 02-护照 03-军官证 04-驾驶证
     */
    public String cardtype;
    /**
     * 挂号单号或预约单号
     */
    public String workid;
    /**
     * telNo : _telNo
     */

    public String telNo;
    /**
     * scheWay : _scheWay
     */

    public String scheWay;
    /**
     * isGrade : _isGrade
     */

    public String isGrade;
    /**
     * desc : _desc
     */

    public String desc;
    /**
     * hosNo : _hosNo
     */

    public String hosNo;
    /**
     * hosNm : _hosNm
     */

    public String hosNm;
    /**
     * deptNo : _deptNo
     */

    public String deptNo;
    /**
     * deptNm : _deptNm
     */

    public String deptNm;
    /**
     * proNo : _proNo
     */

    public String proNo;
    /**
     * proNm : _proNm
     */

    public String proNm;
    /**
     * docNo : _docNo
     */

    public String docNo;
    /**
     * docNm : _docNm
     */

    public String docNm;
    /**
     * ordNo : _ordNo
     */

    public String ordNo;

    /**
     * A Date while scheStime and scheEtime remain strings, so a schedule slot mixes a typed day
     * with text times.
     */
    public Date scheDate;
    /**
     * scheBc : _scheBc
     */

    public String scheBc;
    /**
     * scheStime : _scheStime
     */

    public String scheStime;
    /**
     * scheEtime : _scheEtime
     */

    public String scheEtime;
    /**
     * stat : 1
     */

    public int stat;
    /**
     * patNm : _patNm
     */

    public String patNm;
    /**
     * zjno : _zjno
     */

    public String zjno;
    /**
     * zjType : _zjType
     */

    public String zjType;
    /**
     * jkkh : _jkkh
     */

    public String jkkh;
    /**
     * name : _name
     */

    public String name;

    /**
     * Parses no keys, so every field keeps whatever value it already had.
     */
    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }


    /**
     * Plain pass-through accessor; no validation or trimming, so null and empty strings are stored
     * and returned as given.
     */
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

    public String getOrdNo() {
        return ordNo;
    }

    public void setOrdNo(String ordNo) {
        this.ordNo = ordNo;
    }

    /**
     * Returns the stored Date reference itself, so a caller changing it also changes this record.
     */
    public Date getScheDate() {
        return scheDate;
    }

    public void setScheDate(Date scheDate) {
        this.scheDate = scheDate;
    }

    public String getScheBc() {
        return scheBc;
    }

    public void setScheBc(String scheBc) {
        this.scheBc = scheBc;
    }

    public String getScheStime() {
        return scheStime;
    }

    public void setScheStime(String scheStime) {
        this.scheStime = scheStime;
    }

    public String getScheEtime() {
        return scheEtime;
    }

    public void setScheEtime(String scheEtime) {
        this.scheEtime = scheEtime;
    }

    /**
     * Autoboxes the primitive stat, so the result is never null; an unset record returns 0.
     */
    public Integer getStat() {
        return stat;
    }

    /**
     * Auto-unboxes into the primitive field, so passing null throws a NullPointerException.
     */
    public void setStat(Integer stat) {
        this.stat = stat;
    }

    public String getPatNm() {
        return patNm;
    }

    public void setPatNm(String patNm) {
        this.patNm = patNm;
    }

    public String getZjno() {
        return zjno;
    }

    public void setZjno(String zjno) {
        this.zjno = zjno;
    }

    public String getZjType() {
        return zjType;
    }

    public void setZjType(String zjType) {
        this.zjType = zjType;
    }

    public String getJkkh() {
        return jkkh;
    }

    public void setJkkh(String jkkh) {
        this.jkkh = jkkh;
    }


    /**
     * telNo, scheWay, isGrade and desc have accessors, but name does not and is reached only
     * through its public field.
     */
    public String getTelNo() {
        return telNo;
    }

    public void setTelNo(String telNo) {
        this.telNo = telNo;
    }

    public String getScheWay() {
        return scheWay;
    }

    public void setScheWay(String scheWay) {
        this.scheWay = scheWay;
    }

    public String getIsGrade() {
        return isGrade;
    }

    public void setIsGrade(String isGrade) {
        this.isGrade = isGrade;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
