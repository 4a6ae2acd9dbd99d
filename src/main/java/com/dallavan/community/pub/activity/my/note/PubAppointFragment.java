/*
 * Lists the user's platform appointments inside BaseListFragment's pull-to-refresh list. The first
 * startHint call and each refresh run GetDataTask against auth/appoint/pub/list, and the isLoaded
 * flag stops later hints from reloading. NoteAdapter calls cancel with a row's status view and
 * position; CancelTask sends that row's id to auth/appoint/pub/cancel and, on success, marks the
 * view and the adapter entry as cancelled. Tapping a row opens ConfirmByHistoryActivity with its
 * PubNoteVo.
 */
package com.dallavan.community.pub.activity.my.note;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.adapter.NoteAdapter;
import com.dallavan.community.pub.activity.app.appoint.pub.ConfirmByHistoryActivity;
import com.dallavan.community.pub.activity.base.BaseListFragment;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.my.PubNoteVo;

import java.util.ArrayList;

/**
 * 预约记录: the user's platform appointments (auth/appoint/pub/list); a row books its doctor again,
 * its cancel (asked by NoteAdapter) is sent from here.
 */
public class PubAppointFragment extends BaseListFragment {
    NoteAdapter adapter;
    GetDataTask task;
    CancelTask cancelTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.base_ultralist_noactionbar, container, false);
        // The adapter gets this fragment so that a row's cancel action can call back into cancel.
        adapter = new NoteAdapter(baseContext, this);
        initListView(adapter, mainView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(baseContext, ConfirmByHistoryActivity.class);
                intent.putExtra("vo", adapter.getItem(position));
                startActivity(intent);
            }
        });
        return mainView;
    }

    @Override
    public void startHint() {
        // isLoaded makes the load happen once, on the first hint, not on every return to this
        // page.
        if (!isLoaded) {
            isLoaded = true;
            onRefresh();
        }
    }

    @Override
    public void endHint() {
    }

    @Override
    public void onRefresh() {
        task = new GetDataTask();
        task.execute();
    }

    @Override
    public boolean isEmpty() {
        return adapter.getCount() == 0;
    }

    /** Cancels the appointment of row position; statue is that row's status view. */
    public void cancel(TextView statue, int position) {
        // Only the latest cancel task is kept for onDestroy to stop.
        cancelTask = new CancelTask(statue, position);
        cancelTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
        AsyncTaskUtil.cancelTask(cancelTask);
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<PubNoteVo>>> {
        @Override
        protected void onPreExecute() {
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<PubNoteVo>> doInBackground(Void... params) {
            return HttpApi.getInstance().parserArray(PubNoteVo.class, "auth/appoint/pub/list",
                    new BsoftNameValuePair("id", loginUser.id),
                    new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<PubNoteVo>> result) {
            // Failure shows the error view and no data shows the empty view; in every case the
            // pull-to-refresh frame is told the refresh is over.
            if (result.statue != 1) {
                showErrorView();
            } else if (result.list == null || result.list.isEmpty()) {
                showEmptyView();
            } else {
                // The fetched rows go to the adapter, and viewHelper.restore brings the list back
                // after the loading view.
                adapter.addData(result.list);
                viewHelper.restore();
            }
            frame.refreshComplete();
        }
    }

    private class CancelTask extends AsyncTask<Void, Void, ResultModel<NullModel>> {
        final TextView statue;
        final int position;

        CancelTask(TextView statue, int position) {
            this.statue = statue;
            this.position = position;
        }

        @Override
        protected ResultModel<NullModel> doInBackground(Void... params) {
            // The row is looked up by position when the request is built, so the list must not
            // change between the tap and this call.
            return HttpApi.getInstance().parserData(NullModel.class, "auth/appoint/pub/cancel",
                    new BsoftNameValuePair("appointid", String.valueOf(adapter.getItem(position).id)),
                    new BsoftNameValuePair("id", loginUser.id),
                    new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            // On success the status view reads 已取消 in gray with no background, and its click
            // listener is removed so the same appointment cannot be cancelled twice from this row;
            // changeStatue records the change in the adapter's data.
            if (result.statue == 1) {
                statue.setText("已取消");
                statue.setTextColor(getResources().getColor(R.color.gray_text));
                statue.setBackgroundResource(R.color.transparent);
                statue.setOnClickListener(null);
                adapter.changeStatue(position);
            } else {
                // On failure the row stays cancellable and only the message is shown.
                result.showToast(baseContext);
            }
        }
    }
}
