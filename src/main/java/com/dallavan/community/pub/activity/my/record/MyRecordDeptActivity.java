/*
 * Fills HosByAreaActivity's list with the departments of the hospital whose id arrives in extra
 * id, fetched from auth/hos/list/dept and labelled by title. A chosen department is broadcast with
 * action com.dallavan.community.pub.my.record.dept and extra vo, not returned as an activity
 * result, and the screen then closes.
 */
package com.dallavan.community.pub.activity.my.record;

import android.content.Intent;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.dallavan.community.pub.activity.common.HosByAreaActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.DeptModelVo;

import java.util.ArrayList;

/**
 * 选择医院科室（extra "id"；结果以广播com.dallavan.community.pub.my.record.dept, "vo"=DeptModelVo返回）
 */
public class MyRecordDeptActivity extends HosByAreaActivity {

    @Override
    protected String title() {
        return "选择科室";
    }

    @Override
    protected ResultModel<ArrayList<?>> load() {
        return HttpApi.getInstance().parserArray(DeptModelVo.class, "auth/hos/list/dept",
                new BsoftNameValuePair("oid", getIntent().getStringExtra("id")),
                new BsoftNameValuePair("id", loginUser.id), new BsoftNameValuePair("sn", loginUser.sn));
    }

    @Override
    protected String text(Object item) {
        return ((DeptModelVo) item).title;
    }

    @Override
    protected void choose(Object item) {
        Intent intent = new Intent("com.dallavan.community.pub.my.record.dept");
        intent.putExtra("vo", (DeptModelVo) item);
        // Only receivers registered for this action get the department; if none is registered the
        // choice goes nowhere.
        sendBroadcast(intent);
        finish();
    }
}
