/*
 * Shows blood-pressure monitoring data: a background request fetches curve records for the chosen
 * monitor type and the logged-in user, filters them, and fills in the latest reading, an arc
 * gauge, the goal labels and a three-line chart. onActivityCreated reads the monitorType argument,
 * binds the views, attaches listeners and starts the first load. After that, the period buttons
 * redraw the chart from the cached data field without a new request. Once startHint has registered
 * the fragment, EventBus delivers target updates, which refresh the labels, and new-record events,
 * which restart the load. The data, target and mTask fields are shared between these paths, and
 * all of them run on the main thread.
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
import com.dallavan.community.pub.activity.app.monitor2.view.ArcView;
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
import java.util.Set;
import java.util.TreeSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * arcView, mChart and the text views are bound in findView, so they stay null until
 * onActivityCreated has run.
 */
public class XYFragment extends BaseFragment { ArcView arcView;
    LineChart mChart;
    SegmentedGroup segmentedGroup;
    RadioButton btn1, btn7, btn14, btn30;
    /**
     * Holds the last filtered response. It is null until a load succeeds with data, and while it
     * is null the period listener ignores button changes.
     */
    MonAllVo data;
    /**
     * Holds the current load. onAdd replaces it and onDestroy cancels it.
     */
    GetDataTask mTask;
    TextView tvDate, tvValue, tvSSY, tvSZY;
    /**
     * dateFormat1 formats the latest-reading timestamp, dateFormat2 labels the one-day chart by
     * time of day, and dateFormat3 labels the multi-day charts by month and day.
     */
    SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    SimpleDateFormat dateFormat2 = new SimpleDateFormat("HH:mm");
    SimpleDateFormat dateFormat3 = new SimpleDateFormat("MM-dd");
    ImageView ivGoal;
    /**
     * Goal values, set from the response's mytarget or from an onTarget event. They must be
     * present before the goal image will open the settings screen.
     */
    MonTarget target;
    /**
     * Stays 0 when no arguments are given, and getInt also returns 0 for a missing key. The value
     * is sent as the monitortype request parameter.
     */
    private int monitorType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_xy, container, false);
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            monitorType = bundle.getInt("monitorType");
        }
        // findView must run before setListener, because the listeners are attached to views that
        // findView looks up.
        findView();
        setListener();
        mTask = new GetDataTask();
        mTask.execute();
    }

    private void setListener() {
        segmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (data != null) {
                    // btn1 selects the one-day list with HH:mm labels. btn2, btn3 and btn4 select
                    // the 7, 14 and 30 day lists with MM-dd labels.
                    switch (checkedId) {
                        case R.id.btn1:
                            setChartData(data.day_1, dateFormat2);
                            break;
                        case R.id.btn2:
                            setChartData(data.day_7, dateFormat3);
                            break;
                        case R.id.btn3:
                            setChartData(data.day_14, dateFormat3);
                            break;
                        case R.id.btn4:
                            setChartData(data.day_30, dateFormat3);
                            break;
                    }
                }
            }
        });
        ivGoal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (target != null) {
                    Intent intent = new Intent(baseContext, BaseInfoSettingActivity.class);
                    // putExtra only accepts an object that is Parcelable or Serializable, so
                    // MonTarget must stay one of these.
                    intent.putExtra("target", target);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void startHint() {
        // isLoaded keeps registration to one, since EventBus throws if the same subscriber is
        // registered twice.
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
        tvSSY = (TextView) mainView.findViewById(R.id.tv_ssy);
        tvSZY = (TextView) mainView.findViewById(R.id.tv_szy);
        ivGoal = (ImageView) mainView.findViewById(R.id.iv_goal);
        segmentedGroup = (SegmentedGroup) mainView.findViewById(R.id.segmented);
        btn1 = (RadioButton) mainView.findViewById(R.id.btn1);
        // The fields btn7, btn14 and btn30 are bound to the ids btn2, btn3 and btn4.
        btn7 = (RadioButton) mainView.findViewById(R.id.btn2);
        btn14 = (RadioButton) mainView.findViewById(R.id.btn3);
        btn30 = (RadioButton) mainView.findViewById(R.id.btn4);
        arcView = (ArcView) mainView.findViewById(R.id.arc_view);
        segmentedGroup.setTintColor(getActivity().getResources().getColor(R.color.actionbar_bg));
        mChart = (LineChart) mainView.findViewById(R.id.chart);
        createChart();
    }

    void createChart() {
        mChart.setDrawUnitsInChart(true);
        // The Y axis is not forced to start at zero, so the pressure and heart-rate lines spread
        // over the chart height instead of bunching near the top.
        mChart.setStartAtZero(false);
        mChart.setDrawYValues(false);

        mChart.setDrawBorder(true);
        mChart.setBorderPositions(new BarLineChartBase.BorderPosition[]{BarLineChartBase.BorderPosition.LEFT, BarLineChartBase.BorderPosition.BOTTOM});

        XLabels xl = mChart.getXLabels();
        xl.setCenterXLabelText(false);
        xl.setPosition(XLabels.XLabelPosition.BOTTOM);
        xl.setAvoidFirstLastClipping(true);
        xl.setAdjustXLabels(true);

        mChart.setDescription("");
        // This text appears whenever the chart holds no data, including after setChartData clears
        // it for an empty list.
        mChart.setNoDataTextDescription("无数据，请添加");

        mChart.setHighlightEnabled(true);

        mChart.setTouchEnabled(true);

        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);
        mChart.setPinchZoom(true);

        mChart.setHighlightIndicatorEnabled(false);

        mChart.animateX(2000);
    }

    /**
     * Builds three series from the same records. Record index i becomes x position i, its
     * formatted date becomes the label, and its sbp, dbp and bpm values become the points of the
     * systolic, diastolic and heart-rate lines. For example, one-day records at 08:00 and 20:00
     * give the labels 08:00 and 20:00 and two points on each line.
     */
    private void setChartData(ArrayList<MonBaseDataVo> dataList, SimpleDateFormat format) {
        if (dataList != null && dataList.size() != 0) {
            mChart.clear();
            ArrayList<String> xVals = new ArrayList<>();
            ArrayList<Entry> ySSYVals = new ArrayList<>();
            ArrayList<Entry> ySZYVals = new ArrayList<>();
            ArrayList<Entry> yXLVals = new ArrayList<>();

            for (int i = 0; i < dataList.size(); i++) {
                MonBaseDataVo vo = dataList.get(i);
                // adddate is passed to Date as epoch milliseconds, so the label depends on the
                // server sending that unit.
                xVals.add(format.format(new Date(vo.adddate)));
                ySSYVals.add(new Entry(vo.jsondata().sbp, i));
                ySZYVals.add(new Entry(vo.jsondata().dbp, i));
                yXLVals.add(new Entry(vo.jsondata().bpm, i));
            }

            LineDataSet set1 = new LineDataSet(ySSYVals, "收缩压");
            set1.setColor(Color.parseColor("#36bf84"));
            set1.setCircleColor(Color.parseColor("#36bf84"));
            set1.setLineWidth(1f);
            set1.setCircleSize(2f);
            set1.setFillAlpha(65);
            set1.setFillColor(Color.BLACK);

            LineDataSet set2 = new LineDataSet(ySZYVals, "舒张压");
            set2.setColor(Color.parseColor("#4dd0c8"));
            set2.setCircleColor(Color.parseColor("#4dd0c8"));
            set2.setLineWidth(1f);
            set2.setCircleSize(2f);
            set2.setFillAlpha(65);
            set2.setFillColor(Color.BLACK);

            LineDataSet set3 = new LineDataSet(yXLVals, "心率");
            set3.setColor(Color.parseColor("#9dcb00"));
            set3.setCircleColor(Color.parseColor("#9dcb00"));
            set3.setLineWidth(1f);
            set3.setCircleSize(2f);
            set3.setFillAlpha(65);
            set3.setFillColor(Color.BLACK);

            ArrayList<LineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);
            dataSets.add(set2);
            dataSets.add(set3);

            // All three sets share xVals, so each needs exactly one entry per label, which the
            // single loop provides.
            LineData data = new LineData(xVals, dataSets);
            mChart.setData(data);
            // The X animation replays on every redraw, including each switch between periods.
            mChart.animateX(2000);
            mChart.invalidate();
        } else {
            mChart.clear();
        }
    }

    private void setData() {
        // With no last record (or no load yet) the arc resets to 0/0, but tvDate and tvValue keep
        // their previous text.
        if (data != null && data.last != null) {
            MonBaseDataVo last = data.last;
            tvDate.setText(dateFormat1.format(new Date(last.adddate)));
            tvValue.setText(last.jsondata().sbp + "/" + last.jsondata().dbp);
            arcView.setAngle(last.jsondata().sbp, last.jsondata().dbp);
        } else {
            arcView.setAngle(0, 0);
        }
        // The goal labels change only when a target is known. Before that they keep their layout
        // text.
        if (target != null) {
            tvSSY.setText("收缩压  " + String.valueOf(target.sbp) + " mmHg");
            tvSZY.setText("舒张压  " + String.valueOf(target.dbp) + " mmHg");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops onPostExecute from touching views after the fragment is destroyed.
        AsyncTaskUtil.cancelTask(mTask);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTarget(MonTarget target) {
        this.target = target;
        setData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdd(MonDataVo dataVo) {
        // The earlier load, now stale, is cancelled, and onDestroy cancels the new one.
        AsyncTaskUtil.cancelTask(mTask);
        mTask = new GetDataTask();
        mTask.execute();
    }

    /**
     * Fetches in the background and applies the result on the main thread in onPostExecute. The
     * request reads monitorType and the user's sn at the moment doInBackground runs.
     */
    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<MonAllVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<MonAllVo> doInBackground(Void... params) {
            return HttpApi.getInstance().parserData(MonAllVo.class, "auth/healthmonitor/curve",
                    new BsoftNameValuePair("monitortype", String.valueOf(monitorType)), new BsoftNameValuePair("sn", loginUser.sn));
        }

        // Sorts each period's records and drops duplicates by their natural ordering
        private MonAllVo filter(MonAllVo vo) {
            // mytarget and last are copied by reference. A null period list becomes an empty one,
            // so a loaded result never holds a null period list. Because no comparator is given,
            // TreeSet requires MonBaseDataVo to be Comparable, and records whose compareTo returns
            // 0 collapse into one.
            MonAllVo newvo = new MonAllVo();
            newvo.mytarget = vo.mytarget;
            newvo.last = vo.last;

            Set<MonBaseDataVo> ts1 = new TreeSet<>(vo.day_1 == null ? new ArrayList<MonBaseDataVo>() : vo.day_1);
            Set<MonBaseDataVo> ts2 = new TreeSet<>(vo.day_7 == null ? new ArrayList<MonBaseDataVo>() : vo.day_7);
            Set<MonBaseDataVo> ts3 = new TreeSet<>(vo.day_14 == null ? new ArrayList<MonBaseDataVo>() : vo.day_14);
            Set<MonBaseDataVo> ts4 = new TreeSet<>(vo.day_30 == null ? new ArrayList<MonBaseDataVo>() : vo.day_30);
            Set<MonBaseDataVo> ts5 = new TreeSet<>(vo.day_365 == null ? new ArrayList<MonBaseDataVo>() : vo.day_365);

            newvo.day_1 = new ArrayList<>(ts1);
            newvo.day_7 = new ArrayList<>(ts2);
            newvo.day_14 = new ArrayList<>(ts3);
            newvo.day_30 = new ArrayList<>(ts4);
            newvo.day_365 = new ArrayList<>(ts5);
            return newvo;
        }

        @Override
        protected void onPostExecute(ResultModel<MonAllVo> result) {
            super.onPostExecute(result);
            // There are three failure cases: a null result shows a load-failed toast, a statue
            // other than 1 shows the server's message, and success without data shows an
            // empty-data toast. In each case data and the chart keep their previous state.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        data = filter(result.data);
                        // A response without mytarget keeps any target already received through
                        // onTarget.
                        if (data.mytarget != null) {
                            target = data.mytarget;
                        }
                        setData();
                        // After every load the chart shows the one-day series with HH:mm labels,
                        // and its period button is checked again.
                        segmentedGroup.check(R.id.btn1);
                        setChartData(data.day_1, dateFormat2);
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
}
