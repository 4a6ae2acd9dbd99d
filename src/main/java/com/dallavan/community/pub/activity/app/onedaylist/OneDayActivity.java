/*
 * Shows one hospital's daily inpatient bill for the logged-in user. onCreate reads the HosVo
 * passed as extra "hosVo", builds the views, then starts GetDataTask. The task fetches an OneDayVo
 * from "auth/costone/detail" using the hospital's orgid and the user's sn and id. Its
 * onPostExecute then shows the content, the empty text or the error view. show() fills the header
 * from baseInfo and builds one inflated row per cost category, each holding one sub-row per item;
 * getDataTask is replaced on every retry and cancelled in onDestroy.
 */
package com.dallavan.community.pub.activity.app.onedaylist;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.app.onedaylist.CostItemVo;
import com.dallavan.community.pub.model.app.onedaylist.CostVo;
import com.dallavan.community.pub.model.app.onedaylist.HosVo;
import com.dallavan.community.pub.model.app.onedaylist.OneDayVo;

/**
 * 住院一日清单（"hosVo"医院）: the user's stay in that hospital and its costs by category.
 */
public class OneDayActivity extends BaseActivity {
    /**
     * Hospital passed in by the caller; its orgid keys the request, so onCreate reads it before
     * the first task is executed.
     */
    HosVo hosVo;
    TextView tv_hos, tv_date, tv_info, tv_pre_money, tv_balance;
    LinearLayout costLayout;
    /**
     * The most recently started fetch; a retry overwrites this reference, so onDestroy cancels
     * only the newest task.
     */
    GetDataTask getDataTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oneday);
        hosVo = (HosVo) getIntent().getSerializableExtra("hosVo");
        findView();
        // Started after findView so that viewHelper and the text views exist when onPreExecute and
        // onPostExecute use them.
        getDataTask = new GetDataTask();
        getDataTask.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("住院一日清单");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                back();
            }
        });
        tv_hos = (TextView) findViewById(R.id.tv_hos);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_info = (TextView) findViewById(R.id.tv_info);
        tv_pre_money = (TextView) findViewById(R.id.tv_pre_money);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        costLayout = (LinearLayout) findViewById(R.id.costLayout);
        // Wraps the scroll view so the loading, empty and error states can stand in for the
        // content until restore() is called on success.
        viewHelper = new LoadViewHelper(findViewById(R.id.scrollView));
        viewHelper.setEmptyText("您在该医院暂无住院记录");
        // Tapping the empty or error view retries with a fresh task, because an AsyncTask instance
        // can be executed only once.
        viewHelper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDataTask = new GetDataTask();
                getDataTask.execute();
            }
        });
    }

    /**
     * Reads baseInfo and costList directly, so it is called only with a non-null data object (see
     * onPostExecute).
     */
    void show(OneDayVo vo) {
        tv_hos.setText(vo.baseInfo.hosName);
        tv_date.setText(vo.baseInfo.date);
        tv_info.setText(vo.baseInfo.infoStr());
        tv_pre_money.setText(vo.baseInfo.preMoneyStr());
        tv_balance.setText(vo.baseInfo.balanceStr());
        LayoutInflater inflater = LayoutInflater.from(baseContext);
        // Cleared first so that a second successful load replaces the categories instead of
        // appending a second copy.
        costLayout.removeAllViews();
        for (CostVo cost : vo.costList) {
            // Inflated with attachToRoot false so the row gets costLayout's layout params but is
            // added explicitly below, after its items are filled in.
            View row = inflater.inflate(R.layout.item_fee_query_detail_list, costLayout, false);
            ((TextView) row.findViewById(R.id.tv_name)).setText(cost.name);
            ((TextView) row.findViewById(R.id.tv_fee)).setText(cost.costF());
            LinearLayout items = (LinearLayout) row.findViewById(R.id.item_layout);
            for (CostItemVo item : cost.itemList) {
                View sub = inflater.inflate(R.layout.item_oneday_cost, items, false);
                ((TextView) sub.findViewById(R.id.tv_name)).setText(item.name);
                ((TextView) sub.findViewById(R.id.tv_info)).setText(item.info());
                ((TextView) sub.findViewById(R.id.tv_cost)).setText(item.totalCostF());
                items.addView(sub);
            }
            // Made visible for every category, including one whose itemList is empty and which
            // therefore shows no sub-rows.
            items.setVisibility(View.VISIBLE);
            costLayout.addView(row);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the last started fetch when the screen is destroyed.
        AsyncTaskUtil.cancelTask(getDataTask);
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<OneDayVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<OneDayVo> doInBackground(Void... params) {
            return HttpApi.getInstance().parserData(OneDayVo.class, "auth/costone/detail",
                    new BsoftNameValuePair("orgid", hosVo.orgid),
                    new BsoftNameValuePair("sn", loginUser.sn),
                    new BsoftNameValuePair("id", loginUser.id));
        }

        @Override
        protected void onPostExecute(ResultModel<OneDayVo> result) {
            super.onPostExecute(result);
            // statue 1 is success. Success with null data means no stay at this hospital and shows
            // the empty text set in findView. A null result or any other code shows the error view
            // with the server message, if there is one.
            if (result != null && result.statue == 1) {
                if (result.data != null) {
                    viewHelper.restore();
                    show(result.data);
                } else {
                    showEmptyView();
                }
            } else {
                showErrorView(result != null ? result.message : null);
            }
        }
    }
}
