/*
 * Lists every record in one group inside HosByAreaActivity's list, passing the type, title and
 * hosCode extras to auth/opt/list/group; type defaults to 1 when absent. Choosing a record opens
 * MyRecordInfoActivity with that RecordVo.
 */
package com.dallavan.community.pub.activity.my.record;

import android.content.Intent;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.dallavan.community.pub.activity.common.HosByAreaActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.record.RecordVo;
import com.dallavan.community.pub.util.DateUtil;

import java.util.ArrayList;

/**
 * 某一分类下的全部病历（extras "type", "title", "hosCode"）
 */
public class MyRecordLookActivity extends HosByAreaActivity {

    @Override
    protected String title() {
        // The group's title extra serves both as the screen title and as the title parameter of
        // the request.
        return getIntent().getStringExtra("title");
    }

    @Override
    protected ResultModel<ArrayList<?>> load() {
        return HttpApi.getInstance().parserArray(RecordVo.class, "auth/opt/list/group",
                new BsoftNameValuePair("type", String.valueOf(getIntent().getIntExtra("type", 1))),
                new BsoftNameValuePair("title", getIntent().getStringExtra("title")),
                new BsoftNameValuePair("hosCode", getIntent().getStringExtra("hosCode")),
                new BsoftNameValuePair("id", loginUser.id), new BsoftNameValuePair("sn", loginUser.sn));
    }

    /** As MyRecordAdapter: the date, then the complaint (the hospital when grouped by disease). */
    @Override
    protected String text(Object item) {
        RecordVo vo = (RecordVo) item;
        // The visit time is formatted by getBirthDateTime and followed by three spaces and the
        // second part, which is the hospital name only for type 3.
        return DateUtil.getBirthDateTime(vo.visitdatetime) + "   "
                + (getIntent().getIntExtra("type", 1) == 3 ? vo.hospname : vo.chiefcomplaint);
    }

    @Override
    protected void choose(Object item) {
        Intent intent = new Intent(baseContext, MyRecordInfoActivity.class);
        intent.putExtra("vo", (RecordVo) item);
        startActivity(intent);
    }
}
