/*
 * Shows one medical record in detail and keeps it current. onCreate reads the RecordVo from extra
 * vo, registers a receiver for com.dallavan.community.pub.my.record and starts GetDataTask, which
 * fetches auth/opt/detail by the record's orid; a success stores detail, and setDetail fills the
 * text fields and the two picture rows. The edit action passes detail to MyRecordEditActivity, and
 * each broadcast of that action reloads the record. onDestroy cancels the last task and
 * unregisters the receiver.
 */
package com.dallavan.community.pub.activity.my.record;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.NetImageView;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.record.MyRecipeVo;
import com.dallavan.community.pub.model.record.MyRecordDetailVo;
import com.dallavan.community.pub.model.record.MyReportVo;
import com.dallavan.community.pub.model.record.RecordVo;

/**
 * 病历详情（extra "vo"=RecordVo）：摘要、处方与检查报告图片，可编辑
 */
public class MyRecordInfoActivity extends BaseActivity {
    RecordVo vo;
    /**
     * Null until the first load succeeds, and the edit action does nothing until then.
     */
    MyRecordDetailVo detail;
    GetDataTask getDataTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myrecord_add);
        vo = (RecordVo) getIntent().getSerializableExtra("vo");
        findView();
        // The receiver field is created by its initializer before onCreate runs, so it already
        // exists here.
        registerReceiver(broadcastReceiver, new IntentFilter("com.dallavan.community.pub.my.record"));
        getDataTask = new GetDataTask();
        getDataTask.execute();
    }

    /** An edit saved elsewhere reloads the record. */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A reload replaces getDataTask, so onDestroy only cancels the latest one.
            getDataTask = new GetDataTask();
            getDataTask.execute();
        }
    };

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("病历详情");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        actionBar.setRefreshTextView("编辑", new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                if (detail != null) {
                    Intent intent = new Intent(baseContext, MyRecordEditActivity.class);
                    intent.putExtra("vo", detail);
                    startActivity(intent);
                }
            }

            @Override
            public int getDrawable() {
                return 0;
            }
        });
        // The doctor field is disabled, so the doctor name is shown but cannot be edited here.
        findViewById(R.id.docname).setEnabled(false);
    }

    void setDetail() {
        ((TextView) findViewById(R.id.time)).setText(detail.record.vdate);
        ((TextView) findViewById(R.id.hosname)).setText(detail.record.hospname);
        ((TextView) findViewById(R.id.deptname)).setText(detail.record.deptname);
        ((TextView) findViewById(R.id.docname)).setText(detail.record.dtorname);
        ((TextView) findViewById(R.id.diagnose)).setText(detail.record.chiefcomplaint);
        ((TextView) findViewById(R.id.treatopinion)).setText(detail.record.treatopinion);
        LinearLayout piclayout1 = (LinearLayout) findViewById(R.id.piclayout1);
        LinearLayout piclayout2 = (LinearLayout) findViewById(R.id.piclayout2);
        // Both rows are cleared first, so a reload after an edit does not add its pictures a
        // second time.
        piclayout1.removeAllViews();
        piclayout2.removeAllViews();
        // Prescription pictures go in the first row and report pictures in the second; a null list
        // adds nothing.
        if (detail.recipes != null) {
            for (MyRecipeVo rv : detail.recipes) {
                addPic(piclayout1, rv.pic);
            }
        }
        if (detail.reports != null) {
            for (MyReportVo rv : detail.reports) {
                addPic(piclayout2, rv.pic);
            }
        }
    }

    void addPic(LinearLayout layout, String pic) {
        NetImageView view = new NetImageView(this);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Each picture is a 70 dp square with margins of a fourteenth of that on the left, a
        // seventh on top and right, and none below; a 140 px size gives 10, 20, 20 and 0.
        int size = DensityUtil.dip2px(this, 70);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        lp.setMargins(size / 14, size / 7, size / 7, 0);
        view.setLayoutParams(lp);
        // The image URL is built from the picture name with the _250x250 suffix argument.
        view.setImageUrl(HttpApi.getImageUrl(pic, "_250x250", 3), 3);
        layout.addView(view);
    }

    class GetDataTask extends AsyncTask<Void, Void, ResultModel<MyRecordDetailVo>> {
        @Override
        protected void onPreExecute() {
            actionBar.startTitleRefresh();
        }

        @Override
        protected ResultModel<MyRecordDetailVo> doInBackground(Void... params) {
            return HttpApi.getInstance().parserData(MyRecordDetailVo.class, "auth/opt/detail",
                    new BsoftNameValuePair("orid", vo.orid),
                    new BsoftNameValuePair("id", loginUser.id), new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<MyRecordDetailVo> result) {
            // The title spinner is stopped before either branch.
            actionBar.endTitleRefresh();
            // A success without data is treated as a failure, and the earlier detail, if any,
            // stays on screen.
            if (result.statue == 1 && result.data != null) {
                detail = result.data;
                setDetail();
            } else {
                result.showToast(baseContext);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getDataTask);
        unregisterReceiver(broadcastReceiver);
    }
}
