/*
 * Shows the user's weight readings for one monitor type: the latest reading with its time and a
 * gauge, the goal from the target, and a line chart of the last 7, 30 or 365 days picked by a
 * segmented control. One request to the curve endpoint, started when the activity is created,
 * returns all ranges together. GetDataTask sorts and de-duplicates each range, stores the result
 * in data and target, then fills the texts and draws the 7-day chart. The segment listener only
 * redraws from the stored data. After the first hint the fragment listens on EventBus, where a new
 * target refreshes the texts and an added reading fetches everything again.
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
import com.dallavan.community.pub.activity.app.monitor2.view.WeightView;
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

public class TZFragment extends BaseFragment {
    LineChart mChart;
    RadioButton btn30,btn7,btn365;
    SegmentedGroup segmentedGroup;
    TextView tvDate,tvGoal,tvValue;
    WeightView weightView;

    ImageView ivGoal;

    /**
     * Goal settings, replaced by a reply's mytarget or an EventBus event; while null, the goal
     * button does nothing.
     */
    MonTarget target;
    /**
     * Last loaded reply after filter; it is null until the first successful load, and the segment
     * listener ignores changes until then.
     */
    MonAllVo data;

    /**
     * dateFormat1 prints the latest reading's date and time; dateFormat3 prints month and day on
     * the chart's x-axis for every range.
     */
    SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    SimpleDateFormat dateFormat2 = new SimpleDateFormat("HH:mm");
    SimpleDateFormat dateFormat3 = new SimpleDateFormat("MM-dd");

    private int monitorType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_tz, container, false);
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

        // The data load starts here, independent of startHint, which only subscribes to EventBus.
        mTask=new GetDataTask();
        mTask.execute();
    }

    private void setListener() {
        segmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(data==null){
                    return;
                }
                // All three ranges use month-day labels; any other id draws nothing.
                switch (checkedId){
                    case R.id.btn1://7天
                        setChartData(data.day_7,dateFormat3);
                        break;
                    case R.id.btn2://30天
                        setChartData(data.day_30,dateFormat3);
                        break;
                    case R.id.btn3://365天
                        setChartData(data.day_365,dateFormat3);
                        break;
                }
            }
        });
        ivGoal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(target==null){
                    return;
                }
                Intent intent=new Intent(baseContext,BaseInfoSettingActivity.class);
                intent.putExtra("target",target);
                startActivity(intent);
            }
        });
    }

    @Override
    public void startHint() {
        // Subscribes once per instance; onDestroy unsubscribes.
        if(!isLoaded){
            EventBus.getDefault().register(this);
            isLoaded = true;
        }
    }

    @Override
    public void endHint() {

    }

    void findView() {
        tvDate=(TextView) mainView.findViewById(R.id.tv_date);
        tvValue=(TextView) mainView.findViewById(R.id.tv_value);
        tvGoal=(TextView) mainView.findViewById(R.id.tv_goal);
        ivGoal=(ImageView) mainView.findViewById(R.id.iv_goal);
        segmentedGroup=(SegmentedGroup) mainView.findViewById(R.id.segmented);
        btn7=(RadioButton) mainView.findViewById(R.id.btn1);
        btn30=(RadioButton) mainView.findViewById(R.id.btn2);
        btn365=(RadioButton) mainView.findViewById(R.id.btn3);
        weightView=(WeightView) mainView.findViewById(R.id.weight_view);

        segmentedGroup.setTintColor(getActivity().getResources().getColor(R.color.actionbar_bg));

        mChart = (LineChart) mainView.findViewById(R.id.chart);

        createChart();
    }

    void createChart(){
        mChart.setDrawUnitsInChart(true);
        // Lets the y-axis begin near the lowest weight rather than at 0, so small changes between
        // readings stay visible.
        mChart.setStartAtZero(false);
        mChart.setDrawYValues(false);
        mChart.setDrawBorder(true);
        mChart.setBorderPositions(new BarLineChartBase.BorderPosition[]{
                BarLineChartBase.BorderPosition.LEFT, BarLineChartBase.BorderPosition.BOTTOM
        });
        XLabels xl = mChart.getXLabels();
        xl.setCenterXLabelText(false);
        xl.setPosition(XLabels.XLabelPosition.BOTTOM);
        xl.setAvoidFirstLastClipping(true);
        xl.setAdjustXLabels(true);

        // no description text
        mChart.setDescription("");
        // Text shown whenever the chart holds no data, including after an empty range has cleared
        // it.
        mChart.setNoDataTextDescription("无数据，请添加");

        // enable touch gestures
        mChart.setHighlightEnabled(true);
        mChart.setTouchEnabled(true);
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);
        mChart.setPinchZoom(true);
        mChart.setHighlightIndicatorEnabled(false);

        mChart.animateX(2000);
    }

    private void setChartData(ArrayList<MonBaseDataVo> dataList,SimpleDateFormat simpleDateFormat) {
        // An empty or missing range leaves the chart cleared, so the no-data text appears.
        if(dataList==null || dataList.size()==0){
            mChart.clear();
            return;
        }
        mChart.clear();
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> yVals1 = new ArrayList<>();

        // Each reading becomes one x label formatted from its adddate and one point whose x is its
        // position i. The list order, sorted by filter, therefore sets the left-to-right order.
        // Example: three readings sit at x 0, 1 and 2.
        for (int i=0;i<dataList.size();i++) {
            MonBaseDataVo currentVo=dataList.get(i);
            xVals.add(simpleDateFormat.format(new Date(currentVo.adddate)));
            yVals1.add(new Entry((float) currentVo.jsondata().weight, i));
        }

        LineDataSet set1;
        set1 = new LineDataSet(yVals1, "体重");
        set1.setColor(Color.parseColor("#fbc764"));
        set1.setCircleColor(Color.parseColor("#fbc764"));
        set1.setLineWidth(1f);
        set1.setCircleSize(2f);
        set1.setFillAlpha(65);
        set1.setFillColor(Color.BLACK);

        ArrayList<LineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1); // add the datasets

        // create a data object with the datasets
        LineData data = new LineData(xVals, dataSets);

        // set data
        mChart.setData(data);
        // Each redraw replays the two-second x animation.
        mChart.animateX(2000);
        mChart.invalidate();
    }

    private void setData() {
        // Without a latest reading (or before the first load) the gauge drops to 0, while the date
        // and value texts keep whatever they showed before.
        if(data!=null && data.last!=null){
            MonBaseDataVo currentVo = data.last;
            tvDate.setText(dateFormat1.format(new Date(currentVo.adddate)));
            tvValue.setText(String.valueOf(currentVo.jsondata().weight));
            weightView.setValue((float) currentVo.jsondata().weight);
        }else {
            weightView.setValue(0);
        }

        // Without a target the goal text keeps its earlier content.
        if(target!=null){
            tvGoal.setText("我的目标 "+String.valueOf(target.weight)+" kg");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(mTask);
        EventBus.getDefault().unregister(this);
    }

    GetDataTask mTask;
    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<MonAllVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<MonAllVo> doInBackground(Void... params) {
            return HttpApi.getInstance().parserData(MonAllVo.class,
                    "auth/healthmonitor/curve", new BsoftNameValuePair("monitortype", String.valueOf(monitorType)),new BsoftNameValuePair("sn", loginUser.sn));
        }

        /**
         * Builds a copy of the reply in which each day_ list has passed through a TreeSet. A null
         * list becomes empty, entries come out ordered by MonBaseDataVo's compareTo, and entries
         * that compare as equal are kept once. Example: two readings that compare equal leave a
         * single point. mytarget and last are carried over as they are.
         */
        private MonAllVo filter(MonAllVo allVo){
            MonAllVo newVo=new MonAllVo();


            newVo.mytarget=allVo.mytarget;

            newVo.last=allVo.last;

            TreeSet<MonBaseDataVo> ts1=new TreeSet<>(allVo.day_1==null?new ArrayList<MonBaseDataVo>():allVo.day_1);
            TreeSet<MonBaseDataVo> ts2=new TreeSet<>(allVo.day_7==null?new ArrayList<MonBaseDataVo>():allVo.day_7);
            TreeSet<MonBaseDataVo> ts3=new TreeSet<>(allVo.day_14==null?new ArrayList<MonBaseDataVo>():allVo.day_14);
            TreeSet<MonBaseDataVo> ts4=new TreeSet<>(allVo.day_30==null?new ArrayList<MonBaseDataVo>():allVo.day_30);
            TreeSet<MonBaseDataVo> ts5=new TreeSet<>(allVo.day_365==null?new ArrayList<MonBaseDataVo>():allVo.day_365);

            newVo.day_1=new ArrayList<>(ts1);
            newVo.day_7=new ArrayList<>(ts2);
            newVo.day_14=new ArrayList<>(ts3);
            newVo.day_30=new ArrayList<>(ts4);
            newVo.day_365=new ArrayList<>(ts5);

            return newVo;
        }

        @Override
        protected void onPostExecute(ResultModel<MonAllVo> result) {
            super.onPostExecute(result);
            // Every failure path only shows a toast and leaves data, texts and chart as they were.
            if (result != null) {
                if (result.statue==1) {
                    if(result.data!=null){
                        data=filter(result.data);

                        // A reply without mytarget keeps the target from before.
                        if(data.mytarget!=null){
                            target=data.mytarget;
                        }
                        setData();

                        // Every load redraws the 7-day range and checks its segment again.
                        segmentedGroup.check(R.id.btn1);
                        // RadioGroup.check sends no change event when the first segment is already
                        // checked, so the chart is drawn here directly. When the segment does
                        // change, the listener has already drawn the same range.
                        setChartData(data.day_7,dateFormat3);
                    }else {
                        Toast.makeText(baseContext,"数据为空",Toast.LENGTH_SHORT).show();
                    }
                } else {
                    result.showToast(baseContext);
                }
            }else{
                Toast.makeText(baseContext,"加载失败",Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTarget(MonTarget target){
        this.target = target;
        // Refreshes the goal text and also rewrites the latest-reading texts from the stored data.
        setData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdd(MonDataVo dataVo){
        // A new reading reloads every range and the latest value, and the chart returns to 7 days.
        AsyncTaskUtil.cancelTask(mTask);
        mTask=new GetDataTask();
        mTask.execute();
    }
}
