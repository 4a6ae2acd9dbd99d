/*
 * Shows the detail of one registration as label and value rows. onCreate reads the SignOrderListVo
 * passed as extra "vo" and starts GetDataTask, which asks getRegDetail for its regRecordId with
 * the user's sn. On success setView appends one row per field into ll_content, and on failure it
 * shows the error view with the server message. The loading, restored and error states go through
 * viewHelper, which findView creates before the task starts, and the task is cancelled in
 * onDestroy.
 */
package com.dallavan.community.pub.activity.app.sign;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.app.signmark.SignListDetailVo;
import com.dallavan.community.pub.model.app.signmark.SignOrderListVo;
import com.dallavan.community.pub.model.app.signmark.SignProjectVo;

/**
 * 功能：挂号单
 */
public class SignRegisterListActivity extends BaseActivity {
    private SignOrderListVo vo;
    private LinearLayout ll_content;
    GetDataTask getDataTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_register_list);
        // The extra must be present, because doInBackground reads vo.regRecordId.
        vo = (SignOrderListVo) getIntent().getSerializableExtra("vo");
        findView();
        // The task starts only after findView, because onPreExecute calls showLoadingView, which
        // needs viewHelper to already be set.
        getDataTask = new GetDataTask();
        getDataTask.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("挂号单");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.back_n;
            }

            @Override
            public void performAction(View view) {
                back();
            }
        });
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        // The page states cover ll_content, and restore() brings the container back before the
        // rows are added.
        viewHelper = new LoadViewHelper(ll_content);
    }

    /**
     * Inflating with ll_content as parent but attachToRoot false gives the row its layout params,
     * and the explicit addView then appends rows in call order.
     */
    private void addRow(String name, String value) {
        View view = LayoutInflater.from(baseContext).inflate(R.layout.item_pay_display, ll_content, false);
        ((TextView) view.findViewById(R.id.tv_display_name)).setText(name);
        ((TextView) view.findViewById(R.id.tv_fee)).setText(value);
        ll_content.addView(view);
    }

    /**
     * Each call only appends rows and never clears ll_content. It runs once per screen, from the
     * single task started in onCreate.
     */
    private void setView(SignListDetailVo data) {
        // The three parts are joined with two spaces, and age is followed by "岁": for example, sex
        // 男 and age 30 give "<name>  男  30岁".
        addRow("姓名：", data.name + "  " + data.sex + "  " + data.age + "岁");
        addRow("挂号科室：", data.regDeptName);
        addRow("就诊科室：", data.deptName);
        // The expert marker is added only when expertFlag is exactly "1". Any other value,
        // including null, adds nothing, because "1".equals handles null.
        addRow("医生：", data.doctorName + ("1".equals(data.expertFlag) ? "（专家）" : ""));
        // The time range joins start and end with a dash, so startDt "08:00" and endDt "08:30"
        // give "<workDate> 08:00-08:30".
        addRow("就诊时间：", data.workDate + " " + data.startDt + "-" + data.endDt);
        addRow("就诊号码：", data.clinicNo);
        // When StringUtil.isEmpty reports no queue number, the row reads "未取号" in its place.
        addRow("排队号码：", StringUtil.isEmpty(data.queueNo) ? "未取号" : data.queueNo);
        // A null points list adds no pickup rows. Otherwise, each point adds one row with its item
        // as the label and its address after "取票地点：".
        if (data.points != null) {
            for (SignProjectVo point : data.points) {
                addRow(point.item, "取票地点：" + point.address);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getDataTask);
    }

    class GetDataTask extends AsyncTask<Void, Void, ResultModel<SignListDetailVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<SignListDetailVo> doInBackground(Void... params) {
            return HttpApi.getInstance().parserData(
                    SignListDetailVo.class,
                    "auth/signticket/getRegDetail",
                    new BsoftNameValuePair("sn", loginUser.sn),
                    new BsoftNameValuePair("regRecordId", vo.regRecordId));
        }

        @Override
        protected void onPostExecute(ResultModel<SignListDetailVo> result) {
            // Success needs both statue 1 and non-null data. Anything else, including statue 1
            // with null data, shows the error view with result.message.
            if (result.statue == 1 && result.data != null) {
                viewHelper.restore();
                setView(result.data);
            } else {
                showErrorView(result.message);
            }
        }
    }
}
