/*
 * Shows the signed-in user's own queue entries at one hospital as a paged list with
 * pull-to-refresh and load-more. onCreateView reads the hospital from the arguments, findView
 * wires the list, its adapter and the empty/error layout, and loadData starts a GetDataTask that
 * requests one page from "auth/pop/queuecall/user". The task's onPostExecute either replaces or
 * appends rows through QueueMyAdapter, which edits dataList itself, and sets hasNext to decide
 * whether the list footer may load more. The fields start, hasNext and isLoadingData are shared by
 * the list listener, the retry listener, loadData and the task; the background request reads
 * start, length, hosVo and loginUser.
 */
package com.dallavan.community.pub.activity.app.queue;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.searchbox.SearchAdapter;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.fragment.index.BaseFragment;
import com.dallavan.community.pub.model.app.queue.QueueHosVo;
import com.dallavan.community.pub.model.app.queue.QueueVo;
import com.dallavan.community.pub.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 排队叫号：我的就诊队列
 */
public class FragmentQueueMy extends BaseFragment {
    QueueMyAdapter adapter;
    ProgressBar emptyProgress;
    WaterDropListView list;
    View mainView;
    GetDataTask getDataTask;
    LayoutInflater mInflater;

    QueueHosVo hosVo;
    /**
     * The same list object backs QueueMyAdapter, since its constructor keeps the reference, so
     * adapter.clear and addData change this list.
     */
    public List<QueueVo> dataList = new ArrayList<QueueVo>();
    /**
     * 1-based page number sent as "start": reset to 1 by refresh, retry and first-page loads,
     * raised by onLoadMore and stepped back when a load-more fails, e.g. a failed load of page 3
     * leaves it at 2.
     */
    int start = 1;
    /**
     * Page size sent as "length" with every request.
     */
    int length = 20;
    /**
     * Set only from a successful, non-empty page's hasnextpage and cleared by refresh and retry;
     * onLoadMore does nothing while it is false.
     */
    boolean hasNext;//true 还有下一页


    @Override
    public void startHint() {

    }

