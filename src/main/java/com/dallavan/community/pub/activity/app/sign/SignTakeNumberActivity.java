/*
 * Lists the user's registrations at one hospital for sign-in and number taking. The hospital
 * arrives as extra "vo": its orgname becomes the title, and its orgid goes with the user's sn to
 * getRegList. getData reloads the list in every onResume, cancelling any running task before
 * starting a new one. The "切换医院" action opens PMSelectHospitalActivity with request code 100, and
 * onActivityResult replaces vo before the reload that follows. Each load ends in exactly one of
 * three states: the list, the empty view or the error view.
 */
package com.dallavan.community.pub.activity.app.sign;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.adapter.sign.SignTakeNumberAdapter;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.app.sign.SignHosVo;
import com.dallavan.community.pub.model.app.signmark.SignOrderListVo;

import java.util.ArrayList;

/**
 * 功能：签到取号 挂号列表
 */
public class SignTakeNumberActivity extends BaseActivity {
    private SignHosVo vo;
    private ListView lv_listview;
    GetDataTask getDataTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_take_number);
        // vo is read by findView for the title and by every request for orgid, so the extra must
        // be present.
        vo = (SignHosVo) getIntent().getSerializableExtra("vo");
        // No fetch happens here: onResume always follows onCreate and starts the first load.
        findView();
    }

    /**
     * 每次回到本页都重新加载，取号后的挂号显示"已取号"
     */
    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle(vo.orgname);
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
        // A text action on the right of the bar. The extra "fromNumber" true goes to the picker,
        // and request code 100 is what onActivityResult checks for.
        actionBar.setRefreshTextView("切换医院", new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return 0;
            }

            @Override
            public void performAction(View view) {
                Intent intent = new Intent(baseContext, PMSelectHospitalActivity.class);
                intent.putExtra("fromNumber", true);
                startActivityForResult(intent, 100);
            }
        });
        lv_listview = (ListView) findViewById(R.id.lv_listview);
        viewHelper = new LoadViewHelper(lv_listview);
        // The empty text appears when the server returns no rows. A tap on the loading, empty or
        // error view retries through getData.
        viewHelper.setEmptyText("暂无挂号记录");
        viewHelper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
    }

    /**
     * The earlier task is cancelled before a new one starts, so at most one fetch is started per
     * call. This matters when onResume and a retry tap come close together, or after a hospital
     * switch.
     */
    private void getData() {
        AsyncTaskUtil.cancelTask(getDataTask);
        getDataTask = new GetDataTask();
        getDataTask.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 切换医院：选中的医院在onResume中加载
        if (requestCode == 100 && resultCode == 100) {
            // On this path data must carry a SignHosVo under "vo", because its orgname is read
            // right away.
            vo = (SignHosVo) data.getSerializableExtra("vo");
            actionBar.setTitle(vo.orgname);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getDataTask);
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<SignOrderListVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<SignOrderListVo>> doInBackground(Void... params) {
            return HttpApi.getInstance().parserArray(
                    SignOrderListVo.class,
                    "auth/signticket/getRegList",
                    new BsoftNameValuePair("sn", loginUser.sn),
                    new BsoftNameValuePair("orgid", vo.orgid));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<SignOrderListVo>> result) {
            super.onPostExecute(result);
            // Statue 1 with a non-empty list shows the rows. Statue 1 with a null or empty list
            // shows "暂无挂号记录". Any other statue shows the error with result.message.
            if (result.statue == 1) {
                if (result.list != null && result.list.size() > 0) {
                    viewHelper.restore();
                    // Each load builds a new adapter from the fresh list, the user's realname and
                    // the current hospital's orgid.
                    lv_listview.setAdapter(new SignTakeNumberAdapter(baseContext, result.list, loginUser.realname, vo.orgid));
                } else {
                    showEmptyView();
                }
            } else {
                showErrorView(result.message);
            }
        }
    }
}
