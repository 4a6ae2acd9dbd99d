/*
 * Loads a user's health record in the background, then shows its history text fields and a line
 * chart of blood pressure, blood sugar or weight. onActivityCreated starts GetDataTask, whose
 * onPostExecute passes a successful result through filter, stores it in healthFileVo and hands it
 * to the host activity. It then calls createChart and setView, and setView puts the first series
 * on the chart. The three tab views, targetTextArrs and indexCurrent pick which series getLineData
 * builds, and getLineData reads healthFileVo each time. The tab click listeners are attached only
 * in setView, so a tab switch cannot run before healthFileVo has been set.
 */
package com.dallavan.community.pub.activity.app.healthfile.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.healthfile.HealthFileNewActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.fragment.index.BaseFragment;
import com.dallavan.community.pub.model.app.healthfile.HealthFileTarget;
import com.dallavan.community.pub.model.app.healthfile.HealthFileTarget_lr;
import com.dallavan.community.pub.model.healthfile.HealthFileIndex;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.XLabels;

import java.util.ArrayList;
import java.util.TreeSet;

public class HealthModelFragment extends BaseFragment {
    /**
     * Tab views for the three series, found in onCreateView; setView makes them clickable and puts
     * them into targetTextArrs.
     */
    TextView xueya, xuetang, tiz;
    /**
     * Holds exactly three views once setView has run, so indexCurrent (0 to 2) is always a valid
     * index into it.
     */
    ArrayList<TextView> targetTextArrs = new ArrayList<>();
    /**
     * Position of the selected tab. It indexes targetTextArrs and is also the argument passed to
     * getLineData, so both must use the order 0 = xueya, 1 = xuetang, 2 = tiz.
     */
    int indexCurrent = 0;
    /**
     * Found in onCreateView and found again in createChart, so it always points at the chart of
     * the current view.
     */
    LineChart mChart;
    /**
     * Kept so that onDestroy can hand the pending load to AsyncTaskUtil.cancelTask.
     */
    private GetDataTask task;
    /**
     * Stays null until a load succeeds, and then holds the filtered copy, whose five measurement
     * lists are never null.
     */
    HealthFileIndex healthFileVo;

    @Override
    public void startHint() {

    }

