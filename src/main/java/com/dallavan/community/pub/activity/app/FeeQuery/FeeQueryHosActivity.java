/*
 * Shows a list of hospitals loaded from the "auth/clinicfee/org" endpoint, with a wrapped row of
 * previously chosen hospitals above it that comes from the application object's history. Picking a
 * hospital from either place adds it to that history. It then either returns the hospital to the
 * caller with result code 100, when the "fromRecord" extra was set, or opens
 * FeeQueryRecordActivity with the hospital as the "vo" extra. The search action opens
 * FeeQuerySearchActivity; in fromRecord mode it is started for result 100, and onActivityResult
 * passes its answer on to this screen's own caller. onCreate calls findView before createHisView
 * because the history row uses views and padding that findView sets up.
 */
package com.dallavan.community.pub.activity.app.FeeQuery;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.LinearLineWrapLayout;
import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.adapter.m.BaseAdapter;
import com.dallavan.community.pub.activity.adapter.m.ViewHolder;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.app.onedaylist.HosVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：医院列表
 */
public class FeeQueryHosActivity extends BaseActivity {
    ListView listView;
    /**
     * True when FeeQueryRecordActivity opened this screen to switch hospitals; selection then
     * returns a result instead of opening a new record screen.
     */
    boolean fromRecord;

    LinearLineWrapLayout hisItemLayout;
    LinearLayout hisLayout;
    /**
     * Ten density-independent pixels converted to pixels in findView; createAppView reads it for
     * chip margins, so findView must have run first.
     */
    int padding10;
    LayoutInflater mLayoutInflater;

    public List<HosVo> dataList = new ArrayList<>();
    private FeeQueryHosAdapter adapter;
    GetDataTask getDataTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fee_query_hospitals);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        fromRecord = getIntent().getBooleanExtra("fromRecord", false);
        // Must come before createHisView, which needs hisItemLayout, hisLayout and padding10 from
        // here.
        findView();
        createHisView();
        getDataTask = new GetDataTask();
        getDataTask.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("费用查询");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                onBackPressed();
            }
        });
        actionBar.addAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_top_search;
            }

            @Override
            public void performAction(View view) {
                Intent intent = new Intent(baseContext, FeeQuerySearchActivity.class);
                // In pick mode the search screen is started for result so that a hospital picked
                // there can come back through onActivityResult.
                if (fromRecord) {
                    intent.putExtra("fromRecord", fromRecord);
                    startActivityForResult(intent, 100);
                } else {
                    startActivity(intent);
                }
            }
        });

        listView = (ListView) findViewById(R.id.listView);
        adapter = new FeeQueryHosAdapter(baseContext, R.layout.item_fee_query_hos);
        listView.setAdapter(adapter);

        hisLayout = (LinearLayout) findViewById(R.id.hisLayout);
        hisItemLayout = (LinearLineWrapLayout) findViewById(R.id.itemLayout);

        padding10 = DensityUtil.dip2px(baseContext, 10);

        // The helper swaps the list for loading, empty or error views; tapping it starts a new
        // GetDataTask because an AsyncTask instance can be executed only once.
        viewHelper = new LoadViewHelper(listView);
        viewHelper.setEmptyText("暂无医院数据哦");
        viewHelper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDataTask = new GetDataTask();
                getDataTask.execute();
            }
        });
    }

    /**
     * Rebuilds the history row from scratch on each call by removing old chips and adding one per
     * stored hospital; a null or empty history hides the whole section.
     */
    void createHisView() {
        hisItemLayout.removeAllViews();
        List<HosVo> list = application.getHisFeeQueryHos();
        if (list != null && list.size() > 0) {
            for (final HosVo vo : list) {
                View view = createAppView(vo.orgname, vo);
                hisItemLayout.addView(view);
            }
            hisLayout.setVisibility(View.VISIBLE);
        } else {
            hisLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The inflated root is cast straight to TextView, so the chip layout's root must be a
     * TextView; margins are padding10 on the left and half of padding10 above and below.
     */
    View createAppView(String title, final HosVo vo) {
        View convertView = mLayoutInflater.inflate(R.layout.item_fee_query_his_hos, null);
        LinearLineWrapLayout.LayoutParams params = new LinearLineWrapLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(padding10, padding10 / 2, 0, padding10 / 2);
        convertView.setLayoutParams(params);

        TextView tv = (TextView) convertView;
        tv.setText(title);

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (vo != null) {
                    getIntent(vo);
                }
            }
        });
        return convertView;
    }

    /**
     * Shared selection path for list rows and history chips; the hospital is recorded in history
     * before either branch runs. Result code 100 is what FeeQueryRecordActivity.onActivityResult
     * checks for.
     */
    private void getIntent(HosVo vo) {
        Intent intent = new Intent();
        intent.putExtra("vo", vo);
        application.addHisFeeQueryHos(vo);
        if (fromRecord) {
            setResult(100, intent);
            finish();
        } else {
            intent.setClass(baseContext, FeeQueryRecordActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any outstanding load when the screen is destroyed.
        AsyncTaskUtil.cancelTask(getDataTask);
    }

    class FeeQueryHosAdapter extends BaseAdapter<HosVo> {

        public FeeQueryHosAdapter(Context context, int layoutID) {
            super(context, layoutID);
        }

        @Override
        public void initItemView(final int position, View convertView, ViewGroup parent) {

            final HosVo item = getItem(position);
            TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
            final View v_divider = ViewHolder.get(convertView, R.id.v_divider);

            tv_name.setText(item.orgname);

            // Hides the divider under the last row only, e.g. with three hospitals rows 0 and 1
            // show it and row 2 does not; the else branch is needed because row views are
            // recycled.
            if (position == getCount() - 1) {
                v_divider.setVisibility(View.GONE);
            } else {
                v_divider.setVisibility(View.VISIBLE);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getIntent(item);
                }
            });
        }
    }

    //================================== 异步加载数据 ======================================
    private class GetDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<HosVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<HosVo>> doInBackground(String... params) {
            // Sends only the user's sn; the search screen calls the same endpoint with an added
            // keyword.
            return HttpApi.getInstance().parserArray(HosVo.class
                    , "auth/clinicfee/org"
                    , new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<HosVo>> result) {
            super.onPostExecute(result);
            // A null result shows a generic error; statue other than 1 shows the server message;
            // statue 1 with a null or empty list shows the empty view; otherwise the list is
            // restored and filled.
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
                    showErrorView(result.message);
                }
            } else {
                showErrorView();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes a hospital chosen in search back to this screen's caller unchanged, then closes,
        // so the record screen receives it as if it had been picked here.
        if (requestCode == 100 && resultCode == 100) {
            setResult(100, data);
            finish();
        }
    }
}
