package com.dallavan.community.pub.model.app.report;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报告headerVo
 */
public class ReportHeader extends AbsBaseVoSerializ {
    public static final long serialVersionUID = 1L;
    /**医院ID*/
    public String hosid;
    /**检查名称*/
    public String itemname;
    /**申请日期*/
    public String time;
    /**报告单号*/
    public String oddnumber;
    /**报告来源*/
    public int source;
    public String username;
    /**医院名称*/
    public String hosname;
    /**type*/
    public int type;
    /**
     * The no-argument constructor leaves every field at its default: null strings, with source and
     * type at zero.
     */
    public ReportHeader() {

    }
    /** @param itemname 检查名称
     * @param hosid	医院id
     * @param hosname 医院名称
     * @param time 申请日期
     * @param source 来源
     * @param type 类型
     * @param oddnumber 标本号
     */
    public ReportHeader(String itemname, String hosid, String hosname, String time,int source,int type, String oddnumber) {
        // Parameter order differs from field order, with itemname first and oddnumber last, so
        // check positions when calling; username is never set here.
        this.itemname=itemname;
        this.hosid = hosid;
        this.hosname = hosname;
        this.time = time;
        this.source = source;
        this.type = type;
        this.oddnumber = oddnumber;
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }
}
