/*
 * Models one family member linked to the user, filled from a JSON object by buideJson and compared
 * by id alone. The fields are public and mutable, so a member's hash changes if its id is
 * reassigned after it is placed in a hash-based collection.
 */
package com.dallavan.community.pub.model.my;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：我的家人vo<br/>
 */
public class MyFamilyVo extends AbsBaseVoSerializ {
    /**
     * A fixed serialVersionUID keeps Java serialization matching across instances even when fields
     * are added or removed.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 用户主键
     */
    public String id;
    /**
     * 用户头像
     */
    public String header;
    /**
     * 证件号
     */
    public String idcard;
    /**
     * 手机号码
     */
    public String mobile;
    /**
     * 性别
     */
    public int sexcode;
    /**
     * 出生日期
     */
    public long birthdate;
    /**
     * 卡类型 01-身份证 03-医保卡
     */
    public String cardtype;
    /**
     * 是否激活 1-激活 0-未激活
     */
    public int activated;
    /**
     * 真实名称
     */
    public String realname;
    /**
     * 关系
     */
    public String relation;
    public String nationality;
    public long ruid;

    /**
     * Copies each key only when it is present and not JSON null, so absent keys leave earlier
     * values in place. Keys are read in order: id, activated, realname, idcard, relation, header,
     * nationality, cardtype, mobile. sexcode, birthdate and ruid are never read here.
     */
    @Override
    public void buideJson(JSONObject job) {
        // If one getter throws, say activated is a non-numeric string, fields already copied stay
        // set, the later ones are skipped, and the exception is printed rather than thrown to the
        // caller.
        try {
            if (!job.isNull("id"))
                this.id = job.getString("id");
            if (!job.isNull("activated")) {
                this.activated = job.getInt("activated");
            }
            if (!job.isNull("realname")) {
                this.realname = job.getString("realname");
            }
            if (!job.isNull("idcard")) {
                this.idcard = job.getString("idcard");
            }
            if (!job.isNull("relation")) {
                this.relation = job.getString("relation");
            }
            if (!job.isNull("header")) {
                this.header = job.getString("header");
            }

            if (!job.isNull("nationality")) {
                this.nationality = job.getString("nationality");
            }
            if (!job.isNull("cardtype")) {
                this.cardtype = job.getString("cardtype");
            }
            if (!job.isNull("mobile")) {
                this.mobile = job.getString("mobile");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    /**
     * Equality is by id alone; anything but a MyFamilyVo is unequal. this.id must be non-null, or
     * this and hashCode throw.
     */
    @Override
    public boolean equals(Object o) {
        // Also returns false for null, since instanceof is false for null.
        if (!(o instanceof MyFamilyVo)) {
            return false;
        }
        MyFamilyVo other = (MyFamilyVo) o;
        // A null other.id yields false.
        return this.id.equals(other.id);
    }

    @Override
    public int hashCode() {
        // Agrees with equals by hashing the same id field.
        return id.hashCode();
    }
}