    @Override
    public void endHint() {
        // Hiding the page stops any load in progress.
        AsyncTaskUtil.cancelTask(getDataTask);
        // A cancelled task skips onPostExecute, which would have cleared the flag.
        isLoadingData = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.queue_hos_detail_my, container, false);
        mInflater = inflater;
        // The fragment must be given arguments holding a QueueHosVo under "QueueHosVo"; the
        // request reads hosVo.code.
        hosVo = (QueueHosVo) getArguments().getSerializable("QueueHosVo");
        findView();
        // The first page is requested as soon as the view exists.
        loadData(false);
        return mainView;
    }

    private void findView() {
        adapter = new QueueMyAdapter(getActivity(), dataList);
        emptyProgress = (ProgressBar) mainView.findViewById(R.id.emptyProgress);
        list = (WaterDropListView) mainView.findViewById(R.id.list);
        list.setAdapter(adapter);
        list.setWaterDropListViewListener(new WaterDropListView.IWaterDropListViewListener() {
            @Override
            public void onRefresh() {
                // Clearing the flag lets loadData below get past its in-flight check; loadData
                // then cancels the running task before starting the refreshed one.
                if (isLoadingData) {
                    isLoadingData = false;
                }
                start = 1;
                // Load-more stays off until the refreshed first page reports a next page.
                hasNext = false;
                list.setPullLoadEnable(false);
                loadData(false);
            }

            @Override
            public void onLoadMore() {
                if (hasNext) {
                    // The page number is raised before the task is built, because the request
                    // reads start when it runs; e.g. from page 1 the load asks for page 2.
                    start++;
                    loadData(true);
                }
            }
        });

        // mEmptyLayout wraps the list and swaps in the empty or error view; its retry button runs
        // mErrorClickListener.
        mEmptyLayout = new EmptyLayout(getActivity(), list);
        mEmptyLayout.setEmptyViewRes(R.layout.queue_emptyview);
        mEmptyLayout.setEmptyMessage("暂无您的就诊队列\n\n请查看其他队列情况", R.id.textViewMessage);
        mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
    }

    /**
     * Retry from the error view resets paging the same way as a refresh and reloads the first
     * page.
     */
    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 状态恢复
            start = 1;
            hasNext = false;
            list.setPullLoadEnable(false);
            // 开始获取数据
            loadData(false);
        }
    };

    /**
     * True from a task's onPreExecute until its onPostExecute, or until endHint or onRefresh
     * clears it; loadData uses it to drop overlapping requests.
     */
    private boolean isLoadingData;

    /**
     * The in-flight check applies only while isCreated is set; otherwise a new task always starts.
     * Any previous task is cancelled before the new one runs. A first-page load asks for page 1.
     */
    public void loadData(boolean isLoadMore) {
        if (isCreated) {
            if (isLoadingData) {
                return;
            }
        }
        if (!isLoadMore) {
            start = 1;
        }
        // The previous task is cancelled first so a stale response is not handled alongside the
        // new one.
        AsyncTaskUtil.cancelTask(getDataTask);
        getDataTask = new GetDataTask(isLoadMore);
        getDataTask.execute();
    }

    /**
     * Fetches one page for the current start; isLoadMore decides whether rows are replaced or
     * appended and how a failure is shown.
     */
    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<QueueVo>>> {
        boolean isLoadMore;

        /**
         * Leaves isLoadMore false, so the result is handled as a first page.
         */
        public GetDataTask() {
        }

        public GetDataTask(boolean isLoadMore) {
            this.isLoadMore = isLoadMore;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set on the main thread before the request runs, so a loadData call made meanwhile is
            // ignored while isCreated is set.
            isLoadingData = true;
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<QueueVo>> doInBackground(Void... params) {
            // Runs off the main thread and reads start and length here, so they must be set before
            // execute; a null return is treated below as a failed request.
            return HttpApi.getInstance().parserArray(QueueVo.class, "auth/pop/queuecall/user",
                    new BsoftNameValuePair("orgcode", hosVo.code + ""),
                    new BsoftNameValuePair("idcard", loginUser.idcard),
                    new BsoftNameValuePair("start", start + ""),
                    new BsoftNameValuePair("length", length + ""),
                    new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<QueueVo>> result) {
            super.onPostExecute(result);
            isLoadingData = false;
            if (result != null) {
                // A statue of 1 marks success; any other value is a server-side error carrying
                // result.message.
                if (result.statue == 1) {
                    if (result != null && result.list != null && result.list.size() > 0) {
                        // A first page replaces the rows; a later page is appended after them.
                        if (!isLoadMore) {
                            adapter.clear();
                        }
                        adapter.addData(result.list);
                        hasNext = result.hasnextpage;

                        // The footer's load-more is enabled only when the server says another page
                        // exists.
                        if (hasNext) {
                            list.setPullLoadEnable(true);
                        } else {
                            list.setPullLoadEnable(false);
                        }

                    } else {
                        // Success with no rows: on the first page the empty view is shown; on a
                        // load-more it means everything is loaded, so only a toast appears.
                        if (!isLoadMore) {
                            showEmptyView();
                        } else {
                            Toast.makeText(getActivity(), "已加载所有结果", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // Errors replace the list with the error view only on the first page; a failed
                    // load-more leaves the shown rows, stops the footer and steps the page back, so
                    // the next load-more asks for the same page.
                    if (!isLoadMore) {
                        showErrorView(result.message);
                    } else {
                        start--;
                    }
                }
            } else {
                // No result at all is handled like a server error, but the error view gets its
                // default message.
                if (!isLoadMore) {
                    showErrorView();
                } else {
                    start--;
                }
            }

            ((QueueOfHosActivity) getActivity()).stopRefresh();
            // Whatever the outcome, the hosting activity, which the cast above requires to be a
            // QueueOfHosActivity, and both list indicators are told to stop.
            list.stopLoadMore();
            list.stopRefresh();
        }
    }


    @Override
    public void onDestroy() {
        // Stops any load still running when the fragment is destroyed.
        AsyncTaskUtil.cancelTask(getDataTask);
        super.onDestroy();
    }

    @Override
    public void showErrorView(String message) {
        // Before findView has created mEmptyLayout nothing is shown; a null or empty message falls
        // back to the retry text.
        if (mEmptyLayout != null) {
            if (StringUtil.isEmpty(message)) {
                message = "加载失败，点击重试";
            }
            mEmptyLayout.showError(message);
        }
    }

    /**
     * Row adapter over the shared dataList; filter is left empty, so searching does not narrow the
     * rows.
     */
    public class QueueMyAdapter extends SearchAdapter {
        public Context context;
        public List<QueueVo> data;

        public QueueMyAdapter(Context context, List<QueueVo> data) {
            this.context = context;
            this.data = data;
        }

        /**
         * Appends msgs to the rows shown; a null or empty msgs adds nothing.
         */
        public void addData(List<QueueVo> msgs) {
            if (null != msgs && msgs.size() > 0) {
                data.addAll(msgs);
            }
            // The list is notified even when nothing was added.
            notifyDataSetChanged();
        }

        public void addData(QueueVo vo) {
            data.add(vo);
            notifyDataSetChanged();
        }

        public void clear() {
            data.clear();
            notifyDataSetChanged();
        }

        public void remove(int index) {
            // index must be within 0 to getCount() - 1, or the list throws.
            data.remove(index);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public QueueVo getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they shift when rows are removed or cleared.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A newly inflated row gets its child views looked up once and cached as a ViewHolder
            // tag; recycled rows reuse that holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.queue_my_item, null);
                holder.tv_last_refresh = (TextView) convertView.findViewById(R.id.tv_last_refresh);
                holder.tv_patient = (TextView) convertView.findViewById(R.id.tv_patient);
                holder.tv_time_towait = (TextView) convertView.findViewById(R.id.tv_time_towait);
                holder.tv_orgname = (TextView) convertView.findViewById(R.id.tv_orgname);
                holder.tv_wait_num = (TextView) convertView.findViewById(R.id.tv_wait_num);
                holder.tv_my_num = (TextView) convertView.findViewById(R.id.tv_my_num);
                holder.v_divider = (TextView) convertView.findViewById(R.id.v_divider);
                holder.tv_divider_bottom = (TextView) convertView.findViewById(R.id.tv_divider_bottom);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            QueueVo item = getItem(position);
            // updateTime is handed to DateUtil with the "yyyy-MM-dd HH:mm:ss" input pattern and
            // the "HH:mm" output pattern.
            holder.tv_last_refresh.setText(DateUtil.formatDateStr(item.updateTime, "yyyy-MM-dd HH:mm:ss", "HH:mm"));
            if (!StringUtil.isEmpty(item.deptname)) {
                holder.tv_orgname.setText(item.deptname);
            }

            if (!StringUtil.isEmpty(item.patientname)) {
                holder.tv_patient.setText("就诊人：" + item.patientname);
            }


            // The wait hint and its divider appear only when waitTips has text and are set to GONE
            // otherwise, so a recycled row does not keep a hint from another item.
            if (!StringUtil.isEmpty(item.waitTips)) {
                holder.v_divider.setVisibility(View.VISIBLE);
                holder.tv_time_towait.setVisibility(View.VISIBLE);
                holder.tv_time_towait.setText(item.waitTips);
            } else {
                holder.v_divider.setVisibility(View.GONE);
                holder.tv_time_towait.setVisibility(View.GONE);
            }

            // The waiting count is zero-padded to three digits by getdatastr.
            holder.tv_wait_num.setText(getdatastr(item.waitnum));
            holder.tv_my_num.setText(item.mynum);


            // The last row hides its bottom divider.
            if (position == getCount() - 1) {
                holder.tv_divider_bottom.setVisibility(View.GONE);
            } else {
                holder.tv_divider_bottom.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        // 将号码补足为三位，如 "5" -> "005"
        private String getdatastr(String data) {
            // Null or empty input gives "", and so does input longer than three characters,
            // because no branch appends it: "42" gives "042", "1234" gives "".
            String result = "";
            if(StringUtil.isEmpty(data)){

            }else{
                StringBuilder builder=new StringBuilder();
                int length=data.length();
                if(length==1){
                    builder.append("00").append(data);
                }else if(length==2){
                    builder.append("0").append(data);
                }else if(length==3){
                    builder.append(data);
                }

                result=builder.toString();
            }
            return result;
        }

        /**
         * Caches the row's child views so getView looks them up only once per inflated row.
         */
        public class ViewHolder {
            public TextView tv_patient, tv_orgname,
                    tv_time_towait, tv_wait_num, tv_my_num, tv_last_refresh, v_divider, tv_divider_bottom;

        }

        @Override
        public void filter(String keyword) {
        }
    }
}