    @Override
    public void endHint() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // mainView is inherited from BaseFragment, and setView and createChart look up further
        // views through it.
        mainView = inflater.inflate(R.layout.fragment_zy, container, false);
        xueya = (TextView) mainView.findViewById(R.id.xueya);
        xuetang = (TextView) mainView.findViewById(R.id.xuetang);
        tiz = (TextView) mainView.findViewById(R.id.tiz);
        mChart = (LineChart) mainView.findViewById(R.id.chart);
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The load starts here and not in onCreateView, because onPostExecute needs both the views
        // and getActivity.
        task = new GetDataTask();
        task.execute();
    }

    /**
     * 填充UI数据
     */
    void setView() {
        // When info is null, every history field keeps its layout text, but the tabs and chart are
        // still set up below.
        if (healthFileVo.info != null) {
            // StringUtil.isEmpty handles the null and empty cases alike, and both show the same
            // fallback text. This field is set as plain text, while the fields below use
            // Html.fromHtml with a coloured label in front of the value.
            if (!StringUtil.isEmpty(healthFileVo.info.allergicHistory)) {
                ((TextView) mainView.findViewById(R.id.allergicHistory)).setText(healthFileVo.info.allergicHistory);
            } else {
                ((TextView) mainView.findViewById(R.id.allergicHistory)).setText("无");
            }
            if (!StringUtil.isEmpty(healthFileVo.info.diseaseHistory)) {
                ((TextView) mainView.findViewById(R.id.diseaseHistory)).setText(Html.fromHtml("<font color='#1fac8c'>疾病史&nbsp&nbsp&nbsp&nbsp&nbsp</font>" + healthFileVo.info.diseaseHistory));
            } else {
                ((TextView) mainView.findViewById(R.id.diseaseHistory)).setText(Html.fromHtml("<font color='#1fac8c'>疾病史&nbsp&nbsp&nbsp&nbsp&nbsp</font>无"));
            }
            if (!StringUtil.isEmpty(healthFileVo.info.operationHistory)) {
                ((TextView) mainView.findViewById(R.id.operationHistory)).setText(Html.fromHtml("<font color='#1fac8c'>手术史&nbsp&nbsp&nbsp&nbsp&nbsp</font>" + healthFileVo.info.operationHistory));
            } else {
                ((TextView) mainView.findViewById(R.id.operationHistory)).setText(Html.fromHtml("<font color='#1fac8c'>手术史&nbsp&nbsp&nbsp&nbsp&nbsp</font>无"));
            }
            if (!StringUtil.isEmpty(healthFileVo.info.transfusionHistory)) {
                ((TextView) mainView.findViewById(R.id.transfusionHistory)).setText(Html.fromHtml("<font color='#1fac8c'>输血史&nbsp&nbsp&nbsp&nbsp&nbsp</font>" + healthFileVo.info.transfusionHistory));
            } else {
                ((TextView) mainView.findViewById(R.id.transfusionHistory)).setText(Html.fromHtml("<font color='#1fac8c'>输血史&nbsp&nbsp&nbsp&nbsp&nbsp</font>无"));
            }
            // The list is joined with ';' separators. The size check guarantees at least one
            // appended ';', so the deleteCharAt below always has a character to remove.
            if (healthFileVo.info.familyHistorys != null && healthFileVo.info.familyHistorys.size() > 0) {
                StringBuffer sb = new StringBuffer();
                for (String str : healthFileVo.info.familyHistorys) {
                    sb.append(str).append(";");
                }
                // Drops the trailing separator, so the list ["a", "b"] becomes "a;b" and not
                // "a;b;".
                sb.deleteCharAt(sb.length() - 1);
                ((TextView) mainView.findViewById(R.id.familyHistorys)).setText(Html.fromHtml("<font color='#1fac8c'>家族史&nbsp&nbsp&nbsp&nbsp&nbsp</font>" + sb));
            } else {
                ((TextView) mainView.findViewById(R.id.familyHistorys)).setText(Html.fromHtml("<font color='#1fac8c'>家族史&nbsp&nbsp&nbsp&nbsp&nbsp</font>无"));
            }
            if (!StringUtil.isEmpty(healthFileVo.info.heredityHistory)) {
                ((TextView) mainView.findViewById(R.id.heredityHistory)).setText(Html.fromHtml("<font color='#1fac8c'>遗传史&nbsp&nbsp&nbsp&nbsp&nbsp</font>" + healthFileVo.info.heredityHistory));
            } else {
                ((TextView) mainView.findViewById(R.id.heredityHistory)).setText(Html.fromHtml("<font color='#1fac8c'>遗传史&nbsp&nbsp&nbsp&nbsp&nbsp</font>无"));
            }
        }
        // The same listener serves all three tabs and tells them apart by view id.
        xueya.setOnClickListener(onClickListener);
        xuetang.setOnClickListener(onClickListener);
        tiz.setOnClickListener(onClickListener);

        // The order of this list defines the tab indexes used by getLineData and the click
        // listener. It holds the views of the current view only.
        targetTextArrs.clear();
        targetTextArrs.add(xueya);
        targetTextArrs.add(xuetang);
        targetTextArrs.add(tiz);

        // The chart opens on series 0, which matches the initial indexCurrent of 0, so clicking
        // the first tab at this point does nothing.
        mChart.setData(getLineData(0));
        mChart.invalidate();
    }

    /**
     * 设置图表
     */
    void createChart() {
        // Looked up again from mainView and configured before setView gives it data. The options
        // below control drawing and gestures only and do not touch any data.
        mChart = (LineChart) mainView.findViewById(R.id.chart);
        mChart.setDrawUnitsInChart(true);
        // 设置起始值从什么位置
        mChart.setStartAtZero(false);
        // Values are not printed next to the points. The y axis may start above zero, because of
        // the setStartAtZero(false) call above.
        mChart.setDrawYValues(false);

        mChart.setDrawBorder(true);
        // Only the left and bottom edges get a border line, forming the two axes.
        mChart.setBorderPositions(new BarLineChartBase.BorderPosition[]{BarLineChartBase.BorderPosition.LEFT, BarLineChartBase.BorderPosition.BOTTOM});

        XLabels xl = mChart.getXLabels();
        xl.setAvoidFirstLastClipping(true);
        xl.setAdjustXLabels(true);

        // getXLabels is called again for the same chart, so these settings apply to the same label
        // object as the ones just above.
        XLabels xLabels = mChart.getXLabels();
        xLabels.setPosition(XLabels.XLabelPosition.BOTTOM);
        xLabels.setAvoidFirstLastClipping(true);
        xLabels.setAdjustXLabels(true);

        mChart.setDescription("");
        mChart.setNoDataTextDescription("无数据！");
        mChart.setDrawGridBackground(false);
        mChart.setDrawVerticalGrid(false);

        // disable value highlighting
        mChart.setHighlightEnabled(false);

        // enable touch gestures
        mChart.setTouchEnabled(true);

        // enable scaling and dragging
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);
        mChart.setPinchZoom(true);

        mChart.setHighlightIndicatorEnabled(false);

        // The x animation lasts 1000 ms and is started only here, so later tab switches redraw the
        // chart through invalidate without animating it.
        mChart.animateX(1000);

    }

    /**
     * Builds the chart data for one tab: 0 is blood pressure, 1 is blood sugar and 2 is weight.
     * Any other index returns null. It expects healthFileVo to have gone through filter, so that
     * the lists read in cases 0, 1 and 2 are non-null. The x labels are the dates of both series of a
     * chart, and each point sits at its own date. A null value is plotted as 0, and a non-numeric
     * string makes Float.valueOf throw.
     */
    public LineData getLineData(int index) {
        LineData data = null;
        final ArrayList<LineDataSet> dataSets;
        ArrayList<String> X;
        ArrayList<Entry> listSLp;
        ArrayList<Entry> listSRp;
        ArrayList<Entry> listDLp;
        ArrayList<Entry> listDRp;
        LineDataSet setSLp, setSRp, setDLp, setDRp;
        // Cases 0 and 1 build a shared x axis from the dates of both of their lists. Case 2 uses
        // list positions instead.
        switch (index) {
            case 0:
                dataSets = new ArrayList<>();

                // The TreeSet removes repeated dates and sorts them as strings. For example, sp
                // dates {"b", "a"} and dp dates {"c"} give X = ["a", "b", "c"].
                TreeSet<String> bpDates = new TreeSet<>();
                for (HealthFileTarget_lr t : healthFileVo.spBloodPressures) {
                    bpDates.add(t.date);
                }
                for (HealthFileTarget_lr t : healthFileVo.dpBloodPressures) {
                    bpDates.add(t.date);
                }
                // Every point below takes its x position from X.indexOf(date). Continuing the
                // example, an sp point dated "b" is placed at x = 1, and points in either list
                // that share a date line up at the same x.
                X = new ArrayList<>(bpDates);
                listSLp = new ArrayList<>();
                if (healthFileVo.spBloodPressures != null && healthFileVo.spBloodPressures.size() > 0) {
                    for (int i = 0; i < healthFileVo.spBloodPressures.size(); i++) {
                        // Left and right readings come from value_left and value_right of the same
                        // list item, so each list yields two series.
                        listSLp.add(new Entry(Float.valueOf(healthFileVo.spBloodPressures.get(i).value_left == null ? "0" : healthFileVo.spBloodPressures.get(i).value_left), X.indexOf(healthFileVo.spBloodPressures.get(i).date)));
                    }
                }
                listSRp = new ArrayList<>();
                if (healthFileVo.spBloodPressures != null && healthFileVo.spBloodPressures.size() > 0) {
                    for (int i = 0; i < healthFileVo.spBloodPressures.size(); i++) {
                        listSRp.add(new Entry(Float.valueOf(healthFileVo.spBloodPressures.get(i).value_right == null ? "0" : healthFileVo.spBloodPressures.get(i).value_right), X.indexOf(healthFileVo.spBloodPressures.get(i).date)));
                    }
                }
                listDLp = new ArrayList<>();
                if (healthFileVo.dpBloodPressures != null && healthFileVo.dpBloodPressures.size() > 0) {
                    for (int i = 0; i < healthFileVo.dpBloodPressures.size(); i++) {
                        listDLp.add(new Entry(Float.valueOf(healthFileVo.dpBloodPressures.get(i).value_left == null ? "0" : healthFileVo.dpBloodPressures.get(i).value_left), X.indexOf(healthFileVo.dpBloodPressures.get(i).date)));
                    }
                }
                listDRp = new ArrayList<>();
                if (healthFileVo.dpBloodPressures != null && healthFileVo.dpBloodPressures.size() > 0) {
                    for (int i = 0; i < healthFileVo.dpBloodPressures.size(); i++) {
                        listDRp.add(new Entry(Float.valueOf(healthFileVo.dpBloodPressures.get(i).value_right == null ? "0" : healthFileVo.dpBloodPressures.get(i).value_right), X.indexOf(healthFileVo.dpBloodPressures.get(i).date)));
                    }
                }
                //设置数据具体属性（标签、颜色等）
                setSLp = new LineDataSet(listSLp, "左收缩压");
                setSLp.setColor(getResources().getColor(R.color.actionbar_bg));
                setSLp.setCircleColor(getResources().getColor(R.color.actionbar_bg));
                setSLp.setLineWidth(1f);
                setSLp.setCircleSize(2f);
                setSLp.setFillAlpha(65);
                setSLp.setFillColor(getResources().getColor(R.color.actionbar_bg));

                setSRp = new LineDataSet(listSRp, "右收缩压");
                setSRp.setColor(getResources().getColor(R.color.yellow));
                setSRp.setCircleColor(getResources().getColor(R.color.yellow));
                setSRp.setLineWidth(1f);
                setSRp.setCircleSize(2f);
                setSRp.setFillAlpha(65);
                setSRp.setFillColor(getResources().getColor(R.color.yellow));

                setDLp = new LineDataSet(listDLp, "左舒张压");
                setDLp.setColor(getResources().getColor(R.color.blue));
                setDLp.setCircleColor(getResources().getColor(R.color.blue));
                setDLp.setLineWidth(1f);
                setDLp.setCircleSize(2f);
                setDLp.setFillAlpha(65);
                setDLp.setFillColor(getResources().getColor(R.color.blue));

                setDRp = new LineDataSet(listDRp, "右舒张压");
                setDRp.setColor(getResources().getColor(R.color.red));
                setDRp.setCircleColor(getResources().getColor(R.color.red));
                setDRp.setLineWidth(1f);
                setDRp.setCircleSize(2f);
                setDRp.setFillAlpha(65);
                setDRp.setFillColor(getResources().getColor(R.color.red));

                // The order of the data sets sets the order of the legend: both sp series come
                // first, then both dp series.
                dataSets.add(setSLp);
                dataSets.add(setSRp);
                dataSets.add(setDLp);
                dataSets.add(setDRp);

                // X holds every date that any of the four series uses, so indexOf never returns -1
                // here.
                data = new LineData(X, dataSets);
                break;
            case 1:
                dataSets = new ArrayList<>();

                TreeSet<String> sugarDates = new TreeSet<>();
                // Same date merge as in case 0, here over the fbs and pbs lists.
                for (HealthFileTarget t : healthFileVo.fbsBloodSugars) {
                    sugarDates.add(t.date);
                }
                for (HealthFileTarget t : healthFileVo.pbsBloodSugars) {
                    sugarDates.add(t.date);
                }
                X = new ArrayList<>(sugarDates);
                ArrayList<Entry> listFbs = new ArrayList<>();

                // Each item's x position is found in the merged date list, so an fbs value and a
                // pbs value taken on the same date are drawn at the same x.
                for (int i = 0; i < healthFileVo.fbsBloodSugars.size(); i++) {
                    listFbs.add(new Entry(Float.valueOf(healthFileVo.fbsBloodSugars.get(i).value == null ? "0" : healthFileVo.fbsBloodSugars.get(i).value), X.indexOf(healthFileVo.fbsBloodSugars.get(i).date)));
                }

                // Writes the chart's current offsets to the error log each time series 1 is built.
                // The data is unaffected.
                Log.e("Bottom", mChart.getOffsetBottom() + "");
                Log.e("Top", mChart.getOffsetTop() + "");
                Log.e("Left", mChart.getOffsetLeft() + "");
                Log.e("Right", mChart.getOffsetRight() + "");

                ArrayList<Entry> listPbs = new ArrayList<>();

                for (int i = 0; i < healthFileVo.pbsBloodSugars.size(); i++) {
                    listPbs.add(new Entry(Float.valueOf(healthFileVo.pbsBloodSugars.get(i).value == null ? "0" : healthFileVo.pbsBloodSugars.get(i).value), X.indexOf(healthFileVo.pbsBloodSugars.get(i).date)));
                }

                LineDataSet setFbs = new LineDataSet(listFbs, "空腹血糖");
                setFbs.setColor(getResources().getColor(R.color.actionbar_bg));
                setFbs.setCircleColor(getResources().getColor(R.color.actionbar_bg));
                setFbs.setLineWidth(1f);
                setFbs.setCircleSize(2f);
                setFbs.setFillAlpha(65);
                setFbs.setFillColor(getResources().getColor(R.color.actionbar_bg));

                LineDataSet setPbs = new LineDataSet(listPbs, "餐后血糖");
                setPbs.setColor(getResources().getColor(R.color.blue));
                setPbs.setCircleColor(getResources().getColor(R.color.blue));
                setPbs.setLineWidth(1f);
                setPbs.setCircleSize(2f);
                setPbs.setFillAlpha(65);
                setPbs.setFillColor(getResources().getColor(R.color.blue));

                dataSets.add(setFbs);
                dataSets.add(setPbs);

                data = new LineData(X, dataSets);
                break;
            case 2:
                // This case has no date merge: the x labels repeat the list's dates in order,
                // duplicates included, and point i sits at x = i.
                X = new ArrayList<>();
                ArrayList<Entry> listTz = new ArrayList<>();

                for (int i = 0; i < healthFileVo.weights.size(); i++) {
                    // The point order is the sort order that filter gave the weights list, not
                    // necessarily date order.
                    listTz.add(new Entry(Float.valueOf(healthFileVo.weights.get(i).value == null ? "0" : healthFileVo.weights.get(i).value), i));
                    X.add(healthFileVo.weights.get(i).date);
                }

                LineDataSet setTz = new LineDataSet(listTz, "体重");
                setTz.setColor(getResources().getColor(R.color.actionbar_bg));
                setTz.setCircleColor(getResources().getColor(R.color.actionbar_bg));
                setTz.setLineWidth(1f);
                setTz.setCircleSize(2f);
                setTz.setFillAlpha(65);
                setTz.setFillColor(getResources().getColor(R.color.actionbar_bg));

                // This uses the LineData constructor that takes one data set, since this case has
                // only one series.
                data = new LineData(X, setTz);
                break;
        }

        // An index outside 0 to 2 falls past every case and returns null.
        return data;
    }


    /**
     * 异步获取数据源
     */
    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<HealthFileIndex>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<HealthFileIndex> doInBackground(Void... params) {
            // Runs off the main thread. It sends loginUser's idcard, sn and id to the
            // "auth/healthfile/index" endpoint and returns whatever parserData yields, which
            // onPostExecute checks for null.
            return HttpApi.getInstance().parserData(HealthFileIndex.class, "auth/healthfile/index"
                    , new BsoftNameValuePair("idcard", loginUser.idcard)
                    , new BsoftNameValuePair("sn", loginUser.sn)
                    , new BsoftNameValuePair("id", loginUser.id));
        }

        /**
         * Builds a new object and does not change vo. A null list becomes empty. Each list is
         * rebuilt through a TreeSet, so its items follow their natural ordering and any two items
         * that compare equal are kept once.
         */
        public HealthFileIndex filter(HealthFileIndex vo) {
            HealthFileIndex healthFileIndex = new HealthFileIndex();
            // A TreeSet built from a collection needs the items to be mutually comparable, so this
            // relies on HealthFileTarget_lr and HealthFileTarget providing an ordering.
            TreeSet<HealthFileTarget_lr> sp = new TreeSet<>(vo.spBloodPressures == null ? new ArrayList<HealthFileTarget_lr>() : vo.spBloodPressures);
            TreeSet<HealthFileTarget_lr> dp = new TreeSet<>(vo.dpBloodPressures == null ? new ArrayList<HealthFileTarget_lr>() : vo.dpBloodPressures);
            TreeSet<HealthFileTarget> fbs = new TreeSet<>(vo.fbsBloodSugars == null ? new ArrayList<HealthFileTarget>() : vo.fbsBloodSugars);
            TreeSet<HealthFileTarget> pbs = new TreeSet<>(vo.pbsBloodSugars == null ? new ArrayList<HealthFileTarget>() : vo.pbsBloodSugars);
            TreeSet<HealthFileTarget> weight = new TreeSet<>(vo.weights == null ? new ArrayList<HealthFileTarget>() : vo.weights);
            // Copying back into ArrayLists gives getLineData indexed access, in sorted order, to
            // these lists.
            healthFileIndex.spBloodPressures = new ArrayList<>(sp);
            healthFileIndex.dpBloodPressures = new ArrayList<>(dp);
            healthFileIndex.fbsBloodSugars = new ArrayList<>(fbs);
            healthFileIndex.pbsBloodSugars = new ArrayList<>(pbs);
            healthFileIndex.weights = new ArrayList<>(weight);
            // Only userInfo and info are carried over besides the lists. Any other field of vo is
            // left at the default of the new object.
            healthFileIndex.userInfo = vo.userInfo;
            healthFileIndex.info = vo.info;
            return healthFileIndex;
        }


        @Override
        protected void onPostExecute(ResultModel<HealthFileIndex> result) {
            super.onPostExecute(result);
            // Runs on the main thread after doInBackground has finished. A null result shows only
            // a toast and leaves healthFileVo null.
            if (result != null) {
                // A statue of 1 counts as success. Any other value shows the error view along with
                // the toast.
                if (result.statue == 1) {
                    if (result.data != null) {
                        // Filtering has to happen before the assignments below, so the activity
                        // (whose header is filled from it) and this fragment hold the same sorted
                        // copy. createChart runs before
                        // setView because setView is what puts the first data set into the
                        // configured chart.
                        result.data = filter(result.data);
                        healthFileVo = result.data;
                        ((HealthFileNewActivity) getActivity()).setHealthFileIndex(result.data);
                        createChart();
                        setView();
                    } else {
                        // A successful reply without data shows the empty view. No tab listeners
                        // are attached in that case, so the chart can never be asked for data.
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                    Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The three branches differ only in the index they use. Each ignores a click on the tab that
     * is already selected, so the chart is rebuilt only when the selection changes.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.xueya:
                    // The chart is rebuilt from healthFileVo on every switch, so the data sets are
                    // built anew each time and are not reused.
                    if (indexCurrent != 0) {

                        mChart.setData(getLineData(0));
                        mChart.invalidate();
                        // The old tab is restyled while indexCurrent still points at it.
                        // indexCurrent must be reassigned between the two restyles, or the same
                        // view would be styled twice.
                        targetTextArrs.get(indexCurrent).setBackgroundResource(R.color.white);
                        targetTextArrs.get(indexCurrent).setTextColor(getResources().getColor(R.color.black));
                        indexCurrent = 0;
                        // The new tab gets the selected background and orange text, while the one
                        // left behind gets a white background and black text.
                        targetTextArrs.get(indexCurrent).setBackgroundResource(R.drawable.healthfile_target_corners_p);
                        targetTextArrs.get(indexCurrent).setTextColor(getResources().getColor(R.color.orange));
                    }
                    break;
                case R.id.xuetang:
                    if (indexCurrent != 1) {
                        Log.e("info","onClick: XUETANG");
                        mChart.setData(getLineData(1));
                        mChart.invalidate();
                        targetTextArrs.get(indexCurrent).setBackgroundResource(R.color.white);
                        targetTextArrs.get(indexCurrent).setTextColor(getResources().getColor(R.color.black));
                        indexCurrent = 1;
                        targetTextArrs.get(indexCurrent).setBackgroundResource(R.drawable.healthfile_target_corners_p);
                        targetTextArrs.get(indexCurrent).setTextColor(getResources().getColor(R.color.orange));
                    }
                    break;
                case R.id.tiz:
                    if (indexCurrent != 2) {

                        mChart.setData(getLineData(2));
                        mChart.invalidate();
                        targetTextArrs.get(indexCurrent).setBackgroundResource(R.color.white);
                        targetTextArrs.get(indexCurrent).setTextColor(getResources().getColor(R.color.black));
                        indexCurrent = 2;
                        targetTextArrs.get(indexCurrent).setBackgroundResource(R.drawable.healthfile_target_corners_p);
                        targetTextArrs.get(indexCurrent).setTextColor(getResources().getColor(R.color.orange));
                    }
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the view is gone; onPostExecute of a load that is still running would
        // otherwise touch views and getActivity.
        AsyncTaskUtil.cancelTask(task);
    }
}
