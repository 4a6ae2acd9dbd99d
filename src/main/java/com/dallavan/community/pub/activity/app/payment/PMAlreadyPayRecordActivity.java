/*
 * Shows the paid-record list for the hospital passed in the Intent, fetching it with a background
 * task and showing it in a ListView. onCreate sets up the action bar and views and then starts the
 * first load. The type string from the Intent chooses the endpoint and date range. A successful
 * non-empty load enables a filter popup that offers fee types, plus time ranges when the type is
 * "历史记录". Confirming the popup either filters the loaded listVos in place or stores dayType and
 * stringCast and refetches, after which onPostExecute applies stringCast to the new rows.
 */
package com.dallavan.community.pub.activity.app.payment;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.adapter.payment.PMTodayGridViewAdapter;
import com.dallavan.community.pub.activity.adapter.payment.PMTodayListViewAdapter;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.app.payment.HosVo;
import com.dallavan.community.pub.model.app.payment.PMGetAlreadyPayListVo;
import com.nineoldandroids.animation.ObjectAnimator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 缴费记录<BR>
 */
public class PMAlreadyPayRecordActivity extends BaseActivity implements
        View.OnClickListener {
    private ListView lv_listview;
    private PMTodayListViewAdapter pmTodayListViewAdapter;
    private ImageView iv_refresh;
    /**
     * Set by roateAnim when refresh is tapped; onPostExecute ends it and clears it so the refresh
     * icon stops spinning once a response arrives.
     */
    private ObjectAnimator anim;
    /**
     * dayType stays null until the history popup is confirmed; once set, the history fetch uses
     * s_Time and e_Time and onPostExecute applies the fee-type filter. sType comes from the "type"
     * extra.
     */
    private String dayType = null, sType;
    private ImageView iv_filter;
    private View v_filter;
    /**
     * Rows from the last successful load; each onPostExecute clears it first and replaces it only
     * on success, and a local fee-type filter reads from it.
     */
    private List<PMGetAlreadyPayListVo> listVos;
    private TextView tv_type;
    private String service_method = "getPayedRecords";
    private String service_id = "hcn.diagnosisPayTrade";
    private String service_methodF = "filterPayedRecords";
    // 筛选框最外层的相对布局
    private RelativeLayout rl_today_pay;
    private LinearLayout ll_parent;
    /**
     * Becomes true after the first successful non-empty load and is never set back, so filter taps
     * do nothing until data has arrived.
     */
    private boolean flagFilter = false;
    private PopupWindow popupWindow;
    /**
     * The time adapter is created only for the "历史记录" type, so a null value means the popup has no
     * time section; the cast adapter is rebuilt on every popup opening.
     */
    private PMTodayGridViewAdapter pmTodayGridViewAdapterTime, pmTodayGridViewAdapterCast;
    /**
     * Bounds sent by the history fetch once dayType is set; each popup opening resets them to the
     * three-month range, and the time adapter's callbacks overwrite them.
     */
    private String s_Time, e_Time;
    /**
     * Fee-type entries chosen in the history popup; they are set only on the branch of
     * btn_complete that also sets dayType.
     */
    private List<String> stringCast;
    /**
     * Read from the "vo" extra: fullName becomes the title, code is sent as orgId, and the object
     * is passed to every list adapter.
     */
    private HosVo hosVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: findView prepares actionBar and initIDListener binds tv_type, and
        // initData uses both.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pmtodayrecord);
        findView();
        initIDListener();
        initData();
    }

    /**
     * 初始化id和监听事件 <BR>
     */
    private void initIDListener() {
        lv_listview = findViewById(R.id.lv_listview);
        iv_refresh = findViewById(R.id.iv_refresh);
        iv_refresh.setOnClickListener(this);
        iv_filter = findViewById(R.id.iv_filter);
        iv_filter.setOnClickListener(this);
        rl_today_pay = findViewById(R.id.rl_today_pay);
        ll_parent = findViewById(R.id.ll_parent);
        tv_type = findViewById(R.id.tv_type);
        v_filter = findViewById(R.id.v_filter);
        v_filter.setOnClickListener(this);
    }

    /**
     * Holds only the most recently started task; every refresh or filter replaces it, so onDestroy
     * cancels just that one.
     */
    private PMAlreadyPayTask pmAlreadyPayTask;

    /**
     * 加载初始值 <BR>
     */
    private void initData() {
        sType = getIntent().getStringExtra("type");
        hosVo = (HosVo) getIntent().getSerializableExtra("vo");
        actionBar.setTitle(hosVo.fullName);
        // Only the label is guarded here; doInBackground and initPopupWindow call equals on sType
        // directly.
        if (sType != null) {
            tv_type.setText(sType);
        }
        // A new task is started for every load because an AsyncTask instance can be executed only
        // once.
        pmAlreadyPayTask = new PMAlreadyPayTask();
        pmAlreadyPayTask.execute();
    }

    /**
     * 已缴费记录后台任务<BR>
     */
    class PMAlreadyPayTask extends
            AsyncTask<Void, Void, ResultModel<List<PMGetAlreadyPayListVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<List<PMGetAlreadyPayListVo>> doInBackground(Void... params) {
            String orgId = hosVo.code;
            String url;
            String beginDate, endDate;
            // "未执行记录" uses the unexecuted endpoint, and "历史记录" the plain list; both cover the last
            // three months, unless the history filter chose a time. Any other type asks for today
            // only, because getDate(0) gives today as both bounds.
            if (sType.equals("未执行记录")) {
                url = "auth/pop/pay/getPayedList/unExecuted";
                beginDate = getDate(3)[0];
                endDate = getDate(3)[1];
            } else if (sType.equals("历史记录")) {
                url = "auth/pop/pay/getPayedList";
                beginDate = dayType == null ? getDate(3)[0] : s_Time;
                endDate = dayType == null ? getDate(3)[1] : e_Time;
            } else {
                url = "auth/pop/pay/getPayedList";
                beginDate = getDate(0)[0];
                endDate = getDate(0)[1];
            }
            // Sends the hospital code, the date range and the logged-in user's idcard, id and sn,
            // and parses the reply into a ResultModel whose list holds PMGetAlreadyPayListVo rows.
            return HttpApi.getInstance().parserArray(PMGetAlreadyPayListVo.class, url, new BsoftNameValuePair("orgId",orgId), new BsoftNameValuePair("beginDate",beginDate), new BsoftNameValuePair("endDate",endDate), new BsoftNameValuePair("idCard",loginUser.idcard), new BsoftNameValuePair("id",loginUser.id), new BsoftNameValuePair("sn",loginUser.sn));

        }

        @Override
        protected void onPostExecute(ResultModel<List<PMGetAlreadyPayListVo>> resultModel) {
            // The dialog is closed and the animation stopped whether the call succeeded or not.
            closeLoadingDialog();
            if (anim != null) {
                anim.end();
                anim = null;
            }
            if (listVos != null) {
                listVos.clear();
            }
            // Success needs statue 1 and at least one row; any other reply installs an empty
            // adapter so earlier rows disappear, then shows a toast of "暂无" plus the type.
            if (resultModel.statue == 1 && resultModel.list != null
                    && resultModel.list.size() > 0) {
                listVos = resultModel.list;
                // No filter has been confirmed yet, so every returned row is shown.
                if (dayType == null && stringCast == null) {
                    pmTodayListViewAdapter = new PMTodayListViewAdapter(
                            PMAlreadyPayRecordActivity.this, listVos, sType, hosVo,
                            lv_listview);
                    lv_listview.setAdapter(pmTodayListViewAdapter);
                    lv_listview.postInvalidate();
                } else {
                    List<PMGetAlreadyPayListVo> listNow = new ArrayList<PMGetAlreadyPayListVo>();
                    // Keeps rows whose feeTypeCode equals any selected entry; an empty selection
                    // or one starting with "全部" shows all rows. With selection {"西药","检验"} and
                    // rows coded 西药, 挂号, 检验, listNow holds the first and third.
                    if (stringCast.size() > 0 && !stringCast.get(0).equals("全部")) {
                        for (int i = 0; i < listVos.size(); i++) {
                            for (int j = 0; j < stringCast.size(); j++) {
                                if (listVos.get(i).feeTypeCode.equals(stringCast.get(j))) {
                                    listNow.add(listVos.get(i));
                                }
                            }
                        }
                        pmTodayListViewAdapter = new PMTodayListViewAdapter(
                                PMAlreadyPayRecordActivity.this, listNow, sType, hosVo,
                                lv_listview);
                        lv_listview.setAdapter(pmTodayListViewAdapter);
                        lv_listview.postInvalidate();
                    } else {
                        pmTodayListViewAdapter = new PMTodayListViewAdapter(
                                PMAlreadyPayRecordActivity.this, listVos, sType, hosVo,
                                lv_listview);
                        lv_listview.setAdapter(pmTodayListViewAdapter);
                        lv_listview.postInvalidate();
                    }

                }
                // From now on the filter icon opens the popup.
                flagFilter = true;
            } else {
                List<PMGetAlreadyPayListVo> listNow = new ArrayList<PMGetAlreadyPayListVo>();
                pmTodayListViewAdapter = new PMTodayListViewAdapter(
                        PMAlreadyPayRecordActivity.this, listNow, sType, hosVo,
                        lv_listview);
                lv_listview.setAdapter(pmTodayListViewAdapter);
                Toast.makeText(baseContext, "暂无" + sType,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 初始化actionbar <BR>
     */
    @Override
    public void findView() {
        // Must run before initData, which sets the title on the actionBar prepared here.
        findActionBar();
        actionBar.setBackAction(new BsoftActionBar.Action() {

            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.back_n;
            }
        });
    }

    /**
     * 旋转动画 <BR>
     */
    private void roateAnim(View view) {
        // One full turn every 500 ms, repeated until onPostExecute ends it.
        anim = ObjectAnimator.ofFloat(view, "rotation", 0F, 360);
        anim.setRepeatCount(ObjectAnimator.INFINITE);
        anim.setDuration(500);
        anim.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_refresh:
                // Starts a fresh task; the spinning icon and loading dialog stay up until
                // onPostExecute.
                pmAlreadyPayTask = new PMAlreadyPayTask();
                pmAlreadyPayTask.execute();
                roateAnim(iv_refresh);
                showLoadingDialog();
                break;
            case R.id.iv_filter:
            case R.id.v_filter:
                if (flagFilter) {
                    initPopupWindow();
                    // The popup was just made focusable, so this switches the icon to its selected
                    // image; the dismiss listener switches it back.
                    changeFilterSrc(popupWindow.isFocusable());
                }
                break;
            // Taps on the area below the filter grids close the popup.
            case R.id.v_bottom:
                popupWindow.dismiss();
                break;
            case R.id.tv_begin:
                // The time adapter is told 1 for the begin date and 2 for the end date.
                pmTodayGridViewAdapterTime.showDatePicker(1);
                break;
            case R.id.tv_end:
                pmTodayGridViewAdapterTime.showDatePicker(2);
                break;
            case R.id.btn_reset:
                // The time adapter is reset only when it exists, which is the history case.
                pmTodayGridViewAdapterCast.reset();
                if (pmTodayGridViewAdapterTime != null) {
                    pmTodayGridViewAdapterTime.reset();
                }
                break;
            case R.id.btn_complete:
                // With no time adapter the popup is the non-history one, so the fee-type filter
                // runs on the rows already loaded, with no new request.
                if (pmTodayGridViewAdapterTime == null && pmTodayGridViewAdapterCast != null) {
                    List<String> strings = pmTodayGridViewAdapterCast.filterCast();
                    List<PMGetAlreadyPayListVo> listNow = new ArrayList<PMGetAlreadyPayListVo>();
                    if (strings != null && strings.size() > 0 && !strings.get(0).equals("全部")) {
                        for (int i = 0; i < listVos.size(); i++) {
                            for (int j = 0; j < strings.size(); j++) {
                                if (listVos.get(i).feeTypeCode.equals(strings.get(j))) {
                                    listNow.add(listVos.get(i));
                                }
                            }
                        }
                        pmTodayListViewAdapter = new PMTodayListViewAdapter(
                                PMAlreadyPayRecordActivity.this, listNow, sType, hosVo,
                                lv_listview);
                        lv_listview.setAdapter(pmTodayListViewAdapter);
                        lv_listview.postInvalidate();
                    } else {
                        // For a non-history type, choosing "全部" reruns the task so the full list
                        // replaces any earlier local filter; an empty selection leaves the list
                        // unchanged.
                        if (!sType.equals("历史记录")) {
                            if (strings != null && strings.size() > 0 && strings.get(0).equals("全部")) {
                                pmAlreadyPayTask = new PMAlreadyPayTask();
                                pmAlreadyPayTask.execute();
                            }
                        }
                    }
                } else {
                    // History path: both selections are stored and the list is fetched again;
                    // onPostExecute then filters the new rows by stringCast.
                    dayType = pmTodayGridViewAdapterTime.filterTime();
                    stringCast = pmTodayGridViewAdapterCast.filterCast();
                    pmAlreadyPayTask = new PMAlreadyPayTask();
                    pmAlreadyPayTask.execute();
                }
                // Dismissing here also fires the dismiss listener, which restores the filter icon.
                popupWindow.dismiss();
                break;
        }
    }

    /**
     * 改变筛选框icon图标事件<BR>
     *
     * @param flag 是否显示选中图标
     */
    private void changeFilterSrc(boolean flag) {
        if (flag) {
            iv_filter.setImageResource(R.drawable.filter_select);
        } else {
            iv_filter.setImageResource(R.drawable.filter_default);
        }
    }

    /**
     * 初始化并显示筛选框<BR>
     * <p/>
     */
    private void initPopupWindow() {
        // A new view, new grid adapters and a new PopupWindow are built each time the filter
        // opens.
        View view = LayoutInflater.from(this)
                .inflate(R.layout.popup_history_filter, null);
        RelativeLayout rl_time = view.findViewById(R.id.rl_time);
        final TextView tv_begin = view.findViewById(R.id.tv_begin);
        // The date fields start at the three-month range that getDate(3) returns.
        tv_begin.setText(getDate(3)[0]);
        final TextView tv_end = view.findViewById(R.id.tv_end);
        tv_end.setText(getDate(3)[1]);
        final LinearLayout ll_history = view.findViewById(R.id.ll_history);
        final GridView gd_gridView_time = view.findViewById(R.id.gv_gridview_time);
        GridView gd_gridView_cast = view.findViewById(R.id.gv_gridview_cast);
        Button btn_reset = view.findViewById(R.id.btn_reset);
        Button btn_complete = view.findViewById(R.id.btn_complete);
        if (sType.equals("历史记录")) {
            List<String> list = new ArrayList<String>();
            list.add("一天");
            list.add("一周");
            list.add("一月");
            list.add("自定义");
            pmTodayGridViewAdapterTime = new PMTodayGridViewAdapter(PMAlreadyPayRecordActivity.this, list, "time");
            gd_gridView_time.setAdapter(pmTodayGridViewAdapterTime);
            tv_begin.setOnClickListener(this);
            tv_end.setOnClickListener(this);
            // Each opening resets the history bounds to that default range, so confirming without
            // picking dates queries three months.
            s_Time = tv_begin.getText().toString();
            e_Time = tv_end.getText().toString();
            pmTodayGridViewAdapterTime.setOnClickListenerTime(new PMTodayGridViewAdapter.OnClickListenerTime() {
                @Override
                public void startTime(String sTime) {
                    s_Time = sTime;
                    tv_begin.setText(sTime);
                }

                @Override
                public void endTime(String eTime) {
                    e_Time = eTime;
                    tv_end.setText(eTime);
                }

                @Override
                public void show(boolean flag) {
                    // The adapter's show callback reveals the date row when true and hides it when
                    // false.
                    if (flag) {
                        rl_time.setVisibility(View.VISIBLE);
                    } else {
                        rl_time.setVisibility(View.GONE);
                    }

                }
            });
        } else {
            // Non-history types have no time filter, so that whole section is hidden.
            ll_history.setVisibility(View.GONE);
        }
        List<String> list = new ArrayList<String>();
        list.clear();
        // "全部" must stay first: the filter code only checks the first selected entry for it.
        list.add("全部");
        list.add("挂号");
        list.add("诊查");
        list.add("诊疗");
        list.add("西药");
        list.add("成药");
        list.add("中草药");
        list.add("检验");
        list.add("检查");
        list.add("治疗");
        list.add("手术");
        pmTodayGridViewAdapterCast = new PMTodayGridViewAdapter(PMAlreadyPayRecordActivity.this, list, "cast");
        gd_gridView_cast.setAdapter(pmTodayGridViewAdapterCast);
        View v_bottom = view.findViewById(R.id.v_bottom);
        popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // A translucent black backdrop; having a background drawable also lets outside touches
        // dismiss the window on older platform versions.
        ColorDrawable colorDrawable = new ColorDrawable(0xb0000000);
        popupWindow.setBackgroundDrawable(colorDrawable);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // The popup drops down directly below rl_today_pay.
        popupWindow.showAsDropDown(rl_today_pay);
        v_bottom.setOnClickListener(this);
        btn_complete.setOnClickListener(this);
        btn_reset.setOnClickListener(this);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Any way of closing the popup restores the default filter icon.
                changeFilterSrc(false);
            }

        });

    }

    /**
     * 计算日期<BR>
     *
     * @param months 获取几月内的时间
     * @return 0开始时间，1结束时间
     */
    @SuppressLint("SimpleDateFormat")
    private String[] getDate(int months) {
        // Returns {start, end} as "yyyy-MM-dd" strings; end is today and start is the same
        // day-of-month moved back by months. With months 0 both entries are today.
        String result[] = new String[2];
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        String endDate = formatter.format(date);
        String dateParts[] = endDate.split("-");
        // Subtracting can leave the current year. Month 2 minus 3 gives -1, so the year drops by
        // one and the month becomes 11. Month 3 minus 3 gives 0, which becomes month 12 of the
        // previous year.
        int month = Integer.parseInt(dateParts[1]) - months;
        if (month == 0) {
            dateParts[0] = String.valueOf(Integer.parseInt(dateParts[0]) - 1);
            month = 12;
        } else if (month < 0) {
            dateParts[0] = String.valueOf(Integer.parseInt(dateParts[0]) - 1);
            month = 12 + month;
        }
        // Pads one-digit months, for example 7 becomes "07", to keep the "yyyy-MM-dd" form.
        if (month < 10) {
            dateParts[1] = "0" + String.valueOf(month);
        } else {
            dateParts[1] = String.valueOf(month);
        }
        // A day the earlier month lacks becomes its last day (05-31 three months back is 02-28).
        Calendar first = Calendar.getInstance();
        // Calendar months are zero-based, hence month - 1; the first day is used so that only the
        // month's length is read.
        first.set(Integer.parseInt(dateParts[0]), month - 1, 1);
        dateParts[2] = String.format("%02d", Math.min(Integer.parseInt(dateParts[2]), first.getActualMaximum(Calendar.DAY_OF_MONTH)));
        String ymd = dateParts[0] + "-" + dateParts[1] + "-" + dateParts[2];
        result[0] = ymd;
        result[1] = endDate;
        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels through AsyncTaskUtil only the task held in pmAlreadyPayTask, which is the most
        // recent one started.
        AsyncTaskUtil.cancelTask(pmAlreadyPayTask);
    }
}
