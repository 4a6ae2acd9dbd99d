/*
 * Shows a year's readings of one monitor type as a list of months with counts, one year at a time,
 * and opens MonListActivity for a tapped month. GetDataTask posts the monitor type, a year, and
 * the user's id and sn to the listByYear endpoint. The first request sends no year, and its reply
 * supplies the list of years, which the left and right arrows then step through by index. The
 * reply also fills the month list and may replace the target passed on to the detail screen.
 * Loading starts the first time the fragment is hinted, which also subscribes it to EventBus;
 * there a new reading restarts the year lookup and a target event replaces the target.
 */
package com.dallavan.community.pub.activity.app.monitor2.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.adapter.m.BaseAdapter;
import com.dallavan.community.pub.activity.adapter.m.ViewHolder;
import com.dallavan.community.pub.activity.app.monitor2.MonListActivity;
import com.dallavan.community.pub.activity.base.BaseFrameFragment;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.monitor2.MonDataVo;
import com.dallavan.community.pub.model.monitor2.MonListMonthVo;
import com.dallavan.community.pub.model.monitor2.MonListVo;
import com.dallavan.community.pub.model.monitor2.MonTarget;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MonthListFragment extends BaseFrameFragment {
    public ListView listView;
    private ImageView ivLeft,ivRight;
    private TextView tvDate;
    /**
     * Read from the "monitorType" argument and stays 0 when no arguments were given; it is sent
     * with every request and passed on to the detail screen.
     */
    private int monitorType;

    private List<MonListMonthVo> dataList=new ArrayList<>();
    /**
     * Years offered by the server, in the order received; filled only from a reply to a request
     * sent while isFirst is true.
     */
    private List<Integer> yearList=new ArrayList<>();
    /**
     * Index into yearList of the year on display; it stays -1 until the first year list arrives,
     * after which it starts at the last element.
     */
    private int currentYearIndex =-1;
    /**
     * While true, the request sends an empty year and the reply's year list replaces yearList. It
     * is cleared once a successful reply has brought the years.
     */
    private boolean isFirst = true;
    private MyAdapter adapter;

    /**
     * Target last received, from a reply or an EventBus event; it may still be null when a month
     * is tapped.
     */
    private MonTarget target;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_monitor2_list, container, false);
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle!=null){
            monitorType = bundle.getInt("monitorType");
        }
        findView();
        setListener();
    }

    private void setListener() {
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before any year list has arrived there is nothing to step through, so the tap is
                // ignored without a toast.
                if(yearList==null||yearList.size()==0){
                    return;
                }
                // Steps one year toward the start of yearList; at index 0 only the toast appears
                // and nothing is fetched.
                if((currentYearIndex -1)>=0){
                    currentYearIndex--;
                    getData();
                }else {
                    Toast.makeText(application,"没有数据了",Toast.LENGTH_SHORT).show();
                }
            }
        });
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(yearList==null||yearList.size()==0){
                    return;
                }
                // Steps toward the end of yearList; at the last index only the toast appears.
                if((currentYearIndex +1)<yearList.size()){
                    currentYearIndex++;
                    getData();
                }else {
                    Toast.makeText(application,"没有数据了",Toast.LENGTH_SHORT).show();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The detail screen gets the monitor type, the current target (possibly null) and
                // the tapped month record.
                Intent i=new Intent(baseContext,MonListActivity.class);
                i.putExtra("monitorType",monitorType);
                i.putExtra("target",target);
                i.putExtra("monthVo",(Serializable) adapter.getItem(position));
                startActivity(i);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the year on display, or repeats the year-less request while
        // isFirst is still true.
        getData();
    }

    private void getData() {
        if(isFirst){
            mTask = new GetDataTask();
            mTask.execute();
        }else {
            // Example: with three years and currentYearIndex 1, the middle year is requested and
            // written to tvDate at once, before the reply arrives.
            String year= String.valueOf(yearList.get(currentYearIndex));
            mTask = new GetDataTask();
            mTask.execute(year);

            tvDate.setText(year);
        }
    }

    @Override
    public boolean isEmpty() {
        // Counts adapter rows, so the fragment counts as empty only when no month rows are loaded.
        return adapter.getCount()==0;
    }

    @Override
    public void startHint() {
        // Runs once per fragment instance: the first hint starts a year-less load and subscribes
        // to EventBus, and later hints do nothing.
        if (!isLoaded) {
            mTask = new GetDataTask();
            mTask.execute();
            EventBus.getDefault().register(this);
            isLoaded = true;
        }
    }

    @Override
    public void endHint() {

    }

    void findView() {
        tvDate=(TextView) mainView.findViewById(R.id.tv_date);
        ivLeft=(ImageView) mainView.findViewById(R.id.iv_left);
        ivRight=(ImageView) mainView.findViewById(R.id.iv_right);
        listView = (ListView) mainView.findViewById(R.id.listView);
        initPtrFrameLayout(mainView);
        adapter=new MyAdapter(getActivity(), R.layout.item_xy_month);
        listView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(mTask);
        EventBus.getDefault().unregister(this);
    }

    class MyAdapter extends BaseAdapter<MonListMonthVo> {

        public MyAdapter(Context context, int layoutID) {
            super(context, layoutID);
        }

        @Override
        public void initItemView(int position, View convertView, ViewGroup parent) {
            MonListMonthVo item=getItem(position);

            TextView tvTitle=ViewHolder.get(convertView,R.id.tv_title);
            TextView tvTimes=ViewHolder.get(convertView,R.id.tv_times);

            tvTitle.setText(item.monthStr()+"月");
            tvTimes.setText(item.total+"次");
        }
    }

    GetDataTask mTask;
    private class GetDataTask extends AsyncTask<String, Void, ResultModel<MonListVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<MonListVo> doInBackground(String... params) {
            // A task started without a year leaves it to the server.
            return HttpApi.getInstance().parserData(MonListVo.class,
                    "auth/healthmonitor/listByYear", new BsoftNameValuePair("monitortype", String.valueOf(monitorType)),
                    new BsoftNameValuePair("year", params.length == 0 ? "":params[0]),
                    new BsoftNameValuePair("id", loginUser.id),
                    new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<MonListVo> result) {
            super.onPostExecute(result);
            // A null result skips every view update, but refreshComplete below still ends the
            // pull-to-refresh.
            if (result != null) {
                if (result.statue==1) {
                    if(result.data!=null){

                        // yearlist holds the month rows of the requested year, not the years; when
                        // it is empty, the empty view is shown instead.
                        if(result.data.yearlist != null && result.data.yearlist.size()>0){

                            viewHelper.restore();

                            dataList=result.data.yearlist;

                            adapter.set(dataList);
                            adapter.notifyDataSetChanged();
                        }else {
                            showEmptyView();
                        }

                        // A reply without a target keeps the earlier one.
                        if(result.data.target!=null){
                            target=result.data.target;
                        }
                        // Years are taken only from a year-less request; replies for a chosen year
                        // leave yearList and the index alone. Example: three years give index 2,
                        // so the last one is shown.
                        if(isFirst && result.data.year!=null && result.data.year.size()>0){
                            yearList=result.data.year;
                            currentYearIndex =yearList.size()-1;
                        }

                        if(isFirst && yearList!=null && yearList.size()>0){
                            tvDate.setText(String.valueOf(yearList.get(currentYearIndex)));
                        }

                        // Stays true while no years are known, so the next load is again sent
                        // without a year. If yearList kept earlier years, it turns false even when
                        // this reply brought none.
                        isFirst=yearList.isEmpty();
                    }else{
                        showEmptyView();
                    }
                } else {
                    result.showToast(baseContext);
                    showErrorView();
                }
            }

            frame.refreshComplete();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTarget(MonTarget target){
        // Only stores the target for the next tap; the list is not reloaded.
        this.target = target;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdd(MonDataVo dataVo){
        // Drops the running request and sends a year-less one, so after a reading is added the
        // year list and index are rebuilt from the server.
        AsyncTaskUtil.cancelTask(mTask);
        isFirst = true;
        getData();
    }
}
