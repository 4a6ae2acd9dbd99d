/*
 * Holds one vaccine entry in public fields, with matching getters and setters, so callers can use
 * either. Each accessor reads or writes its field directly, without checks. The flags and counts
 * are ints that default to 0, and times is a free-form string. buideJson reads nothing and toJson
 * returns null.
 */
package com.dallavan.community.pub.model.app.implement;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class VaccineInfo extends AbsBaseVoSerializ {
    public String id;
    public String name;// 疫苗名称
    public String code;
    /**
     * An int defaults to 0, so an unset instance reports the value the comment gives for a charged
     * vaccine.
     */
    public int free;// 是否收费（0，收费；1，免费）
    /**
     * Also defaults to 0, and setMust accepts any int, not only the three listed codes.
     */
    public int must;// 是否必须（ 0，可不接种；1，必须；2，疫情产生时接种）
    public int count; // 总的接种剂次
    public String times;
    /**
     * Nothing ties current to count: setCurrent accepts values above count or below zero.
     */
    public int current;// 当前接种
    public String part;// 接种部位
    public String meno;
    public String prophylactic;
    public String target;

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    /**
     * Each setter below stores exactly what it is passed, including null strings.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getFree() {
        return free;
    }

    public void setFree(int free) {
        this.free = free;
    }

    public int getMust() {
        return must;
    }

    public void setMust(int must) {
        this.must = must;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getPart() {
        return part;
    }

    public void setPart(String part) {
        this.part = part;
    }

    public String getMeno() {
        return meno;
    }

    public void setMeno(String meno) {
        this.meno = meno;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public String getProphylactic() {
        return prophylactic;
    }

    public void setProphylactic(String prophylactic) {
        this.prophylactic = prophylactic;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }
}
