/*
 * Lists one hospital's departments in two linked lists: top-level departments and the chosen one's
 * sub-departments. onCreateView reads the hospital from the arguments and starts a GetDataTask
 * that requests "auth/pop/queuecall/dept"; a non-empty result goes to showView, which builds the
 * department adapter and fills the sub-department list from the first department's children.
 * Tapping a department swaps the sub-department list, and tapping a sub-department opens
 * QueueFormOtherActivity with that sub-department and the hospital. A null adapter marks that no
 * result has been shown in the current view, which startHint uses to retry; startHint also reads
 * getDataTask, which onCreateView creates.
 */
package com.dallavan.community.pub.activity.app.queue;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.adapter.queue.QueueDeptAdapter;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.fragment.index.BaseFragment;
import com.dallavan.community.pub.model.app.queue.QueueDeptVo;
import com.dallavan.community.pub.model.app.queue.QueueHosVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 排队叫号：按科室查看其他队列
 */
public class FragmentQueueOther extends BaseFragment {
    /**
     * Stays null until a result is shown in the current view; startHint and showView both test it.
     */
    QueueDeptAdapter adapter;
    ProgressBar emptyProgress;
    ListView list_depts;
    private ListView list_sub_depts;
    View mainView;
    private GetDataTask getDataTask;
    private LayoutInflater mInflater;
    QueueHosVo hosVo;
    public List<QueueDeptVo> dataList = new ArrayList<>();
    /**
     * Built from the first sub-department list; later lists go to its addData.
     */
    QueueDeptAdapter subAdapter;

    @Override
    public void startHint() {
        // The departments are asked for again when no load has shown them and none is running
        // (endHint cancels it).
        if (adapter == null && (getDataTask.isCancelled() || getDataTask.getStatus() == AsyncTask.Status.FINISHED)) {
            // A fresh task is needed because an AsyncTask instance can be executed only once.
            getDataTask = new GetDataTask();
            getDataTask.execute();
        }
    }

    @Override
    public void endHint() {
        // Hiding the page stops a load in progress; adapter stays null if nothing was shown, so
        // startHint can retry.
        AsyncTaskUtil.cancelTask(getDataTask);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.queue_hos_detail_other, container, false);
        mInflater = inflater;
        // The fragment must be given arguments holding a QueueHosVo under "QueueHosVo"; the
        // request reads hosVo.code.
        hosVo = (QueueHosVo) getArguments().getSerializable("QueueHosVo");
        findView();
        // A new view's lists get new adapters: showView sets them on the lists found above.
        adapter = null;
        subAdapter = null;
        // The departments are requested as soon as the view exists.
        getDataTask = new GetDataTask();
        getDataTask.execute();

        return mainView;
    }

    private void findView() {
        emptyProgress = (ProgressBar) mainView.findViewById(R.id.emptyProgress);
        list_depts = (ListView) mainView.findViewById(R.id.list_dept);
        list_sub_depts = (ListView) mainView.findViewById(R.id.list_subdept);
    }

    private class GetDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<QueueDeptVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<QueueDeptVo>> doInBackground(String... params) {
            // Asks for all of the hospital's departments: the keyword is sent empty.
            return HttpApi.getInstance().parserArray(QueueDeptVo.class, "auth/pop/queuecall/dept",
                    new BsoftNameValuePair("orgcode", hosVo.code + ""),
                    new BsoftNameValuePair("keyword", ""),
                    new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<QueueDeptVo>> result) {
            super.onPostExecute(result);
            // Every failure, empty result or server error only shows a toast; showing the page
            // again (startHint) retries.
            if (result != null) {
                // A statue of 1 is success; only a non-empty list reaches showView, so showView
                // can read its first element.
                if (result.statue == 1) {
                    if (result != null && result.list != null && result.list.size() > 0) {
                        showView(result.list);
                    } else {
                        Toast.makeText(getActivity(), "暂无科室数据", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A server error shows the server's own message.
                    Toast.makeText(getActivity(), result.message, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public void onDestroy() {
        // Stops any load still running when the fragment is destroyed.
        AsyncTaskUtil.cancelTask(getDataTask);
        super.onDestroy();
    }


    private void showView(List<QueueDeptVo> result) {
        // The adapter and its click listener are created on a view's first result only; later
        // results go through addData.
        if(adapter==null){
            adapter = new QueueDeptAdapter(getActivity(), result, 2);
            list_depts.setAdapter(adapter);

            list_depts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //切换到所选科室的二级科室列表
                    if(adapter.getCurrIndex()!=position){
                        adapter.changeState(position);
                        setSubData(adapter.getItem(position).child);
                    }

                }
            });
        }else{
            adapter.addData(result);
        }
        // After either branch the sub-department list is filled from the first department's
        // children, e.g. for departments A and B it gets A's.
        setSubData(result.get(0).child);
    }


    /**
     * 二级科室列表
     */
    private void setSubData(List<QueueDeptVo> sublist) {

        // A null or empty child list only adds a toast; the adapter step below still runs with it.
        if (sublist == null || sublist.size() == 0) {
            Toast.makeText(getActivity(), "该科室暂无二级科室数据", Toast.LENGTH_SHORT).show();
        }
        if(subAdapter == null){
            subAdapter = new QueueDeptAdapter(getActivity(), sublist, 3);
            list_sub_depts.setAdapter(subAdapter);
            list_sub_depts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The chosen sub-department and the hospital go to QueueFormOtherActivity as
                    // extras under "QueueDeptVo" and "QueueHosVo".
                    Intent intent = new Intent(getActivity(), QueueFormOtherActivity.class);
                    //这里传过去的应该是二级科室
                    intent.putExtra("QueueDeptVo", subAdapter.getItem(position));
                    intent.putExtra("QueueHosVo", hosVo);
                    startActivity(intent);
                }
            });

        }else{
            subAdapter.addData(sublist);
        }
    }

}
