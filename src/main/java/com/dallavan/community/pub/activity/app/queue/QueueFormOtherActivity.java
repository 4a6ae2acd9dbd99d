/*
 * Shows the current queue numbers for one department of one hospital, taken from the QueueHosVo
 * and QueueDeptVo intent extras. onCreate sets up a custom action bar whose refresh button spins
 * an icon and reloads. GetDataTask then requests the department's queue info using the shared
 * start and length fields. A reply with numbers fills the header (department title and update
 * time) and the list, while empty or failed replies switch to the empty or error view. Each
 * completed request then schedules stopRefresh, which ends the spin after 500 ms.
 */
package com.dallavan.community.pub.activity.app.queue;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.adapter.queue.QueueOtherAdapter;
import com.dallavan.community.pub.activity.base.BaseListActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.app.queue.QueueDeptVo;
import com.dallavan.community.pub.model.app.queue.QueueDetailVo;
import com.dallavan.community.pub.model.app.queue.QueueHosVo;
import com.dallavan.community.pub.util.DateUtil;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;

/**
 * 医院-》其他科室排号
 */
public class QueueFormOtherActivity extends BaseListActivity {
    TextView tv_deptname;
    TextView tv_last_refresh;
    QueueOtherAdapter adapter;

    public ArrayList<QueueDetailVo> datas = new ArrayList<QueueDetailVo>();
    int start = 1;
    int length = 20;
    GetDataTask getDataTask;
    boolean hasNext;
    QueueHosVo hosVo;
    QueueDeptVo deptVo;
    RelativeLayout rl_top;
    LayoutInflater mLayoutInflater;
    ObjectAnimator anim;
    /**
     * True from onPreExecute until onPostExecute finishes.
     */
    boolean isLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.queue_other_detail);
        // doInBackground reads hosVo.code and deptVo.deptcode, so callers are expected to pass
        // both extras. The title is set only when hosVo is present.
        hosVo = (QueueHosVo) getIntent().getSerializableExtra("QueueHosVo");
        deptVo = (QueueDeptVo) getIntent().getSerializableExtra("QueueDeptVo");

        mLayoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        findView();
        loadData(false);
    }

    public void findView() {
        initActionbar();
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        tv_deptname= (TextView) findViewById(R.id.tv_deptname);
        tv_last_refresh= (TextView) findViewById(R.id.tv_last_refresh);

        adapter = new QueueOtherAdapter(baseContext);
        initListView(adapter);

    }

    @Override
    public void onRefresh() {
        // Resets to the first page. The false flag makes the next reply replace the list rather
        // than append to it.
        start = 1;
        hasNext = false;
        loadData(false);
    }

    @Override
    public boolean isEmpty() {
        return adapter.getCount() == 0;
    }

    private void initActionbar() {
        TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
        ImageView backImageView = (ImageView) findViewById(R.id.backImageView);
        final ImageView refreshImageView = (ImageView) findViewById(R.id.refreshImageView);

        if (hosVo != null) {
            titleTextView.setText(hosVo.title);
        }
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        refreshImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spin starts on tap, and stopRefresh stops it after the reload's reply
                // arrives.
                roateAnim(refreshImageView);
                loadData(false);
            }
        });
    }

    private void loadData(boolean isLoadMore) {
        // Each call replaces getDataTask, so onDestroy cancels only the latest request.
        getDataTask = new GetDataTask(isLoadMore);
        getDataTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getDataTask);
    }


    private class GetDataTask extends AsyncTask<String, Void, ResultModel<QueueDetailVo>> {
        boolean isLoadMore;

        public GetDataTask() {

        }

        public GetDataTask(boolean isLoadMore) {
            this.isLoadMore = isLoadMore;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading view is shown for every request, including reloads from the refresh
            // button.
            showLoadingView();
            isLoading = true;
        }

        @Override
        protected ResultModel<QueueDetailVo> doInBackground(String... params) {
            // Builds the request from the hospital code, the department code and the current page;
            // each value is converted to a string by concatenation.
            return HttpApi.getInstance().parserData(QueueDetailVo.class, "auth/pop/queuecall/info",
                    new BsoftNameValuePair("orgcode", "" + hosVo.code),
                    new BsoftNameValuePair("deptcode", "" + deptVo.deptcode),
                    new BsoftNameValuePair("start", "" + start),
                    new BsoftNameValuePair("length", "" + length),
                    new BsoftNameValuePair("sn", loginUser.sn));
        }

        protected void onPostExecute(ResultModel<QueueDetailVo> result) {
            super.onPostExecute(result);
            frame.refreshComplete();
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        QueueDetailVo detailVo = result.data;
                        // Only a reply with at least one number shows the header. updateTime is
                        // reformatted to hours and minutes, so a time part of 14:05:30 is shown as
                        // 更新于：14:05.
                        if (detailVo.numbers != null && detailVo.numbers.size() > 0) {
                            rl_top.setVisibility(View.VISIBLE);
                            tv_deptname.setText(detailVo.title);
                            tv_last_refresh.setText("更新于："+ DateUtil.formatDateStr(detailVo.updateTime,"yyyy-MM-dd HH:mm:ss","HH:mm"));
                            if (!isLoadMore) {
                                adapter.clear();
                            }
                            viewHelper.restore();

                            adapter.addData(detailVo.numbers);
                        } else {
                            if (!isLoadMore) {
                                showEmptyView();
                            } else {
                                Toast.makeText(baseContext, "已加载所有结果", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        // A null data body shows the empty view on first load and changes nothing
                        // on load-more.
                        if (!isLoadMore) {
                            showEmptyView();
                        }
                    }
                } else {
                    if (!isLoadMore) {
                        showErrorView(result.message);
                    } else {
                        String text = "数据获取失败";
                        if (!StringUtil.isEmpty(result.message)) {
                            text = result.message;
                        }
                        Toast.makeText(baseContext, text, Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                if (!isLoadMore) {
                    showErrorView();
                }
            }
            // Runs after every reply, so the refresh icon's spin is ended once the load is over.
            stopRefresh();
            isLoading = false;
        }

    }

    /**
     * Retries a first-page load when clicked.
     */
    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            loadData(false);
        }
    };


    /**
     * 刷新加载动画
     *
     * @param view
     */
    private void roateAnim(View view) {
        // A tap while the spin is running starts nothing new. The animation repeats one full turn
        // every 500 ms until it is ended.
        if (anim == null || !anim.isRunning()) {
            anim = ObjectAnimator.ofFloat(view, "rotation", 0.0f, 360.0f);
            anim.setRepeatCount(ObjectAnimator.INFINITE);
            anim.setDuration(500);
            anim.start();
        }
    }

    /**
     * 停止加载动画
     */
    private void stopRefresh() {
        // Ending waits 500 ms, one full turn, so even a quick reply leaves a visible spin. end()
        // leaves the rotation at 360 degrees, which looks the same as 0, and clearing anim lets
        // the next tap build a fresh animator.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (anim != null && anim.isStarted() && anim.isRunning()) {
                    anim.end();
                    anim = null;
                }
            }
        }, 500);
    }
}
