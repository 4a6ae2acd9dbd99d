/*
 * Shows a doctor's appointment schedule as a two-week grid and lets the user pick a time slot.
 * onCreate reads the doctor and mode from the intent, and GetDataTask fetches the schedule from
 * tomorrow to fourteen days ahead. On success it stores the entries in datalist and dataVo and
 * calls setView with the start date from getTomorrow. setView rebuilds the header rows and the
 * four period rows, using getAppointNumList to group each day's entries, and setNumText makes
 * filled cells clickable. Clicking a cell highlights it and lists its slots through setNumView,
 * and clicking a slot either opens ConfirmActivity or returns the slot to the caller, depending on
 * activityType.
 */
package com.dallavan.community.pub.activity.app.appoint.pub;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.datepicker.views.DatePicker;
import com.app.tanklib.dialog.AlertDialog;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.util.TimeUtil;
import com.app.tanklib.view.LinearLineWrapLayout;
import com.dallavan.community.pub.AppApplication;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HisConfig;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.DeptModelVo;
import com.dallavan.community.pub.model.DoctorVo;
import com.dallavan.community.pub.model.app.AppointNum;
import com.dallavan.community.pub.model.app.AppointNumList;
import com.dallavan.community.pub.model.app.AppointNumList1;
import com.dallavan.community.pub.util.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TreeSet;

