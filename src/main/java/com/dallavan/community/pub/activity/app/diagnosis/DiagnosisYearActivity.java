/*
 * Shows one year's visit records for the logged-in user in a pull-to-refresh list. onCreate reads
 * the year from the Intent, builds the views and starts a GetDataTask. The same task is started
 * again by pull-to-refresh and by the error layout's retry button. Each run fetches the first page
 * in the background, then either swaps the result into dataList and notifies ItemAdapter, or
 * switches to the empty or error view. Tapping a row opens DiagnosisDetailActivity with that row's
 * record.
 */
package com.dallavan.community.pub.activity.app.diagnosis;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.app.diagnosis.DiagnosisRecord;

import java.util.ArrayList;

/***********
 * 就诊记录 按年份列表
 */
public class DiagnosisYearActivity extends BaseActivity implements WaterDropListView.IWaterDropListViewListener {
    /**
     * Used by ItemAdapter to inflate new row views.
     */
    LayoutInflater mLayoutInflater;
    WaterDropListView waterDropListView;
    ItemAdapter adapter;
    /**
     * Backing list for ItemAdapter. A successful fetch replaces this whole reference rather than
     * filling it in place, which works because the adapter reads the field on every call.
     */
    ArrayList<DiagnosisRecord> dataList = new ArrayList<DiagnosisRecord>();
    /**
     * Holds the most recently started fetch; each start overwrites it, and onDestroy cancels
     * whatever it holds then.
     */
    GetDataTask task;
    /**
     * Year taken from the Intent extra "year", used both as the title and as the request's year
     * parameter.
     */
    String year;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_waterlist_nodriver);
        mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The year must be read before findView, which sets it as the title, and before the task,
        // which sends it.
        year = getIntent().getStringExtra("year");
        findView();
        task = new GetDataTask();
        // findView runs first, so the adapter and list already exist when onPostExecute touches
        // them.
        task.execute();
    }

    public void findView() {
        findActionBar();
        actionBar.setTitle(year+"");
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
        adapter = new ItemAdapter();
        waterDropListView = findViewById(R.id.waterDropListView);
        waterDropListView.setOverScrollMode(WaterDropListView.OVER_SCROLL_NEVER);
        waterDropListView.setAdapter(adapter);
        waterDropListView.setWaterDropListViewListener(this);
        // Only one page is ever requested, so load-more is switched off and onLoadMore stays
        // empty.
        waterDropListView.setPullLoadEnable(false);
        // EmptyLayout wraps the list to show the empty and error states, and its error button
        // retries the fetch.
        mEmptyLayout = new EmptyLayout(baseContext, waterDropListView);
        mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
    }

    // 加载失败后点击重试
    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            task = new GetDataTask();
            task.execute();
        }
    };

    @Override
    public void onRefresh() {
        // A refresh asks for the same first page again, and a non-empty result replaces the list.
        task = new GetDataTask();
        task.execute();
    }

    @Override
    public void onLoadMore() {
    }

    class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public DiagnosisRecord getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            final DiagnosisRecord record = dataList.get(position);
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = mLayoutInflater.inflate(R.layout.diagnosis_item, null);
                holder.diagnosis = view.findViewById(R.id.diagnosis);
                holder.date = view.findViewById(R.id.date);
                holder.hosname = view.findViewById(R.id.hosname);
                view.setTag(holder);
            } else
                holder = (ViewHolder) view.getTag();

            holder.diagnosis.setText(record.diagnosis);
            holder.date.setText(record.date);
            holder.hosname.setText(record.hosname);

            // The listener is rebuilt on every bind, so it captures this position's record rather
            // than the one from a recycled row.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(baseContext, DiagnosisDetailActivity.class);
                    intent.putExtra("record", record);
                    startActivity(intent);
                }
            });
            return view;
        }

        public class ViewHolder {
            public TextView diagnosis, date, hosname;
        }
    }

    // 现栓联网线程
    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<DiagnosisRecord>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<DiagnosisRecord>> doInBackground(Void... params) {
            // Asks auth/diagnosis/listByYear for page 1 with pageSize 50, so no more than the
            // first 50 records are requested. idcard, id and sn from loginUser identify the user.
            return HttpApi.getInstance().parserArray(DiagnosisRecord.class, "auth/diagnosis/listByYear",
                    new BsoftNameValuePair("idcard", loginUser.idcard),
                    new BsoftNameValuePair("year", year),
                    new BsoftNameValuePair("pageNo", "1"),
                    new BsoftNameValuePair("pageSize", "50"),
                    new BsoftNameValuePair("id", loginUser.id),
                    new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DiagnosisRecord>> result) {
            super.onPostExecute(result);
            // A null result, or any statue other than 1, shows the error view. Statue 1 with a
            // null or empty list shows the empty view. Only a non-empty list replaces dataList.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        dataList = result.list;
                        adapter.notifyDataSetChanged();
                    } else {
                        showEmptyView();
                    }

                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
            // Runs on every outcome, so the pull-to-refresh header closes whether the load
            // succeeded, came back empty or failed.
            waterDropListView.stopRefresh();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the fetch held in task when the activity is destroyed.
        AsyncTaskUtil.cancelTask(task);
    }

}
