/*
 * Lists the signed-in user's past doctor visits with their evaluation state and routes each row to
 * either a read-only view of an evaluation or a form to submit one. On creation the activity
 * checks that the user has an ID-card number and otherwise sends them to the profile screen.
 * GetDataTask fetches the list in the background and hands it to ItemAdapter, which owns the
 * shared dataList backing the WaterDropListView. The first fetch starts from onCreate. Later
 * fetches come from pull-to-refresh, the empty layout's error button, and a successful return from
 * the submit screen.
 */
package com.dallavan.community.pub.activity.app.appoint.pub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.bitmap.IndexUrlCache;
import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.view.FooterView;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.app.tanklib.waterdroplistview.WaterDropListView.IWaterDropListViewListener;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.activity.my.info.MyInfoActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.app.SatisfiedVo;
import com.dallavan.community.pub.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class PubAppointSatisfiedActivity extends BaseActivity implements IWaterDropListViewListener {

    ArrayList<SatisfiedVo> dataList=new ArrayList<>();
    ItemAdapter adapter;
    WaterDropListView waterDropListView;
    GetDataTask getDataTask;
    FooterView footerView;
    LayoutInflater mLayoutInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_waterlist);
        // Without an ID-card number the activity shows a toast, opens MyInfoActivity and finishes,
        // so no views are bound and no fetch starts.
        if(StringUtil.isEmpty(loginUser.idcard)){
            Toast.makeText(baseContext,"证件号码还未填写，请先完善！",Toast.LENGTH_SHORT).show();
            Intent intent=new Intent(baseContext,MyInfoActivity.class);
            startActivity(intent);
            finish();
        }else{
            // urlMap must exist before the adapter's getView runs, because each row with a header
            // image records its URL there.
            urlMap=new IndexUrlCache();
            mLayoutInflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            findView();
            // The first load; the task shows the loading view and fills the adapter when it
            // returns.
            getDataTask=new GetDataTask();
            getDataTask.execute();
        }
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("就医评价");
        actionBar.setBackAction(new BsoftActionBar.Action() {

            @Override
            public void performAction(View view) {
                finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        adapter=new ItemAdapter();
        waterDropListView=(WaterDropListView)findViewById(R.id.waterDropListView);
        waterDropListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        waterDropListView.setAdapter(adapter);
        waterDropListView.setWaterDropListViewListener(this);
        // Loading more is turned off, so the list only supports pull-to-refresh and onLoadMore has
        // nothing to do.
        waterDropListView.setPullLoadEnable(false);
        // The empty layout wraps the list for the loading, empty and error states, and its error
        // button starts a new fetch.
        mEmptyLayout=new EmptyLayout(baseContext, waterDropListView);
        mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
    }

    private OnClickListener mErrorClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // A fresh task is created each time because an AsyncTask instance can be executed only
            // once.
            getDataTask=new GetDataTask();
            getDataTask.execute();
        }
    };

    /**
     * The adapter reads and replaces the activity's dataList field directly, so that field is the
     * single source the list draws from.
     */
    class ItemAdapter extends BaseAdapter {

        public ItemAdapter() {

        }

        /**
         * Appends to the current list; null or empty input is ignored and triggers no redraw.
         */
        public void addMoreData(List<SatisfiedVo> msgs) {
            if (msgs != null && msgs.size() > 0) {
                dataList.addAll(msgs);
                notifyDataSetChanged();
            }
        }

        public void addData(ArrayList<SatisfiedVo> datas){
            if (datas != null && datas.size() > 0) {
                // Replaces the list with a copy of the input rather than appending; null or empty
                // input leaves an empty list.
                dataList = new ArrayList<>(datas);
            }else{
                dataList=new ArrayList<>();
            }
            notifyDataSetChanged();
        }

        public void clear() {
            dataList.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public SatisfiedVo getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions, so they change whenever the list is replaced.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parentViewGroup) {
            ViewHolder holder = null;
            // A new row inflates the item layout and caches its child views in a ViewHolder tag,
            // and a recycled row reuses that holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.pubappoint_satisfied_item, null);
                holder.name=(TextView)convertView.findViewById(R.id.name);
                holder.time=(TextView)convertView.findViewById(R.id.time);
                holder.orgname=(TextView)convertView.findViewById(R.id.orgname);
                holder.submitText=(TextView)convertView.findViewById(R.id.submitText);
                holder.submitImg=(ImageView)convertView.findViewById(R.id.submitImg);
                holder.header=(RoundImageView)convertView.findViewById(R.id.header);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final SatisfiedVo item=getItem(position);
            // Called on every bind before either branch sets the header, since the row may be a
            // recycled one.
            holder.header.resertStates();
            if(!StringUtil.isEmpty(item.header)){
                holder.header.setImageUrl(HttpApi.getImageUrl(item.header,2),2, HttpApi.getDefaultDoctorHeader(item.sexcode));
                // Records this row's header URL under its position in the activity-wide urlMap.
                urlMap.add(position,HttpApi.getImageUrl(item.header,2));
            }else{
                holder.header.setImageResource(R.drawable.doc_header_man);
            }
            holder.name.setText(item.doctorname+"    "+item.professionaltitle+"    "+item.deptname);
            holder.time.setText("就诊时间："+DateUtil.getDateTime(DateUtil.format3,item.workdate));
            holder.orgname.setText(item.orgname);
            // Status 1 shows the image marker and hides the text marker; any other status shows
            // the text marker instead.
            if(item.status==1){
            	holder.submitText.setVisibility(View.GONE);
            	holder.submitImg.setVisibility(View.VISIBLE);
            }else{
            	holder.submitText.setVisibility(View.VISIBLE);
            	holder.submitImg.setVisibility(View.GONE);
            }
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                	// Example: a row with status 1 opens the read-only info screen, and a row with
                	// status 0 opens the submit screen and waits for a result.
                	if(item.status==1){
                        Intent intent=new Intent(baseContext,PubAppointSatisfiedInfoActivity.class);
                        intent.putExtra("vo",item);
                        startActivity(intent);
                    }else{
                        Intent intent=new Intent(baseContext,PubAppointSatisfiedSubmitActivity.class);
                        intent.putExtra("vo",item);
                        // Request code 100 is the one onActivityResult checks before reloading the
                        // list.
                        startActivityForResult(intent,100);
                    }
                }
            });
            return convertView;
        }

        public class ViewHolder {
            public TextView name;
            public TextView time;
            public TextView orgname;
            public TextView submit;
            public TextView submitText;
            public RoundImageView header;
            public ImageView submitImg;
        }

    }

    @Override
    public void onRefresh() {
        getDataTask=new GetDataTask();
        getDataTask.execute();
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Runs one list request per execution, toggles the loading indicators around it, and decides
     * between the data, empty and error states.
     */
    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<SatisfiedVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            actionBar.startTitleRefresh();
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<SatisfiedVo>> doInBackground(Void... params) {
            // Requests a single window with start 1 and length 100, identified by the user's sn
            // and id; no later page is ever requested.
            return HttpApi.getInstance().parserArray(SatisfiedVo.class,"auth/doctorevaluation/list",
            		new BsoftNameValuePair("start","1"),
            		new BsoftNameValuePair("length","100"),
                    new BsoftNameValuePair("sn",loginUser.sn),
                    new BsoftNameValuePair("id",loginUser.id));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<SatisfiedVo>> result) {
            super.onPostExecute(result);
            // A null result or a statue other than 1 shows the error view, while statue 1 with no
            // rows shows the empty view.
            if(result!=null){
                if(result.statue==1){
                    if(result.list!=null&&result.list.size()>0){
                        adapter.addData(result.list);
                    }else{
                        showEmptyView();
                    }
                }else{
                    showErrorView();
                }
            }else{
                showErrorView();
            }
            // The title spinner and the pull-to-refresh header are stopped in every outcome.
            actionBar.endTitleRefresh();
            waterDropListView.stopRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels only the task most recently assigned to getDataTask.
        AsyncTaskUtil.cancelTask(getDataTask);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the submit screen returns RESULT_OK for request 100, so a cancelled
        // submission leaves the list as it was.
        if(resultCode==Activity.RESULT_OK){
            if(requestCode==100){
                getDataTask=new GetDataTask();
                getDataTask.execute();
            }
        }
    }
}
