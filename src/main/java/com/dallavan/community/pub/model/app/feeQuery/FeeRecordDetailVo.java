/*
 * One fee category with its name, a total cost string and the FeeRecordDetailItemVo lines under
 * it. The total is stored as given and is not summed from the items.
 */
package com.dallavan.community.pub.model.app.feeQuery;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 费用清单里  某一种费用的名称  ，费用，费用总条目数， 和费用清单条目：名称，价格，数量，费用，总条目数
 */
public class FeeRecordDetailVo extends AbsBaseVoSerializ {

    public String name; //费用分类名称
    public String cost; //总费用
    public List<FeeRecordDetailItemVo> itemlist; //费用明细

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
