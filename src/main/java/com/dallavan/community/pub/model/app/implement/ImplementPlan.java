package com.dallavan.community.pub.model.app.implement;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接种计划
 */
public class ImplementPlan extends AbsBaseVoSerializ {

    public long orgid; //机构id
    public String orgname; //机构名称
    public long planid; //计划id
    /**
     * The three dates are long values, and unset ones read 0.
     */
    public long jzrq; //已接种日期
    public long yyrq; //预约日期
    public long yjrq; //预计日期

    public String code;//疫苗代码
    public String name;//疫苗名称
    /**
     * free and must are nullable Byte here. VaccineInfo uses int flags that default to 0 instead.
     */
    public Byte free;//是否免费 0 收费
    public Byte must;//是否必须
    public int count;//疫苗类型的总剂次
    public String times;//建议接种次数字符串 如：2,3,4,5,6
    public int current;//本类疫苗最近一次接种的剂次
    public String part;//接种部位
    public String meno;//备注
    public String prophylactic;//预防疾病
    public String target;//疫苗接种目标

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