public class ChooseTimeActivity extends BaseActivity {
    /**
     * weekLay and dateLay are the header rows; aLay, pLay, nLay and yLay hold one cell per day for
     * each period, after the label column that drawDuy adds.
     */
    LinearLayout weekLay;
    LinearLayout dateLay;
    LinearLayout aLay;
    LinearLayout pLay;
    LinearLayout nLay;
    LinearLayout yLay;
    /**
     * payLay is hidden on every setView and shown on the first cell click; numpay shows whether
     * the selected cell's period is open.
     */
    RelativeLayout payLay;
    TextView numpay;
    /**
     * Holds the slot views of the selected cell, rebuilt by setNumView on each new selection.
     */
    LinearLineWrapLayout linearLineWrapLayout;
    LayoutInflater mLayoutInflater;
    /**
     * layWidth sizes each slot view, numWidth every grid cell, and topW is the vertical padding of
     * cells; all three are set in onCreate.
     */
    int layWidth;
    int numWidth;
    int topW;
    /**
     * The latest GetDataTask; onDestroy cancels only this one.
     */
    GetDataTask task;
    ProgressBar progressBar;
    /**
     * The full schedule from the last successful load; the grid, getAppointNumList and getTmpDates
     * all read it, and dataVo is its first entry, the source of the header text.
     */
    private ArrayList<AppointNumList> datalist;
    private AppointNumList dataVo;
    private ArrayList<AppointNumList1> numLists;
    /**
     * Cache for getTmpDates: it is filled once, and later calls return it unchanged.
     */
    ArrayList<String> tmps = new ArrayList<>();
    /**
     * 0 means the booking flow; any other value makes a slot click return the slot to the caller.
     */
    int activityType = 0;
    /** The period of each grid row: aLay, pLay, nLay, yLay. */
    static final String[] PERIODS = {"上午", "下午", "晚班", "夜班"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pubappoint_choose_time);
        mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        item = (DoctorVo) getIntent().getSerializableExtra("data");
        // the doctor the screen shows, until another one is chosen
        docVo = item;
        activityType = getIntent().getIntExtra("activityType", 0);
        // With a 1080 px wide screen, layWidth is 540 and numWidth is 135; a grid row has 15 cells
        // (label plus 14 days), so it is 2025 px wide.
        layWidth = AppApplication.getWidthPixels() / 2;
        numWidth = AppApplication.getWidthPixels() / 8;
        topW = DensityUtil.dip2px(baseContext, 12);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.community.pub.pubappoint.confirm");
        // The receiver finishes this screen when the confirm action arrives; onDestroy unregisters
        // it.
        registerReceiver(broadcastReceiver, filter);
        findView();
        task = new GetDataTask();
        task.execute();
    }

    @Override
    public void findView() {
        findViewById(R.id.back).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                back();
            }
        });
        weekLay = (LinearLayout) findViewById(R.id.weekLay);
        dateLay = (LinearLayout) findViewById(R.id.dateLay);
        aLay = (LinearLayout) findViewById(R.id.aLay);
        pLay = (LinearLayout) findViewById(R.id.pLay);
        nLay = (LinearLayout) findViewById(R.id.nLay);
        yLay = (LinearLayout) findViewById(R.id.yLay);
        numpay = (TextView) findViewById(R.id.numpay);
        payLay = (RelativeLayout) findViewById(R.id.payLay);
        linearLineWrapLayout = (LinearLineWrapLayout) findViewById(R.id.linearLineWrapLayout);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Only a starting value; setView replaces numLists for each day it draws.
        numLists = new ArrayList<AppointNumList1>();
        //选择另一个医生
        findViewById(R.id.orgLay).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                //更换机构
                if (null != appointNum && null != appointNum.doctordata && appointNum.doctordata.size() > 1) {
                    // A new dialog is built on each click, and it is shown before its content is
                    // set.
                    doctorDialog = new Dialog(baseContext, R.style.alertDialogTheme);
                    doctorDialog.show();
                    viewDialog = mLayoutInflater.inflate(R.layout.pubappoint_choose_doc_diglog, null);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppApplication.getWidthPixels() * 85 / 100, //宽度
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                    doctorDialog.setContentView(viewDialog, layoutParams); //这里是支持设置宽高的
                    // One dialog row per doctor, showing the department name cut by getTextLimit
                    // to 10 and the organisation.
                    for (final DoctorVo dv : appointNum.doctordata) {
                        View itemView = mLayoutInflater.inflate(R.layout.pubappoint_choose_doc_dialog_item, null);
                        ((TextView) itemView.findViewById(R.id.title)).setText(StringUtil.getTextLimit(dv.deptname, 10));
                        ((TextView) itemView.findViewById(R.id.org)).setText(dv.orgname);
                        ((LinearLayout) viewDialog.findViewById(R.id.layout)).addView(itemView);
                        itemView.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // docVo feeds the info button and the returned result; GetDataTask
                                // builds its request from item.
                                docVo = dv;
                                task = new GetDataTask();
                                task.execute();
                                doctorDialog.dismiss();
                            }
                        });
                    }
                    viewDialog.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            doctorDialog.dismiss();
                        }
                    });
                }
            }
        });
        //门诊信息
        findViewById(R.id.infoBt).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                //跳转到医生界面
                if (null != docVo) {
                    Intent intent = new Intent(baseContext, PubAppointDoctorInfoActivity.class);
                    intent.putExtra("introduce", docVo.docIntrod);
                    intent.putExtra("name", docVo.docName);
                    startActivity(intent);
                }
            }
        });
    }

    Dialog doctorDialog;
    /**
     * The doctor from the launching intent; GetDataTask takes the hospital and doctor numbers of
     * every request from it.
     */
    private DoctorVo item;
    /**
     * Starts as item and is replaced when a doctor is picked in the dialog.
     */
    DoctorVo docVo;
    View viewDialog;
    DeptModelVo deptVo;
    String hospitalid;

    /**
     * Loads the schedule off the main thread, then redraws the grid on the main thread; the
     * progress bar spans the whole load.
     */
    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<AppointNumList>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected ResultModel<ArrayList<AppointNumList>> doInBackground(Void... params) {
            // The start date (Yyrq) is tomorrow from getksrq, the end date rides inside params
            // from getjsrq, and the login id and sn come from loginUser.
            return HttpApi.getInstance().parserArray(AppointNumList.class,
                    "auth/appoint/pub/Schedule",
                    new BsoftNameValuePair("authCode", HisConfig.AUTH_CODE),
                    new BsoftNameValuePair("userName", HisConfig.USER_NAME),
                    new BsoftNameValuePair("yljgdm", HisConfig.ORG_CODE),
                    new BsoftNameValuePair("host", ""),
                    new BsoftNameValuePair("ip", ""),
                    new BsoftNameValuePair("yydm", item.getHospitalNo()),
                    new BsoftNameValuePair("Yyrq", getksrq()),
                    new BsoftNameValuePair("BC", "0"),
                    new BsoftNameValuePair("params", "DOCNO=" + item.getDocNo() + ",EDNDATE=" + getjsrq()),
                    new BsoftNameValuePair("id", loginUser.id),
                    new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<AppointNumList>> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    // A successful but empty result leaves datalist and the drawn grid as they
                    // were.
                    if (result.list != null && result.list.size() > 0) {
                        dataVo = result.list.get(0);
                        datalist = result.list;
                        // dataVo and datalist must be set before setView, which reads both.
                        setView(getTomorrow());
                    }
                } else {
                    ((TextView) findViewById(R.id.deptname)).setText("加载失败");
                    result.showToast(baseContext);
                }
            } else {
                ((TextView) findViewById(R.id.deptname)).setText("加载失败");
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
            // Hidden on every path, success or failure.
            progressBar.setVisibility(View.GONE);
        }
    }

    DatePicker picker;
    android.app.AlertDialog pickerDialog;
    AlertDialog dialog;
    AppointNum appointNum;
    int currentYear = 2016;
    int currentMonth;
    AppointNumList1 currentNumList;
    boolean hasNum = false;
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.dallavan.community.pub.pubappoint.confirm".equals(action))
                finish();
        }
    };

    /**
     * Writes the department name, cut to 10 characters, and the doctor name into the header.
     */
    void changeOrg(AppointNumList vo) {
        ((TextView) findViewById(R.id.deptname)).setText(StringUtil.getTextLimit(vo.deptNm, 10));
        ((TextView) findViewById(R.id.name)).setText(vo.docNm);
    }

    void setView(Date dt) {
        // Drops any earlier selection, so a slot list from the old grid cannot be reused.
        currentNumList = null;
        if (dt != null) {
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(dt);
            // Year and month are recalculated here, but only printed.
            currentYear = calendar.get(Calendar.YEAR);
            currentMonth = calendar.get(Calendar.MONTH) + 1;
            System.out.println(currentYear + "  " + currentMonth);
            changeOrg(dataVo);
            payLay.setVisibility(View.GONE);
            // Every row is emptied before redrawing; otherwise cells would be appended to the old
            // ones and the columns would drift.
            weekLay.removeAllViews();//设置表格数据前必须先清空；
            dateLay.removeAllViews();
            aLay.removeAllViews();
            pLay.removeAllViews();
            nLay.removeAllViews();
            yLay.removeAllViews();
            linearLineWrapLayout.removeAllViews();
            // Runs before the day columns, so the label column comes first in every row, and
            // before drawWeeks and drawDates, so both header rows get a blank first cell.
            drawDuy();

            //处理数据
            if (datalist != null && datalist.size() > 0) {
                // Builds fourteen day columns starting at dt, as many as the schedule request
                // covers. For each day, exactly one cell is added to each of the four period rows:
                // the day's entries of that period, or a blank cell, so the rows stay aligned with
                // the week and date headers above them.
                LinearLayout[] rows = {aLay, pLay, nLay, yLay};
                for (int i = 0; i < 14; i++) {
                    Calendar cal = new GregorianCalendar();
                    cal.setTime(dt);
                    cal.add(Calendar.DAY_OF_MONTH, i);
                    // The grouped entries of day dt plus i.
                    numLists = getAppointNumList(cal.getTime());
                    for (int r = 0; r < rows.length; r++) {
                        AppointNumList1 period = null;
                        // No break, so the last match wins; every wrapper of a period shares that
                        // period's list, so whichever is picked carries all of its entries.
                        for (AppointNumList1 list : numLists) {
                            if (PERIODS[r].equals(list.apm)) {
                                period = list;
                            }
                        }
                        TextView num = new TextView(baseContext);
                        // A null period gives a blank cell with no click handler.
                        setNumText(num, period);
                        // The cell is added before setTextViewWidth, which needs the layout params
                        // the parent assigns.
                        rows[r].addView(num);
                        setTextViewWidth(num);
                    }
                }
                calendar.add(Calendar.DAY_OF_MONTH, 7);
                drawWeeks(dt);
                drawDates(dt);
                // emptyLay is shown only after a grid with data has been drawn.
                findViewById(R.id.emptyLay).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Appends fourteen weekday labels, the TimeUtil text for dt and offset i, one above each day
     * column.
     */
    void drawWeeks(Date dt) {
        for (int i = 0; i < 14; i++) {
            TextView week = new TextView(baseContext);
            week.setText(TimeUtil.getWeekOfDateText(dt, i));
            week.setTextColor(getResources().getColor(R.color.gray_text));
            weekLay.addView(week);
            setTextViewWidth(week);
        }
    }

    /**
     * Appends fourteen date labels in format4; the calendar advances one day per column after the
     * first, so column i shows dt plus i days.
     */
    void drawDates(Date dt) {
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(dt);
        for (int i = 0; i < 14; i++) {
            if (i != 0) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            TextView date = new TextView(baseContext);
            date.setText(DateUtil.getDateTime(DateUtil.format4, calendar.getTimeInMillis()));
            date.setTextColor(getResources().getColor(R.color.gray_text));
            dateLay.addView(date);
            setTextViewWidth(date);
        }
    }

    /**
     * Builds the label column: blank cells in both header rows and the period names in the four
     * period rows, with the same padding and background as empty day cells so the rows line up.
     */
    void drawDuy() {
        TextView week0 = new TextView(baseContext);
        weekLay.addView(week0);
        setTextViewWidth(week0);
        TextView date0 = new TextView(baseContext);
        dateLay.addView(date0);
        setTextViewWidth(date0);
        TextView aNum0 = new TextView(baseContext);
        aNum0.setText("上午");
        aNum0.setTextColor(getResources().getColor(R.color.gray_text));
        aNum0.setBackgroundResource(R.drawable.pubappoint_white_corners);
        aLay.addView(aNum0);
        aNum0.setPadding(0, topW, 0, topW);
        setTextViewWidth(aNum0);
        TextView pNum0 = new TextView(baseContext);
        pNum0.setText("下午");
        pNum0.setTextColor(getResources().getColor(R.color.gray_text));
        pNum0.setBackgroundResource(R.drawable.pubappoint_white_corners);
        pLay.addView(pNum0);
        pNum0.setPadding(0, topW, 0, topW);
        setTextViewWidth(pNum0);
        TextView nNum0 = new TextView(baseContext);
        nNum0.setText("晚班");
        nNum0.setTextColor(getResources().getColor(R.color.gray_text));
        nNum0.setBackgroundResource(R.drawable.pubappoint_white_corners);
        nLay.addView(nNum0);
        nNum0.setPadding(0, topW, 0, topW);
        setTextViewWidth(nNum0);
        TextView yNum0 = new TextView(baseContext);
        yNum0.setText("夜班");
        yNum0.setTextColor(getResources().getColor(R.color.gray_text));
        yNum0.setBackgroundResource(R.drawable.pubappoint_white_corners);
        yLay.addView(yNum0);
        yNum0.setPadding(0, topW, 0, topW);
        setTextViewWidth(yNum0);
    }

    /**
     * Returns the distinct schedule dates in the order they first appear in datalist, with each
     * "-0" replaced by "-", so a zero-padded month or day loses its leading zero.
     */
    public ArrayList getTmpDates() {
        if (tmps.size() > 0) {
            return tmps;
        }
        //获取出现的日期
        for (AppointNumList numList : datalist) {
            String s = null;
            // Without "-0" the date is kept as it is.
            if (-1 != numList.scheDt.indexOf("-0")) {
                s = numList.scheDt.replaceAll("-0", "-");
            }
            if (null == s) {
                s = numList.scheDt;
            }
            if (!hasTemp(s)) {
                tmps.add(s);
            }
        }
        return tmps;
    }

    /**
     * Linear search of tmps by string equality.
     */
    public boolean hasTemp(String d) {
        for (String s : tmps) {
            if (s.equals(d)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Collects the schedule entries whose scheDt equals the given day in format3 form, grouped by
     * period (上午, 下午, 晚班, 夜班). The result keeps the order in which each period first appears in
     * datalist; setView looks each period up by its name.
     */
    public ArrayList<AppointNumList1> getAppointNumList(Date dt) {
        ArrayList<AppointNumList1> newList = new ArrayList<>();
        ArrayList<AppointNumList1> aList = new ArrayList<>();
        ArrayList<AppointNumList> morningList = new ArrayList<>();
        ArrayList<AppointNumList> afternoonList = new ArrayList<>();
        ArrayList<AppointNumList> eveningList = new ArrayList<>();
        ArrayList<AppointNumList> nightList = new ArrayList<>();
        for (AppointNumList numList : datalist) {
            // The target day is formatted with format3 so it can be compared as a string with
            // scheDt.
            String numDate = DateUtil.getDateTime(DateUtil.format3, dt.getTime());
            // An entry matches only when its date string and its apm both match; entries whose apm
            // is none of the four names are skipped.
            if (numList.scheDt.equals(numDate)) {
                if (numList.apm.equals("上午")) {
                    morningList.add(numList);
                    // Each matching entry adds a new wrapper around the same growing list, so a
                    // period with three entries gives three wrappers that share one three-entry
                    // list.
                    aList.add(new AppointNumList1(numList.apm, numList.scheDt, morningList));
                }
            }
            if (numList.scheDt.equals(numDate)) {
                if (numList.apm.equals("下午")) {
                    afternoonList.add(numList);
                    aList.add(new AppointNumList1(numList.apm, numList.scheDt, afternoonList));
                }
            }
            if (numList.scheDt.equals(numDate)) {
                if (numList.apm.equals("晚班")) {
                    eveningList.add(numList);
                    aList.add(new AppointNumList1(numList.apm, numList.scheDt, eveningList));
                }
            }
            if (numList.scheDt.equals(numDate)) {
                if (numList.apm.equals("夜班")) {
                    nightList.add(numList);
                    aList.add(new AppointNumList1(numList.apm, numList.scheDt, nightList));
                }
            }
        }
        // The duplicate check uses AppointNumList1.equals, keeping the first wrapper of each equal
        // group.
        for (AppointNumList1 vo : aList) {
            if (!newList.contains(vo)) {
                newList.add(vo);
            }
        }
        return newList;
    }

    /**
     * The view must already be in a parent: a TextView built in code has no layout params until
     * addView assigns them, and lp would be null.
     */
    void setTextViewWidth(TextView view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = numWidth;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(lp);
        view.setGravity(Gravity.CENTER);
    }

    TextView chooseNumView;
    TextView choosedNumView;

    /**
     * Filled cells get the booking text, the numbg background and a click handler; empty ones get
     * only the white background.
     */
    void setNumText(TextView view, final AppointNumList1 numList) {
        view.setPadding(0, topW, 0, topW);
        if (null != numList) {
            hasNum = true;
            view.setTextColor(getResources().getColor(R.color.white));
            view.setText("预约");
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A second click on the cell that is already selected does nothing.
                    if (v != chooseNumView) {
                        if (payLay.getVisibility() == View.GONE) {
                            payLay.setVisibility(View.VISIBLE);
                        }
                        // The earlier selection is remembered so that it can be turned green while
                        // the new one turns orange.
                        if (chooseNumView != null) {
                            choosedNumView = chooseNumView;
                        }
                        chooseNumView = ((TextView) v);
                        chooseNumView.setBackgroundResource(R.drawable.pubappoint_orange_corners);
                        if (choosedNumView != null) {
                            choosedNumView.setBackgroundResource(R.drawable.pubappoint_green_corners);
                        }
                        currentNumList = numList;
                        // list always has at least one entry, because a wrapper is built only
                        // after its entry is added; state "1" reads as open, any other value as
                        // closed.
                        numpay.setText("1".equals(numList.list.get(0).state) ? "开诊" : "停诊");
                        setNumView(numList);
                    }
                }
            });
            view.setBackgroundResource(R.drawable.pubappoint_numbg);
        } else {
            view.setBackgroundResource(R.drawable.pubappoint_white_corners);
        }
    }

    /**
     * Sorts by AppointNumList's natural ordering and drops entries that compare equal; a null list
     * gives an empty result.
     */
    private ArrayList<AppointNumList> filter(List<AppointNumList> list) {
        TreeSet<AppointNumList> n = new TreeSet<>(list == null ? new ArrayList<AppointNumList>() : list);
        return new ArrayList<>(n);
    }

    /**
     * Replaces the slot list with one view per distinct entry of the selected cell; a null cell
     * just clears the list.
     */
    void setNumView(AppointNumList1 numList) {
        linearLineWrapLayout.removeAllViews();
        if (numList != null) {
            for (final AppointNumList vo : filter(numList.list)) {
                //预约按钮
                final LinearLayout view = (LinearLayout) mLayoutInflater.inflate(R.layout.pubappoint_num, null);//每一个时间预约number段
                // Each slot view is layWidth wide, half the screen width.
                view.setLayoutParams(new ViewGroup.LayoutParams(layWidth, ViewGroup.LayoutParams.WRAP_CONTENT));//时间表格长度
                ((TextView) view.findViewById(R.id.time)).setText(vo.tmP);//时间头部显示为：   11:45——12:00
                ((TextView) view.findViewById(R.id.num)).setText("余" + (Integer.parseInt(vo.ct) - Integer.parseInt(vo.fiCt)));//余1：限号减已约
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // In the booking flow the chosen slot goes to ConfirmActivity. Otherwise
                        // this screen returns it to its caller with docVo and closes.
                        if (activityType == 0) { //预约挂号
                            Intent intent = new Intent(baseContext, ConfirmActivity.class);
                            intent.putExtra("appointNumList", vo);
                            startActivity(intent);
                        } else { //预约记录过来的
                            // The result reuses the intent that started this screen, with the
                            // slot and docVo added to it.
                            Intent intent = getIntent();
                            intent.putExtra("appointNumList", vo);
                            intent.putExtra("docVo", docVo);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                });
                linearLineWrapLayout.addView(view);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The task is cancelled so that its result is not applied to a destroyed screen.
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
        if (broadcastReceiver != null) {
            // The receiver field is cleared after unregistering, so a second call skips
            // unregisterReceiver.
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    /**
     * If the first returned entry is at least a week after now, as judged by dateCompare returning
     * 0 or more, the grid starts at that entry's date. Otherwise it starts tomorrow, the first day
     * the schedule request covers. A parse failure also falls back to tomorrow.
     */
    public Date getTomorrow() {
        // The first entry decides the start date; an empty or missing datalist goes straight to
        // tomorrow.
        if (datalist != null && datalist.size() > 0) {
            //当前日期加上一周
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(new Date());
            calendar.add(Calendar.DATE, 7);
            // HOUR is the 12-hour field, so the AM/PM half stays: at 15:40 this gives 12:00 seven
            // days ahead, with seconds and milliseconds unchanged.
            calendar.set(Calendar.HOUR, 0);
            calendar.set(Calendar.MINUTE, 0);
            try {
                if (TimeUtil.dateCompare(DateUtil.format3.parse(datalist.get(0).scheDt), calendar.getTime()) >= 0) {
                    //如果返回一周的数据的获取的数据大于当前一周的日期 返回一周数据的日期
                    return (DateUtil.format3.parse(datalist.get(0).scheDt));
                }
            } catch (ParseException e) {
                // A scheDt that format3 cannot parse is logged and tomorrow is used.
                e.printStackTrace();
            }
        }
        // Fallback: now plus one day, with the current time of day.
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(new Date());
        calendar.add(Calendar.DATE, 1);
        return calendar.getTime();
    }

    //明天的日期
    private String getksrq() {
        // Request start date, tomorrow in yyyy-MM-dd; with the end date from getjsrq the request
        // spans days 1 to 14, one per grid column.
        Calendar c = Calendar.getInstance();//实例化一个日期对象
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//日期格式化
        c.add(Calendar.DATE, 1);
        return sdf.format(c.getTime());
    }

    //两周以后的时间
    private String getjsrq() {
        // Request end date, fourteen days from today in the same format as getksrq.
        Calendar c = Calendar.getInstance();//实例化一个日期对象
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//日期格式化
        c.add(Calendar.DATE, 14);
        return sdf.format(c.getTime());
    }
}
