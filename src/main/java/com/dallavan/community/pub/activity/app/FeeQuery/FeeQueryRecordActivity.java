/*
 * Lists the user's clinic visits at one hospital, taken from the "vo" extra, by calling
 * "auth/clinicfee/findClinicFee" with the user's sn and the hospital's orgid. The first load in
 * onCreate and every pull-to-refresh through onRefresh start a new GetDataTask. Its onPostExecute
 * switches among data, empty and error views and then ends the refresh. Tapping the title opens
 * FeeQueryHosActivity in fromRecord mode with request 100; a hospital that comes back replaces
 * hosVo, renames the title and reloads. Tapping a visit opens FeeQueryDetailActivity with both the
 * visit and the hospital.
 */
package com.dallavan.community.pub.activity.app.FeeQuery;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.adapter.m.BaseAdapter;
import com.dallavan.community.pub.activity.adapter.m.ViewHolder;
import com.dallavan.community.pub.activity.app.consult.ConSearchListActivity;
import com.dallavan.community.pub.activity.base.BaseFrameActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.app.feeQuery.FeeRecordVo;
import com.dallavan.community.pub.model.app.onedaylist.HosVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：就诊记录
 */
public class FeeQueryRecordActivity extends BaseFrameActivity implements View.OnClickListener {
    private ListView mListView;
    private MyAdapter adapter;
    GetDataTask mTask;
    private TextView title;
    private ImageView iv_back;
    private List<FeeRecordVo> dataList = new ArrayList<>();
    /**
     * Currently selected hospital; when null the title keeps its layout text and the request sends
     * an empty orgid.
     */
    HosVo hosVo;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fee_query_clinic_record);
        // Read before findView, which puts the hospital name into the title.
        hosVo = (HosVo) getIntent().getSerializableExtra("vo");
        findView();
        mTask = new GetDataTask();
        mTask.execute();

    }
    @Override
    public void onRefresh() {
        // Each refresh builds a new task, since an AsyncTask instance can run only once.
        mTask = new GetDataTask();
        mTask.execute();
    }

    @Override
    public boolean isEmpty() {
        // True when the adapter holds no rows.
        return adapter.getCount() <= 0;
    }

    @Override
    public void findView() {
        title = (TextView) findViewById(R.id.title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        if (hosVo != null) {
            title.setText(hosVo.orgname);
        }
        // The title works as a hospital switcher; onClick dispatches on view id for both the title
        // and the back icon.
        title.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.listView);
        initPtrFrameLayout();
        viewHelper.setEmptyText("您还没有该医院的就诊记录哦");
        adapter = new MyAdapter(this, R.layout.item_fee_query_clinic_record);
        mListView.setAdapter(adapter);
    }

    // ------------------------------------------搜索框--------------------------------------------------------------
    // 弹出搜索页面
    public void openSearch() {
        Intent intent = new Intent(baseContext, ConSearchListActivity.class);
        startActivity(intent);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title:
                // Reopens the hospital list in pick mode; the chosen hospital arrives in
                // onActivityResult with request and result code 100.
                Intent intent = new Intent(baseContext, FeeQueryHosActivity.class);
                intent.putExtra("fromRecord", true);
                startActivityForResult(intent, 100);
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(mTask);
    }

    /**
     * 适配器
     */
    class MyAdapter extends BaseAdapter<FeeRecordVo> {


        public MyAdapter(Context context, int layoutID) {
            super(context, layoutID);
        }

        @Override
        public void initItemView(int position, View convertView, final ViewGroup parent) {

            final FeeRecordVo item = getItem(position);
            TextView tv_org = ViewHolder.get(convertView, R.id.tv_org);
            TextView tv_dept = ViewHolder.get(convertView, R.id.tv_dept);
            TextView tv_date = ViewHolder.get(convertView, R.id.tv_date);

            tv_org.setText(item.name);
            tv_dept.setText(item.deptname);
            tv_date.setText(item.clinicdate);


            // The click passes the visit together with the current hospital to the detail screen.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(baseContext, FeeQueryDetailActivity.class);
                    intent.putExtra("feeRecordVo",item);
                    intent.putExtra("hosVo",hosVo);
                    startActivity(intent);
                }
            });
        }
    }


    // *********************************** 刷新页面 ***********************************************************************************
    private class GetDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<FeeRecordVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<FeeRecordVo>> doInBackground(String... params) {
            // With no hospital selected the request still goes out, using an empty orgid.
            String orgid = "";
            if (hosVo != null) {
                orgid = hosVo.orgid;
            }
            return HttpApi.getInstance().parserArray(FeeRecordVo.class
                    , "auth/clinicfee/findClinicFee"
                    , new BsoftNameValuePair("sn", loginUser.sn)
                    , new BsoftNameValuePair("orgid", orgid));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<FeeRecordVo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        viewHelper.restore();
                        adapter.set(result.list);
                        adapter.notifyDataSetChanged();
                    } else {
                        showEmptyView();
                    }
                } else {
                    // A message that StringUtil treats as empty is replaced by "" before it
                    // reaches the error view.
                    String msg = result.message;
                    if (StringUtil.isEmpty(msg)) {
                        msg = "";
                    }
                    showErrorView(msg);
                }
            } else {
                showErrorView();
            }
            // Runs on every outcome, including the first load, so the pull-to-refresh indicator
            // always stops.
            frame.refreshComplete();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The null check covers a pick screen that closed without returning data; the list reloads
        // only when a hospital actually came back.
        if (requestCode == 100 && resultCode == 100 && data != null) {
            hosVo = (HosVo) data.getSerializableExtra("vo");
            if (hosVo != null) {
                title.setText(hosVo.orgname);
                onRefresh();
            }
        }
    }
}
