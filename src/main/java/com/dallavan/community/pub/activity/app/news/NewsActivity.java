/*
 * Shows health news as a ViewPager with one page per column. loadData starts GetDataTask, which
 * shows the loading view and asks auth/pop/health/news for the columns together with the first
 * page of up to 20 news. On success it stores the NewsInfo and sets an adapter that makes one
 * NewsFragment per column. Pages read the first column's news through getNews, and from the second
 * page on they get a "gbcode" argument. A tap on the error view loads again.
 */
package com.dallavan.community.pub.activity.app.news;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.healthnew.HealthNew;
import com.dallavan.community.pub.model.healthnew.NewsInfo;

import java.util.ArrayList;

/**
 * 健康资讯：每个栏目一页。第一页显示随栏目一起取来的资讯，其余各页按栏目代码自己取。
 */
public class NewsActivity extends BaseActivity {
    ViewPager pager;
    /**
     * Set only by a successful load that has columns, and read by getNews and by the adapter.
     */
    NewsInfo info;
    GetDataTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news);
        findView();
        loadData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("健康资讯");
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
        pager = (ViewPager) findViewById(R.id.pager);
        // The helper covers the pager with the loading, error or empty view until restore() is
        // called.
        viewHelper = new LoadViewHelper(pager);
        viewHelper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    /**
     * Each call replaces task with a new one, and onDestroy cancels only the latest.
     */
    void loadData() {
        task = new GetDataTask();
        task.execute();
    }

    /** The first column's news, loaded with the columns. */
    public ArrayList<HealthNew> getNews() {
        // Valid only after GetDataTask has stored info. The adapter that creates the pages is set
        // in the same step, so pages can call this.
        return info.news;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<NewsInfo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<NewsInfo> doInBackground(Void... params) {
            return HttpApi.getInstance().parserData(NewsInfo.class, "auth/pop/health/news",
                    new BsoftNameValuePair("column", "-1"),
                    new BsoftNameValuePair("pageNo", "1"),
                    new BsoftNameValuePair("pageSize", "20"),
                    new BsoftNameValuePair("id", loginUser.id),
                    new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<NewsInfo> result) {
            super.onPostExecute(result);
            // The error view shows the server's message, and a result without columns shows the
            // empty view. In both cases the pager gets no adapter.
            if (result.statue != 1 || result.data == null) {
                showErrorView(result.message);
            } else if (result.data.columns == null || result.data.columns.isEmpty()) {
                showEmptyView();
            } else {
                info = result.data;
                // The pager is restored before the adapter is set, so the pages appear in place of
                // the loading view.
                viewHelper.restore();
                pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
                    @Override
                    public Fragment getItem(int position) {
                        // For example, with three columns page 0 gets no arguments, while pages 1
                        // and 2 get their own column's gbcode.
                        NewsFragment fragment = new NewsFragment();
                        // The first page keeps the default code and shows getNews().
                        if (position > 0) {
                            Bundle args = new Bundle();
                            args.putString("gbcode", info.columns.get(position).gbcode);
                            fragment.setArguments(args);
                        }
                        return fragment;
                    }

                    @Override
                    public int getCount() {
                        // One page per column, so the titles and gbcodes are read at the same
                        // index.
                        return info.columns.size();
                    }

                    @Override
                    public CharSequence getPageTitle(int position) {
                        return info.columns.get(position).title;
                    }
                });
            }
        }
    }
}
