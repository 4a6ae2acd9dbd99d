/*
 * Shows step-count monitoring data: a background task fetches every time range for the monitor
 * type and the logged-in user. The newest reading fills the date, value and SportView gauge, and a
 * line chart plots the 7-, 30- or 365-day list picked in the segmented control. The loaded data
 * and the goal target are shared fields read by setData, setChartData, the segment listener and
 * the goal button. onActivityCreated binds views before starting the first load, since
 * onPostExecute writes to them. After startHint registers with EventBus, a posted MonTarget
 * redraws with the new goal and a posted MonDataVo restarts the load.
 */
package com.dallavan.community.pub.activity.app.monitor2.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.doctor.fragment.BaseFragment;
import com.dallavan.community.pub.activity.app.monitor2.BaseInfoSettingActivity;
import com.dallavan.community.pub.activity.app.monitor2.view.SportView;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.monitor2.MonAllVo;
import com.dallavan.community.pub.model.monitor2.MonBaseDataVo;
import com.dallavan.community.pub.model.monitor2.MonDataVo;
import com.dallavan.community.pub.model.monitor2.MonTarget;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.XLabels;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TreeSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class YDFragment extends BaseFragment{

    TextView tvDate;
    TextView tvValue;
    TextView tvGoal;
    ImageView ivGoal;
    SegmentedGroup segmentedGroup;
    RadioButton btn7;
    RadioButton btn30;
    RadioButton btn365;
    SportView sportView;
    LineChart mChart;

    /**
     * Read from the fragment arguments and sent as the "monitortype" request parameter; stays 0
     * when no arguments were given.
     */
    private int monitorType;
    /**
     * Set only by a successful load, after filter; while it is null, segment clicks do nothing.
     */
    MonAllVo data;
    /**
     * Filled from the server's mytarget or from a posted MonTarget; while null the gauge goal is
     * 0, the goal text is not set and the goal button does nothing.
     */
    MonTarget target;

    /**
     * dateFormat1 formats the time of the latest reading, and dateFormat3 labels each chart point
     * as month-day.
     */
    SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    SimpleDateFormat dateFormat2 = new SimpleDateFormat("HH:mm");
    SimpleDateFormat dateFormat3 = new SimpleDateFormat("MM-dd");

    /**
     * Kept so that onAdd and onDestroy can cancel the load in flight before replacing it or
     * leaving.
     */
    GetDataTask mTask;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_yd, container, false);
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt gives 0 when the key is absent.
            monitorType = bundle.getInt("monitorType");
        }

        // Views must be bound before listeners are attached to them and before the load can finish
        // and write into them.
        findView();
        setListener();
        mTask = new GetDataTask();
        mTask.execute();
    }

    private void setListener(){
        segmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(data != null){
                    switch (checkedId){
                        // Each segment button id selects one range list, and all three use
                        // month-day labels.
                        case R.id.btn1:
                            setChartData(data.day_7,dateFormat3);
                            break;
                        case R.id.btn2:
                            setChartData(data.day_30,dateFormat3);
                            break;
                        case R.id.btn3:
                            setChartData(data.day_365,dateFormat3);
                            break;
                    }
                }
            }
        });

        ivGoal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(target != null){
                    Intent intent = new Intent(baseContext, BaseInfoSettingActivity.class);
                    intent.putExtra("target", target);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void startHint() {
        // isLoaded keeps a repeated startHint from registering the same subscriber twice, which
        // EventBus does not allow.
        if (!isLoaded) {
            EventBus.getDefault().register(this);
            isLoaded = true;
        }
    }

    @Override
    public void endHint() {

    }

    void findView() {
        tvDate = (TextView) mainView.findViewById(R.id.tv_date);
        tvValue = (TextView) mainView.findViewById(R.id.tv_value);
        tvGoal = (TextView) mainView.findViewById(R.id.tv_goal);
        ivGoal = (ImageView) mainView.findViewById(R.id.iv_goal);
        segmentedGroup = (SegmentedGroup) mainView.findViewById(R.id.segmented);
        btn7 = (RadioButton) mainView.findViewById(R.id.btn1);
        btn30 = (RadioButton) mainView.findViewById(R.id.btn2);
        btn365 = (RadioButton) mainView.findViewById(R.id.btn3);
        sportView = (SportView) mainView.findViewById(R.id.sport_view);
        segmentedGroup.setTintColor(getActivity().getResources().getColor(R.color.actionbar_bg));

        mChart = (LineChart) mainView.findViewById(R.id.chart);
        createChart();
    }

    void createChart() {
        // Sets the chart up once: the y axis is not forced to start at zero, point values are
        // hidden, and only the left and bottom borders are drawn.
        mChart.setDrawUnitsInChart(true);
        mChart.setStartAtZero(false);
        mChart.setDrawYValues(false);
        mChart.setDrawBorder(true);
        mChart.setBorderPositions(new BarLineChartBase.BorderPosition[]{
                BarLineChartBase.BorderPosition.LEFT, BarLineChartBase.BorderPosition.BOTTOM});

        XLabels xl = mChart.getXLabels();
        xl.setCenterXLabelText(false);
        xl.setPosition(XLabels.XLabelPosition.BOTTOM);
        xl.setAvoidFirstLastClipping(true);
        xl.setAdjustXLabels(true);
        mChart.setDescription("");
        // Shown while the chart holds no data, which is also the state after setChartData clears
        // it for an empty range.
        mChart.setNoDataTextDescription("无数据，请添加");
        mChart.setHighlightEnabled(true);
        mChart.setTouchEnabled(true);
        // enable scaling and dragging
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);
        mChart.setPinchZoom(true);
        mChart.setHighlightIndicatorEnabled(false);
        mChart.animateX(2000);
    }

    private void setChartData(ArrayList<MonBaseDataVo> dataList, SimpleDateFormat dateFormat) {
        // A null or empty range clears the chart so the no-data text shows instead of the previous
        // range's line.
        if(dataList == null || dataList.size() == 0){
            mChart.clear();
            return;
        }
        mChart.clear();

        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals = new ArrayList<Entry>();
        // The x position is the list index, not the time, so points are evenly spaced even when
        // days are missing; three readings become entries at x 0, 1 and 2, labelled with their
        // adddate.
        for (int i = 0; i < dataList.size(); i++) {
            MonBaseDataVo vo = dataList.get(i);
            xVals.add(dateFormat.format(new Date(vo.adddate)));
            yVals.add(new Entry(vo.jsondata().step, i));
        }

        LineDataSet set1 = new LineDataSet(yVals, "步数");
        set1.setColor(Color.parseColor("#fda73f"));
        set1.setCircleColor(Color.parseColor("#fda73f"));
        set1.setLineWidth(1f);
        set1.setCircleSize(2f);
        set1.setFillAlpha(65);
        set1.setFillColor(Color.BLACK);
        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        dataSets.add(set1); // add the datasets

        // create a data object with the datasets
        LineData data = new LineData(xVals, dataSets);
        // The labels and entries line up by index; this local data hides the field of the same
        // name.
        mChart.setData(data);
        // The 2-second x animation is replayed each time a range is drawn.
        mChart.animateX(2000);
        mChart.invalidate();
    }

    private void setData(){
        // Without a latest reading only the gauge is reset to 0, and the date and value texts keep
        // what they showed before.
        if(data != null && data.last != null){
            MonBaseDataVo vo = data.last;
            // adddate (the time measured) is epoch milliseconds, shown as yyyy-MM-dd HH:mm.
            tvDate.setText(dateFormat1.format(new java.sql.Date(vo.adddate)));
            tvValue.setText(String.valueOf(vo.jsondata().step));
            // A missing target gives the gauge a goal of 0.
            sportView.setValue(vo.jsondata().step, target == null ? 0 : target.step);
        }else{
            sportView.setValue(0, target == null ? 0 : target.step);
        }
        if(target != null){
            tvGoal.setText("我的目标 " + String.valueOf(target.step) + " 步");
        }
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<MonAllVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<MonAllVo> doInBackground(Void... params) {

            // Runs off the main thread; a null result is treated in onPostExecute as a failed
            // load.
            return HttpApi.getInstance().parserData(MonAllVo.class, "auth/healthmonitor/curve",
                    new BsoftNameValuePair("monitortype", String.valueOf(monitorType)),
                    new BsoftNameValuePair("sn", loginUser.sn));
        }

        /**
         * Copies mytarget and last, then rebuilds each range list through a TreeSet. Each list is
         * sorted by the element's natural order, and elements that compare equal are dropped. A
         * null list becomes an empty one, so setChartData never receives null from here. For
         * example, [b, a, a] with a before b becomes [a, b].
         */
        private MonAllVo filter(MonAllVo vo){
            MonAllVo newvo = new MonAllVo();
            newvo.mytarget = vo.mytarget;
            newvo.last = vo.last;
            TreeSet<MonBaseDataVo> ts1 =
                    new TreeSet<MonBaseDataVo>(vo.day_1 == null ? new ArrayList<MonBaseDataVo>() : vo.day_1);
            TreeSet<MonBaseDataVo> ts2 =
                    new TreeSet<MonBaseDataVo>(vo.day_7 == null ? new ArrayList<MonBaseDataVo>() : vo.day_7);
            TreeSet<MonBaseDataVo> ts3 =
                    new TreeSet<MonBaseDataVo>(vo.day_14 == null ? new ArrayList<MonBaseDataVo>() : vo.day_14);
            TreeSet<MonBaseDataVo> ts4 =
                    new TreeSet<MonBaseDataVo>(vo.day_30 == null ? new ArrayList<MonBaseDataVo>() : vo.day_30);
            TreeSet<MonBaseDataVo> ts5 =
                    new TreeSet<MonBaseDataVo>(vo.day_365 == null ? new ArrayList<MonBaseDataVo>() : vo.day_365);
            newvo.day_1 = new ArrayList<MonBaseDataVo>(ts1);
            newvo.day_7 = new ArrayList<MonBaseDataVo>(ts2);
            newvo.day_14 = new ArrayList<MonBaseDataVo>(ts3);
            newvo.day_30 = new ArrayList<MonBaseDataVo>(ts4);
            newvo.day_365 = new ArrayList<MonBaseDataVo>(ts5);
            return newvo;
        }

        @Override
        protected void onPostExecute(ResultModel<MonAllVo> result) {
            super.onPostExecute(result);
            if (result != null) {
                // Status 1 means success; any other status shows the server's own message through
                // showToast.
                if (result.statue == 1) {
                    if (result.data != null) {
                        data = filter(result.data);
                        //读取目标
                        if(data.mytarget != null){
                            target = data.mytarget;
                        }
                        setData();

                        // After every load the chart shows 7 days and checks that segment again.
                        segmentedGroup.check(R.id.btn1);
                        setChartData(data.day_7, dateFormat3);
                    } else {
                        Toast.makeText(baseContext, "数据为空", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending load and drops the EventBus subscription before the fragment goes
        // away.
        AsyncTaskUtil.cancelTask(mTask);
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTarget(MonTarget target){
        this.target = target;
        setData();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdd(MonDataVo vo){
        // A new reading was added, so the old load is cancelled and a new task is built, since an
        // AsyncTask instance can execute only once.
        AsyncTaskUtil.cancelTask(mTask);
        mTask = new GetDataTask();
        mTask.execute();
    }

}
