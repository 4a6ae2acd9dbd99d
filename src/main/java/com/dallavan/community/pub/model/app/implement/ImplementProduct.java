package com.dallavan.community.pub.model.app.implement;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "id":1,"orgid":1,//机构id
 * "orgname":"人民医院",//机构名称
 * "ymmc":"疫苗名称"，//疫苗名称
 * "ymbm":"疫苗编码"，//疫苗编码
 * "ymlb":"疫苗类别"，//疫苗类别
 * "ymjs":"疫苗介绍"，//疫苗介绍
 * "bmonth":1,//起始月龄(可为空)
 * "emonth":23,//结束月龄(可为空)
 * "sjjg":1.00，//医院零售价
 * "ckjg":1.00//参考价格
 */
public class ImplementProduct extends AbsBaseVoSerializ {

    public long id; //产品id
    public long orgid; //机构id
    public String orgname; //机构名称
    public String ymbm; //疫苗编码
    public String ymlb; //疫苗类别
    public String ymmc; //疫苗名称
    public String ymjs; //疫苗介绍
    public String xsmc; //现使用名称
    /**
     * Both month bounds are Integer and may be null. Check before unboxing, because assigning null
     * to an int throws NullPointerException.
     */
    public Integer bmonth; //起始月龄(可为空)
    public Integer emonth; //结束月龄(可为空)
    /**
     * Prices are double, so a value such as 1.00 may not be held exactly.
     */
    public double sjjg; //医院零售价
    public double ckjg; //参考价格

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
