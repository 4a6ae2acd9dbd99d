/*
 * Shows one month of health-monitor readings for the signed-in user as a refreshable list.
 * onCreate takes the monitor type, target and month from the launching Intent, builds the views,
 * then starts GetDataTask, which posts those values plus the user's id and sn to the
 * listByYearAndMonth endpoint off the main thread. On success the returned rows replace the
 * adapter's contents. MyAdapter then draws each row with a two-line styled timestamp and two value
 * columns, turned red with an up or down arrow when isException reports UP or DOWN against the
 * target. onRefresh repeats the same request with a fresh task.
 */
package com.dallavan.community.pub.activity.app.monitor2;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.adapter.m.BaseAdapter;
import com.dallavan.community.pub.activity.adapter.m.ViewHolder;
import com.dallavan.community.pub.activity.base.BaseFrameActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.monitor2.MonBaseDataVo;
import com.dallavan.community.pub.model.monitor2.MonListMonthVo;
import com.dallavan.community.pub.model.monitor2.MonTarget;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MonListActivity extends BaseFrameActivity {

    private MyAdapter adapter;
    public ListView listView;
    /**
     * Holds the rows last shown; each successful non-empty load replaces it with the server's list
     * rather than appending to it.
     */
    private List<MonBaseDataVo> dataList = new ArrayList<MonBaseDataVo>();
    int monitorType;
    /**
     * target and monthVo arrive as Serializable Intent extras. monthVo must be present, because
     * findView reads its monthday for the title and every request reads its year and month.
     */
    MonTarget target;
    MonListMonthVo monthVo;
    /**
     * Formats a reading's time as the day followed by 日, a newline, then hours and minutes, so the
     * 5th at 08:30 gives "05日\n08:30". initItemView splits on that newline to style the two lines
     * separately.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd日\nHH:mm");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_ultralist);
        // monitorType falls back to 0 when the extra is absent. It is sent to the server and
        // passed to the row model to choose how values are built and judged.
        monitorType = getIntent().getIntExtra("monitorType", 0);
        target = (MonTarget) getIntent().getSerializableExtra("target");
        monthVo = (MonListMonthVo) getIntent().getSerializableExtra("monthVo");
        // findView must run before the first task is started, so that adapter exists by the time
        // onPostExecute fills it.
        findView();
        mTask = new GetDataTask();
        mTask.execute();

    }

    @Override
    public void onRefresh() {
        // An AsyncTask instance can execute only once, so each refresh builds a new GetDataTask;
        // mTask then refers only to the newest one.
        mTask = new GetDataTask();
        mTask.execute();
    }

    @Override
    public boolean isEmpty() {
        // Relies on findView having created adapter. It counts the rows currently held, and those
        // rows stay unchanged after an empty or failed reload.
        return adapter.getCount() == 0;
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle(monthVo.monthday);
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.listView);
        initPtrFrameLayout();
        // The adapter starts empty, and rows appear only once GetDataTask succeeds.
        adapter = new MyAdapter(this, R.layout.item_monitor_list);
        listView.setAdapter(adapter);
    }

    GetDataTask mTask;

    /**
     * Runs one load: it shows the loading view first, makes the HTTP call in the background, then
     * updates the list or the empty or error view on the UI thread.
     */
    private class GetDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<MonBaseDataVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<MonBaseDataVo>> doInBackground(String... params) {

            // Sends the monitor type, the month's year string and month number, and the user's id
            // and sn. The answer is read as a ResultModel whose list holds MonBaseDataVo rows.
            return HttpApi.getInstance().parserArray(MonBaseDataVo.class, "auth/healthmonitor/listByYearAndMonth",
                    new BsoftNameValuePair("monitortype", String.valueOf(monitorType)),
                    new BsoftNameValuePair("year", monthVo.yearStr()),
                    new BsoftNameValuePair("month", String.valueOf(monthVo.month)),
                    new BsoftNameValuePair("id", loginUser.id),
                    new BsoftNameValuePair("sn", loginUser.sn)
            );
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<MonBaseDataVo>> result) {
            super.onPostExecute(result);
            // A null result changes no view. A statue of 1 with at least one row restores the
            // content and swaps in the new rows, while a statue of 1 with no rows shows the empty
            // view. Any other statue shows the error view.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        viewHelper.restore();
                        dataList = result.list;
                        adapter.set(dataList);
                        adapter.notifyDataSetChanged();
                    } else {
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                }
            }
            // Runs for every outcome, including a null result, so the refresh state of frame
            // always ends.
            frame.refreshComplete();
        }
    }

    /**
     * Binds one MonBaseDataVo to each item_monitor_list row: the left date column, the middle and
     * right value columns, and the state icon.
     */
    class MyAdapter extends BaseAdapter<MonBaseDataVo> {

        public MyAdapter(Context context, int layoutID) {
            super(context, layoutID);
        }

        @Override
        public void initItemView(int position, View convertView, ViewGroup parent) {
            MonBaseDataVo item = getItem(position);
            TextView tvLeft = ViewHolder.get(convertView, R.id.tv_left);
            TextView tvMid = ViewHolder.get(convertView, R.id.tv_mid);
            TextView tvRight = ViewHolder.get(convertView, R.id.tv_right);
            ImageView ivState = ViewHolder.get(convertView, R.id.iv_state);
            String date = dateFormat.format(new Date(item.adddate));
            // For "05日\n08:30" the index is 3. The first pair of spans therefore covers 0 to 3,
            // "05日", in gray at 16dp, and the second pair covers 4 to 9, "08:30", in light gray at
            // 14dp.
            int index = date.indexOf("\n");
            ForegroundColorSpan colorEx = new ForegroundColorSpan(Color.RED);//异常
            ForegroundColorSpan color1 = new ForegroundColorSpan(Color.GRAY);
            ForegroundColorSpan color2 = new ForegroundColorSpan(Color.LTGRAY);
            AbsoluteSizeSpan size1 = new AbsoluteSizeSpan(DensityUtil.dip2px(context, 16));
            AbsoluteSizeSpan size2 = new AbsoluteSizeSpan(DensityUtil.dip2px(context, 14));

            SpannableStringBuilder spanDate = new SpannableStringBuilder(date);
            spanDate.setSpan(color1, 0, index, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spanDate.setSpan(size1, 0, index, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spanDate.setSpan(color2, index + 1, date.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spanDate.setSpan(size2, index + 1, date.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);


            tvLeft.setText(spanDate);

            // spanList must return at least two builders: index 0 fills the middle column and
            // index 1 fills the right one.
            ArrayList<SpannableStringBuilder> spanList = item.spanList(context, monitorType);//中间tv，右边tv
            SpannableStringBuilder spanMid = spanList.get(0);
            SpannableStringBuilder spanRight = spanList.get(1);
            MonBaseDataVo.Exception exception = item.isException(monitorType, target);
            // UP and DOWN both turn the whole middle and right text red and differ only in the
            // arrow icon. NOR keeps whatever styling spanList gave the text.
            switch (exception) {
                case UP:
                    spanMid.setSpan(colorEx, 0, spanMid.toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    ivState.setImageResource(R.drawable.ic_m_up);
                    spanRight.setSpan(colorEx, 0, spanRight.toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    break;
                case DOWN:
                    spanMid.setSpan(colorEx, 0, spanMid.toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    ivState.setImageResource(R.drawable.ic_m_down);
                    spanRight.setSpan(colorEx, 0, spanRight.toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    break;
                case NOR:
                    // Resource 0 clears the icon, so a recycled row that showed an arrow for an
                    // earlier item does not keep it.
                    ivState.setImageResource(0);
                    break;
            }


            tvMid.setText(spanMid);
            tvRight.setText(spanRight);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the task held in mTask, the latest one started by onCreate or onRefresh, is handed
        // to AsyncTaskUtil.cancelTask.
        AsyncTaskUtil.cancelTask(mTask);
    }
}
