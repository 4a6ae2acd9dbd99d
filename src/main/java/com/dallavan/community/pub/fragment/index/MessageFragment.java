/*
 * Shows the user's messages in a pull-to-refresh list backed by MessageAdapter. Registering the
 * receiver and making the first fetch wait for the first startHint call, and isLoaded keeps them
 * from repeating. The receiver updates the adapter's unread counts, hands it incoming pushes, or
 * reloads the list. Each load comes from first display, pull-to-refresh, the error button or the
 * reload broadcast, and starts a new GetDataTask that requests auth/msg/list and passes the
 * results to adapter.addData.
 */
package com.dallavan.community.pub.fragment.index;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.view.TipsView;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.adapter.MessageAdapter;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.Message;
import com.dallavan.community.pub.push.PushInfo;

import java.util.ArrayList;

public class MessageFragment extends BaseFragment implements WaterDropListView.IWaterDropListViewListener {
    boolean firstLoad = false;
    /**
     * Replaced on every reload; onDestroy cancels whichever task is current.
     */
    GetDataTask getDataTask;

    MessageAdapter adapter;
    WaterDropListView waterDropListView;
    TipsView tipsView;
    ProgressBar emptyProgress;



    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.community.pub.message.count".equals(intent.getAction())) {
                // Defaults to -1 when the extra is missing, so only non-negative values reach the
                // adapter.
                int kinds = intent.getIntExtra("kinds", -1);
                if(kinds > -1) {
                    adapter.changeCount(kinds);
                }
            }else if ("com.dallavan.community.pub.message.count.clear".equals(intent.getAction())){
                adapter.clearCount();
            }else if ("com.dallavan.community.pub.push.message".equals(intent.getAction())) {
                PushInfo pushInfo = (PushInfo) intent.getSerializableExtra("pushInfo");
                // A push broadcast without a pushInfo extra is ignored.
                if(pushInfo!=null) {
                    adapter.doPush(pushInfo);
                }
            }else if ("com.dallavan.community.pub.message.home".equals(intent.getAction())) {
                // A new task each time, because an AsyncTask instance can execute only once.
                getDataTask = new GetDataTask();
                getDataTask.execute();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.base_waterlist, container, false);
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findView();
    }

    public void setTipsView(TipsView tipsView) {
        this.tipsView = tipsView;
        // Before findView the adapter is null, so the tips view is only stored; after that the
        // list is redrawn.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public TipsView getTipsView() {
        return tipsView;
    }

    public ListView getListView() {
        return waterDropListView;
    }

    @Override
    public void startHint() {
        if (!isLoaded) {
            // The receiver is registered here on the first call only; isLoaded stops later calls
            // from registering it twice or fetching again.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.dallavan.community.pub.message.count");
            intentFilter.addAction("com.dallavan.community.pub.message.count.clear");
            intentFilter.addAction("com.dallavan.community.pub.push.message");
            intentFilter.addAction("com.dallavan.community.pub.message.home");
            baseContext.registerReceiver(broadcastReceiver, intentFilter);
            // This flag lets onDestroy skip unregistering when startHint never ran.
            isReceiver = true;
            getDataTask = new GetDataTask();
            getDataTask.execute();
            isLoaded = true;
        }
    }

    @Override
    public void endHint() {
    }

    public void findView() {
        findActionBar();
        actionBar.setTitle("消息");
        emptyProgress = (ProgressBar) mainView.findViewById(R.id.emptyProgress);

        // The adapter receives this fragment as well as the context.
        adapter = new MessageAdapter(baseContext, this);
        waterDropListView = (WaterDropListView) mainView.findViewById(R.id.waterDropListView);
        waterDropListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        waterDropListView.setAdapter(adapter);
        waterDropListView.setWaterDropListViewListener(this);
        // Loading more is switched off, and onLoadMore does nothing; each fetch requests the whole
        // list.
        waterDropListView.setPullLoadEnable(false);
        // Wraps the list to show loading, empty and error states; the error button reruns the
        // fetch.
        mEmptyLayout = new EmptyLayout(baseContext, waterDropListView);
        mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
    }

    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            getDataTask = new GetDataTask();
            getDataTask.execute();
        }
    };

    @Override
    public void onRefresh() {
        getDataTask = new GetDataTask();
        getDataTask.execute();
    }

    @Override
    public void onLoadMore() {
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<Message>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            actionBar.startTitleRefresh();
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<Message>> doInBackground(Void... param) {

            return HttpApi.getInstance().parserArray(Message.class, "auth/msg/list",
                    new BsoftNameValuePair("id",loginUser.id),
                    new BsoftNameValuePair("sn",loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<Message>> result){
            super.onPostExecute(result);
                if (result != null) {
                    if (result.statue == 1) {
                        // A successful response with a null or empty list shows the empty view; a
                        // statue other than 1, or a null result, shows the error view.
                        if (result.list == null || result.list.size() < 1) {
                            showEmptyView();
                        } else {
                            adapter.addData(result.list);
                            firstLoad = true;
                        }
                    } else {
                        showErrorView();
                    }
                } else {
                    showErrorView();
                }
            actionBar.endTitleRefresh();
            // Stops the pull-to-refresh indicator on every outcome: success, empty or error.
            waterDropListView.stopRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getDataTask);
        if(broadcastReceiver != null && isReceiver){
            baseContext.unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }
}
