/*
 * Shows the drug list for one fee record. It reads hospital, patient, fee type code and fee number
 * from the launching intent, then starts one of two background loads chosen by the fee type code:
 * "23" loads herbal details, "21" or "22" load western details, and any other code loads nothing.
 * Both tasks send the same getFeeDetail request and differ only in the class the response is
 * parsed into. On success each task fills the header fields and binds its own list adapter, and
 * onDestroy cancels whichever task was created.
 */
package com.dallavan.community.pub.activity.app.payment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.adapter.payment.PMChineseHerbalMedicineAdapter;
import com.dallavan.community.pub.activity.adapter.payment.PMWesternMedicineAdapter;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.app.payment.PMHerbalMedicineDetailsVo;
import com.dallavan.community.pub.model.app.payment.PMHerbalMedicineVo;
import com.dallavan.community.pub.model.app.payment.PMWesMedMedicineDetailsVo;
import com.dallavan.community.pub.model.app.payment.PMWesMedMedicineVo;

import java.util.List;

/******
 * 费用明细
 */
public class PMMedicineDetailActivity extends BaseActivity {

    private TextView tv_deptName;
    private TextView tv_doctorName;
    private TextView tv_total_money;
    private TextView tv_feeName;
    private TextView tv_remark;
    private ListView lv_listview;
    /**
     * Row holding tv_remark; the herbal result shows it with the usage text and the western result
     * hides it.
     */
    private RelativeLayout rl_remark;
    private String hospitalId;
    private String patientId;
    private String feeTypeCode;
    private String feeNo;
    private PMWesternMedicineAdapter pmWesternMedicineAdapter;
    private PMChineseHerbalMedicineAdapter pmChineseHerbalMedicineAdapter;
    /**
     * At most one of these two task fields is assigned per launch, depending on feeTypeCode; the
     * other stays null.
     */
    private PMHerbalMedicineDetailTask pmHerbalMedicineDetailTask;
    private PMWesternMedicineDetailTask pmWesternMedicineDetailTask;
    private String service_id = "hcn.diagnosisPayTrade";
    private String service_method = "getFeeDetail";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pmmedicinedetail);
        // The action bar and views are bound before initData starts a task, so the task's result
        // always finds its views in place.
        findView();
        initID();
        initData();
    }

    private void initID() {
        lv_listview = (ListView) findViewById(R.id.lv_listview);
        tv_deptName = (TextView) findViewById(R.id.tv_deptName);
        tv_doctorName = (TextView) findViewById(R.id.tv_doctorName);
        tv_total_money = (TextView) findViewById(R.id.tv_total_money);
        tv_feeName = (TextView) findViewById(R.id.tv_feeName);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        rl_remark = (RelativeLayout) findViewById(R.id.rl_remark);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            hospitalId = intent.getStringExtra("hospitalId");
            patientId = intent.getStringExtra("patientId");
            feeTypeCode = intent.getStringExtra("feeTypeCode");
            feeNo = intent.getStringExtra("feeNo");
            // Example: "23" starts the herbal task, "21" or "22" the western one, and a code such
            // as "24" starts no task, so the screen stays empty and no loading dialog appears.
            if (feeTypeCode.equals("23")) {
                pmHerbalMedicineDetailTask = new PMHerbalMedicineDetailTask();
                pmHerbalMedicineDetailTask.execute();
            } else if (feeTypeCode.equals("21") || feeTypeCode.equals("22")) {
                pmWesternMedicineDetailTask = new PMWesternMedicineDetailTask();
                pmWesternMedicineDetailTask.execute();
            }
        }
    }
    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("药品清单");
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
    }

    /**
     * 药品明细，与明细清单同一接口
     */
    private <T> ResultModel<T> getFeeDetail(Class<T> clazz) {
        // Generic over the result class, so both tasks share one request and each chooses how the
        // response is parsed. It sends the four intent values plus the logged-in user's id and sn,
        // and it blocks while the request runs, so it is only called from doInBackground.
        return HttpApi.getInstance().parserData(clazz, "auth/pop/pay/getFeeDetail",
                new BsoftNameValuePair("orgId", hospitalId),
                new BsoftNameValuePair("patientId", patientId),
                new BsoftNameValuePair("feeTypeCode", feeTypeCode),
                new BsoftNameValuePair("feeNo", feeNo),
                new BsoftNameValuePair("id", loginUser.id),
                new BsoftNameValuePair("sn", loginUser.sn));
    }

    /**
     * Loads details for fee types "21" and "22" and shows them with the western medicine adapter.
     */
    class PMWesternMedicineDetailTask extends AsyncTask<Void, Void, ResultModel<PMWesMedMedicineVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog opened here is closed first thing in onPostExecute, whatever the outcome.
            showLoadingDialog();
        }

        @Override
        protected ResultModel<PMWesMedMedicineVo> doInBackground(Void... unused) {
            return getFeeDetail(PMWesMedMedicineVo.class);
        }

        @Override
        protected void onPostExecute(ResultModel<PMWesMedMedicineVo> result) {
            closeLoadingDialog();
            // Only a status of 1 with non-null data updates the screen; any other result leaves
            // the views blank and shows no message.
            if (result.statue == 1 && result.data != null) {
                PMWesMedMedicineVo data = result.data;
                List<PMWesMedMedicineDetailsVo> list = data.details;
                pmWesternMedicineAdapter = new PMWesternMedicineAdapter(PMMedicineDetailActivity.this, list);
                lv_listview.setAdapter(pmWesternMedicineAdapter);
                tv_deptName.setText(data.deptName);
                tv_doctorName.setText(data.doctorName);
                tv_total_money.setText(data.totalFee);
                tv_feeName.setText(data.feeName);
                // Western results carry no usage text, so the remark row is hidden.
                rl_remark.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads details for fee type "23"; unlike the western task it also shows the usage text in the
     * remark row.
     */
    class PMHerbalMedicineDetailTask extends AsyncTask<Void, Void, ResultModel<PMHerbalMedicineVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<PMHerbalMedicineVo> doInBackground(Void... unused) {
            return getFeeDetail(PMHerbalMedicineVo.class);
        }

        @Override
        protected void onPostExecute(ResultModel<PMHerbalMedicineVo> result) {
            closeLoadingDialog();
            if (result.statue == 1 && result.data != null) {
                PMHerbalMedicineVo data = result.data;
                List<PMHerbalMedicineDetailsVo> list = data.details;
                pmChineseHerbalMedicineAdapter = new PMChineseHerbalMedicineAdapter(PMMedicineDetailActivity.this, list);
                lv_listview.setAdapter(pmChineseHerbalMedicineAdapter);
                tv_deptName.setText(data.deptName);
                tv_doctorName.setText(data.doctorName);
                tv_total_money.setText(data.totalFee);
                tv_feeName.setText(data.feeName);
                // The usage returned with the herbal prescription becomes the remark text, and its
                // row is made visible.
                tv_remark.setText(data.usage);
                rl_remark.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both fields are passed, although initData assigned at most one of them, so a load still
        // running when the screen closes is cancelled.
        AsyncTaskUtil.cancelTask(pmHerbalMedicineDetailTask);
        AsyncTaskUtil.cancelTask(pmWesternMedicineDetailTask);
    }
}
