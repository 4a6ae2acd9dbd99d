/*
 * Shows a paged list of hospitals for queue calling, plus a search panel that queries the same
 * endpoint by keyword. onCreate first requires the logged-in user's ID card number and real name.
 * If either is empty, it sends the user to MyInfoActivity and finishes; otherwise it builds the
 * views and requests page 1. GetDataTask fetches a page using the shared start and length fields,
 * the scroll listener advances start while hasNext is true, and onRefresh resets to page 1.
 * SearchTask fills a separate adapter that also lists saved keywords, and tapping a hospital in
 * either list opens QueueOfHosActivity with that QueueHosVo.
 */
package com.dallavan.community.pub.activity.app.queue;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.searchbox.SearchAdapter;
import com.app.tanklib.searchbox.SearchBox;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseListActivity;
import com.dallavan.community.pub.activity.my.info.MyInfoActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.app.queue.QueueHosVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 排队叫号-》选择医院
 */
public class QueueActivity extends BaseListActivity {
    ProgressBar emptyProgress;
    QueueHosAdapter adapter;
    /**
     * Adapter for the search panel, built with isSearch true. Its rows hide the divider, and a
     * tapped history row re-runs a search instead of opening a hospital.
     */
    QueueHosAdapter searchAdapter;
    SearchBox searchBox;
    /**
     * 1-based page number sent as the start parameter. onRefresh resets it to 1, and the scroll
     * listener increments it before each load-more request.
     */
    int start = 1;
    int length = 20;
    GetDataTask getDataTask;
    /**
     * Set from the server's hasnextpage after a non-empty page, and cleared before each load-more.
     * This lets the scroll listener fire only once per page until the reply arrives.
     */
    boolean hasNext;
    SearchTask searchTask;
    LayoutInflater mLayoutInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_ultralist_searchbar_nodriver);
        // The ID card check runs before the name check, so a user missing both sees only the ID
        // card message. finish() removes this screen after MyInfoActivity is started.
        if (StringUtil.isEmpty(loginUser.idcard)){
            Toast.makeText(baseContext,"证件号码还未填写，请先完善才能使用排队叫号功能！",Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(baseContext, MyInfoActivity.class);
            startActivity(intent);
            finish();
        }else if (StringUtil.isEmpty(loginUser.realname)){
            Toast.makeText(baseContext,"姓名还未填写，请先完善才能使用排队叫号功能！",Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(baseContext, MyInfoActivity.class);
            startActivity(intent);
            finish();
        }else{
            mLayoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            findView();
            loadData(false);
        }

    }

    public void findView() {
        findActionBar();
        actionBar.setTitle("排队叫号");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        actionBar.addAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                openSearch();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_top_search;
            }
        });
        emptyProgress = (ProgressBar) findViewById(R.id.emptyProgress);
        adapter = new QueueHosAdapter(baseContext);
        initListView(adapter);
        // 滚动到底部且还有下一页时加载下一页
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // Example: with first=12, visible=8 and total=20, first+visible reaches total and
                // page 2 is requested. hasNext is cleared first so later scroll events do nothing
                // until GetDataTask sets it again. visible > 0 skips callbacks with no rows on
                // screen.
                if (hasNext && visible > 0 && first + visible >= total) {
                    hasNext = false;
                    start++;
                    loadData(true);
                }
            }
        });

        searchBox = (SearchBox) findViewById(R.id.searchbox);
        searchBox.enableVoiceRecognition(this);
        // The search adapter is kept separate from adapter, so searching never disturbs the paged
        // hospital list underneath.
        searchAdapter = new QueueHosAdapter(baseContext, true);
        searchBox.setSearchAdapter(searchAdapter);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh goes back to page 1. The false flag makes GetDataTask clear the adapter
        // before adding the new rows.
        start = 1;
        hasNext = false;
        loadData(false);
    }

    @Override
    public boolean isEmpty() {
        return adapter.getCount() == 0;
    }

    /**
     *
     * @param isLoadingMore 是否加载更多
     */
    private void loadData(boolean isLoadingMore) {
        // Each call replaces getDataTask, so onDestroy can cancel only the latest page request.
        // doInBackground does not read the empty-string argument.
        getDataTask = new GetDataTask(isLoadingMore);
        getDataTask.execute("");
    }

    /**
     * 侧拉搜索
     */
    public void openSearch() {
        // History rows are added before the panel opens, and they put the adapter in history mode,
        // so tapping one searches for that keyword.
        searchAdapter.showHistroyKeys();
        searchBox.revealFromMenuItem(R.id.actionbar, this);
        searchBox.setMenuListener(new SearchBox.MenuListener() {

            @Override
            public void onMenuClick() {
            }

        });
        searchBox.setSearchListener(new SearchBox.SearchListener() {

            @Override
            public void onSearchOpened() {
            }

            @Override
            public void onSearchClosed() {
                closeSearch();
            }

            @Override
            public void onSearchTermChanged() {
            }

            @Override
            public void onSearch(String searchTerm) {
                // A new task is made per search because an AsyncTask can execute only once. The
                // term is read from the box rather than from the callback argument.
                searchTask = new SearchTask();
                searchTask.execute(searchBox.getSearchText());
            }

            @Override
            public void onSearchCleared() {
            }

        });

    }

    /**
     * Clearing the adapter also resets its history flag, so the next open starts without stale
     * rows or history mode. Cancelling here stops a pending search from filling a closed panel.
     */
    protected void closeSearch() {
        searchBox.setSearchString("");
        searchBox.hideInput();
        AsyncTaskUtil.cancelTask(searchTask);
        searchAdapter.clear();
        searchBox.hideCircularly(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the page task is cancelled here; closeSearch handles the search task.
        AsyncTaskUtil.cancelTask(getDataTask);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result=true;
        // Back first closes an open search panel and consumes the key; otherwise the base activity
        // handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK && searchBox.searchOpen()) {
            searchBox.toggleSearch();
        } else {
            result=super.onKeyDown(keyCode, event);
        }
        return result;
    }
    /**
     * 数据填充
     */
    public class QueueHosAdapter extends SearchAdapter {
        /**
         * Backing list for both hospital rows and history rows. History entries are QueueHosVo
         * objects with only title set.
         */
        public List<QueueHosVo> datas = new ArrayList<QueueHosVo>();
        private Context context;
        /**
         * True while datas holds saved keywords rather than results. showHistroyKeys sets it and
         * clear resets it.
         */
        private boolean isHistoryKeys = false;
        private boolean isSearch = false;

        public QueueHosAdapter(Context context) {
            super();
            this.context = context;
        }

        public QueueHosAdapter(Context context, boolean isSearch) {
            super();
            this.context = context;
            this.isSearch = isSearch;
        }

        /**
         * Rows are appended, so callers clear first when they want to replace them. Null input
         * adds nothing, but listeners are still notified.
         */
        public void addData(ArrayList<QueueHosVo> data) {
            if (data != null) {
                datas.addAll(data);
            }
            notifyDataSetChanged();
        }

        /**
         * 展现历史纪录
         */
        private void showHistroyKeys() {
            // Each stored keyword becomes a title-only row appended to whatever the adapter holds.
            // A null or empty history leaves both the rows and the flag unchanged.
            ArrayList<String> keys = application.getHisSearchHosQueue();
            if (keys != null && keys.size() > 0) {
                ArrayList<QueueHosVo> keyHos = new ArrayList<QueueHosVo>(3);
                for (String str : keys) {
                    QueueHosVo vo = new QueueHosVo();
                    vo.title = str;
                    keyHos.add(vo);
                }
                addData(keyHos);
                isHistoryKeys = true;
            }
        }

        public void clear() {
            isHistoryKeys = false;
            datas.clear();
            notifyDataSetChanged();
        }

        @Override
        public void filter(String searchTerm) {

        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public QueueHosVo getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Reuses a recycled row's holder, so the two findViewById lookups run only when a row
            // is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.queue_hos_item, null);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.v_divider = (TextView) convertView.findViewById(R.id.v_divider);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final QueueHosVo item = getItem(position);
            holder.tv_name.setText(item.title);
            // The listener is set on every bind so that a recycled row acts on the item it now
            // shows.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // In the search panel, a history row fills the box and searches for that
                    // keyword. Every other row, including search results, opens that hospital's
                    // queue screen with the item as the QueueHosVo extra.
                    if (isSearch && isHistoryKeys) {
                        // 历史纪录
                        searchBox.setSearchString(item.title);
                        searchBox.search(item.title);
                    } else {
                        // 点击查看详情
                        searchBox.hideInput();
                        Intent intent = new Intent(baseContext, QueueOfHosActivity.class);
                        intent.putExtra("QueueHosVo", item);
                        startActivity(intent);
                    }
                }
            });

            // Search rows never show a divider. The main list hides the last row's divider with
            // INVISIBLE, which keeps its space; with 20 rows, position 19 hides it.
            if (isSearch) {
                holder.v_divider.setVisibility(View.GONE);
            } else {
                if (position == getCount() - 1) {  // 最后一行不显示线条
                    holder.v_divider.setVisibility(View.INVISIBLE);
                } else {
                    holder.v_divider.setVisibility(View.VISIBLE);
                }
            }
            return convertView;
        }

        class ViewHolder {
            public TextView tv_name;
            public TextView v_divider;
        }

    }

    /**
     * 数据请求
     */
    private class GetDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<QueueHosVo>>> {
        boolean isLoadMore;

        public GetDataTask() {
        }

        public GetDataTask(boolean isLoadMore) {
            this.isLoadMore = isLoadMore;
        }

        /**
         * Only a first-page load shows the full-screen loading view; load-more keeps the current
         * list on screen.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isLoadMore) {
                showLoadingView();
            }
        }

        @Override
        protected ResultModel<ArrayList<QueueHosVo>> doInBackground(String... params) {
            // Requests one page of hospitals with an empty keyword. start and length are read when
            // the task runs, so start must be updated before execute.
            return HttpApi.getInstance().parserArray(QueueHosVo.class, "auth/pop/queuecall/org",
                    new BsoftNameValuePair("keyword", ""),
                    new BsoftNameValuePair("start", "" + start),
                    new BsoftNameValuePair("length", "" + length),
                    new BsoftNameValuePair("sn", loginUser.sn));
        }

        protected void onPostExecute(ResultModel<ArrayList<QueueHosVo>> result) {
            super.onPostExecute(result);
            // Ends the pull-to-refresh indicator on every outcome, including null and error
            // results.
            frame.refreshComplete();
            if (result != null) {
                if (result.statue == 1) {
                    // A non-empty page replaces the list on first load or is appended on
                    // load-more, and its hasnextpage decides whether scrolling fetches again. An
                    // empty page leaves hasNext false, so paging stops after the all-loaded toast.
                    if (result.list != null && result.list.size() > 0) {
                        if (!isLoadMore) {
                            adapter.clear();
                        }
                        viewHelper.restore();

                        adapter.addData(result.list);
                        hasNext = result.hasnextpage;
                    } else {
                        if (!isLoadMore) {
                            showEmptyView();
                        } else {
                            Toast.makeText(baseContext, "已加载所有结果", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // Errors use the error view on first load but only a toast on load-more, so
                    // rows already loaded stay visible.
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
                } else {
                    Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    /**
     * 搜索数据请求
     */
    private class SearchTask extends AsyncTask<String, Void, ResultModel<ArrayList<QueueHosVo>>> {

        @Override
        protected void onPreExecute() {
            // Clearing before the request also drops the history rows and leaves history mode, so
            // result rows open hospitals when tapped.
            searchAdapter.clear();
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<QueueHosVo>> doInBackground(String... params) {
            String key = "";
            if (params != null && params.length > 0) {
                key = params[0];
                // Only non-empty keywords are saved to history, and they are saved before the
                // request, so a keyword is kept even if the search fails.
                if (!StringUtil.isEmpty(key)) {
                    application.addHisSearchHosQueue(key);
                }
            }
            // The search asks for page 1 with a length of 999 in one request; the search panel has
            // no paging.
            return HttpApi.getInstance().parserArray(QueueHosVo.class, "auth/pop/queuecall/org",
                    new BsoftNameValuePair("keyword", key),
                    new BsoftNameValuePair("start", "" + 1),
                    new BsoftNameValuePair("length", "" + 999),
                    new BsoftNameValuePair("sn", loginUser.sn));
        }

        protected void onPostExecute(ResultModel<ArrayList<QueueHosVo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    // On an empty result the panel stays empty because onPreExecute already
                    // cleared it.
                    if (result.list != null && result.list.size() > 0) {
                        searchAdapter.clear();
                        searchAdapter.addData(result.list);
                    } else {
                        Toast.makeText(baseContext, "未搜索到相关数据", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }

    }
}
