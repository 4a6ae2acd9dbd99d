/*
 * Lists the hospitals returned for the "costone" module and opens OneDayActivity for the one the
 * user picks. GetDataTask loads the list once on create and again on each pull-to-refresh, then
 * stores it in datas, which HosAdapter draws. The search button reveals a SearchBox. Search does
 * not call the server: SearchTask filters the list already in datas by substring and passes the
 * matches to SearchAdapter, which highlights the matched text. Picking a row from either list
 * starts the same screen with the chosen HosVo.
 */
package com.dallavan.community.pub.activity.app.onedaylist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.searchbox.SearchBox;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseListActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.app.onedaylist.HosVo;

import java.util.ArrayList;

public class HosListActivity extends BaseListActivity {

    HosAdapter adapter;
    boolean firstLoad = true;
    /**
     * Replaced wholesale by each successful load; SearchTask reads it from a background thread to
     * filter.
     */
    ArrayList<HosVo> datas = new ArrayList<HosVo>();
    GetDataTask task;
    LayoutInflater mLayoutInflater;
    SearchTask searchTask;
    SearchBox searchBox;
    SearchAdapter searchAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain a view with id searchbox, because findView looks it up.
        setContentView(R.layout.base_ultralist_searchbar_nodriver);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        findView();
        // The first load starts at once; later loads come from onRefresh.
        task = new GetDataTask();
        task.execute();

    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("住院一日清单");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                HosListActivity.this.finish();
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
        adapter = new HosAdapter();
        initListView(adapter);
        // 搜索
        searchBox = (SearchBox) findViewById(R.id.searchbox);
        // Voice input is tied to this activity, which receives its result.
        searchBox.enableVoiceRecognition(this);
        searchAdapter = new SearchAdapter();
        searchBox.setSearchAdapter(searchAdapter);
    }

    public void openSearch() {
        // Listeners are attached each time search opens, so the current callbacks always apply.
        searchBox.revealFromMenuItem(R.id.actionbar, this);
        searchBox.setMenuListener(new SearchBox.MenuListener() {
            @Override
            public void onMenuClick() {
                Toast.makeText(baseContext, "Menu click",
                        Toast.LENGTH_LONG).show();
            }
        });
        searchBox.setSearchListener(new SearchBox.SearchListener() {
            @Override
            public void onSearchOpened() {
            }

            @Override
            public void onSearchCleared() {
            }

            @Override
            public void onSearchClosed() {
                // Clears old matches before hiding, so reopening does not show stale results.
                closeSearch();
            }

            @Override
            public void onSearchTermChanged() {
            }

            @Override
            public void onSearch(String searchTerm) {
                // Each search gets a new task; it reads the box's current text rather than the
                // term the callback was given.
                searchTask = new SearchTask();
                searchTask.execute(searchBox.getSearchText());
            }
        });
    }

    protected void closeSearch() {
        searchAdapter.clear();
        searchBox.hideCircularly(this);
    }

    class HosAdapter extends BaseAdapter {

        public HosAdapter() {

        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public HosVo getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parentViewGroup) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.item_text, null);
                holder.name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final HosVo item = getItem(position);
            holder.name.setText(item.orgname);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(baseContext, OneDayActivity.class);
                    // Passes the whole HosVo as an extra, so HosVo must be Serializable or
                    // Parcelable.
                    intent.putExtra("hosVo", item);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        public class ViewHolder {
            public TextView name;
        }

    }

    @Override
    public void onRefresh() {
        task = new GetDataTask();
        task.execute();
    }

    @Override
    public boolean isEmpty() {
        // True until a fetch has put at least one hospital into datas.
        return adapter.getCount() == 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels only the latest load; SearchTask is not cancelled here.
        AsyncTaskUtil.cancelTask(task);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Back while the search box is open closes it and returns true, so the activity does not
        // finish; any other key goes to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && searchBox.searchOpen()) {
            searchBox.toggleSearch();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<HosVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The title spinner started here is stopped in onPostExecute on every result path.
            actionBar.startTitleRefresh();
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<HosVo>> doInBackground(Void... params) {
            // Returns a plain array (parserArray), read from result.list rather than result.data.
            return HttpApi.getInstance().parserArray(HosVo.class, "auth/hos/services",
                    new BsoftNameValuePair("moudlecode", "costone"),
                    new BsoftNameValuePair("sn", loginUser.sn),
                    new BsoftNameValuePair("id", loginUser.id));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<HosVo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                // Only a statue of 1 with a non-empty list replaces datas; an empty list shows the
                // empty view, and other cases show the error view while keeping the old data.
                if (result.statue == 1
                        ) {
                    if (result.list != null && result.list.size() > 0) {
                        datas = result.list;
                        viewHelper.restore();
                        adapter.notifyDataSetChanged();
                    } else {
                        showEmptyView();
                    }

                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
            actionBar.endTitleRefresh();
            // Always ends the pull-to-refresh, whatever the result.
            frame.refreshComplete();
        }
    }

    private class SearchTask extends AsyncTask<String, Void, ArrayList<HosVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            searchBox.showLoading(true);
        }

        @Override
        protected ArrayList<HosVo> doInBackground(String... params) {
            // Matching is a case-sensitive substring test on orgname. For example, the term "Hosp"
            // matches "City Hospital" because indexOf returns 5. An empty term matches every
            // entry, since indexOf("") is 0.
            ArrayList<HosVo> searchResults = new ArrayList<HosVo>();
            if(datas != null && datas.size()>0){
                for (HosVo vo : datas) {
                    if (-1 != vo.orgname.indexOf(params[0])) {
                        searchResults.add(vo);
                    }
                }
            }
            return searchResults;
        }

        @Override
        protected void onPostExecute(ArrayList<HosVo> result) {
            super.onPostExecute(result);
            // No matches clears the previous results and shows a toast instead of an empty list.
            if(result != null &&result.size()>0){
                searchAdapter.addDatas(result);
            }else{
                searchAdapter.clear();
                Toast.makeText(baseContext,"搜索结果为空",Toast.LENGTH_SHORT).show();
            }
            // The loading spinner is turned off on both paths.
            searchBox.showLoading(false);
        }
    }

    class SearchAdapter extends com.app.tanklib.searchbox.SearchAdapter {
        /**
         * Holds the current matches, kept apart from datas so searching never changes the main
         * list.
         */
        public ArrayList<HosVo> resultDatas = new ArrayList<HosVo>();

        public SearchAdapter() {
        }

        /**
         * Copies the given list, so later changes to the caller's list do not change this adapter.
         * A null argument keeps the old results but still notifies.
         */
        public void addDatas(ArrayList<HosVo> datas) {
            if (datas != null)
                this.resultDatas = new ArrayList<HosVo>(datas);
            notifyDataSetChanged();
        }

        public void clear() {
            resultDatas.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return resultDatas.size();
        }

        @Override
        public HosVo getItem(int position) {
            return resultDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parentViewGroup) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.seek_list_searchitem, null);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.orgname = (TextView) convertView.findViewById(R.id.orgname);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final HosVo vo = getItem(position);
            SpannableString sp = new SpannableString(vo.orgname);
            // 根据搜索词在名称中的位置，修改该段文字的颜色
            int start = vo.orgname.indexOf(searchBox.getSearchText());
            if (start != -1) {
                // Colors the matched characters. For "City Hospital" and the term "Hosp", the span
                // covers indexes 5 to 9, and EXCLUSIVE_EXCLUSIVE keeps text typed at either edge
                // out of the span.
                sp.setSpan(new ForegroundColorSpan(Color.parseColor("#2771AD")), start, start + searchBox.getSearchText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // 将内容赋予给TextView,显示结果
            holder.title.setText(sp);
            // The second line of the search row is not used for hospitals.
            holder.orgname.setVisibility(View.GONE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 医院代码入参
                    Intent intent = new Intent(baseContext, OneDayActivity.class);
                    intent.putExtra("hosVo", vo);
                    startActivity(intent);
                    // Closes the search box after starting the next screen, so it is shut when the
                    // user comes back.
                    if (searchBox.searchOpen()) {
                        searchBox.toggleSearch();
                    }
                }
            });
            return convertView;
        }

        @Override
        public void filter(String title) {

        }

        public class ViewHolder {
            public TextView title;
            public TextView orgname;
        }
    }

}
