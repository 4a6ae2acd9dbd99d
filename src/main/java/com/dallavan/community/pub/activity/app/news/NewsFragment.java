/*
 * Shows a list of health news items for one column. When the "gbcode" argument is absent or "-1",
 * it reuses the news already held by the hosting NewsActivity; otherwise it fetches the first 20
 * items for that column from the server. The fetched list replaces dataList, and ItemAdapter
 * always reads from that field, so every refresh only needs notifyDataSetChanged. Tapping a row
 * bumps its local view count and opens the item's detail page in WebActivity.
 */
package com.dallavan.community.pub.activity.app.news;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.WebActivity;
import com.dallavan.community.pub.activity.base.BaseListFragment;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.healthnew.HealthNew;
import com.dallavan.community.pub.model.healthnew.NewsInfo;
import com.dallavan.community.pub.util.DateUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Date;

public class NewsFragment extends BaseListFragment {

    /**
     * Created in findView; isEmpty and GetDataTask assume onActivityCreated has already run
     * findView.
     */
    ItemAdapter adapter;
    /**
     * Replaced wholesale, never appended to, by onActivityCreated or a successful fetch; the
     * adapter reads this field on each call, so a swap only needs a notify.
     */
    ArrayList<HealthNew> dataList = new ArrayList<HealthNew>();
    GetDataTask getDataTask;
    LayoutInflater mLayoutInflater;
    /**
     * Column code sent as the "column" request parameter. "-1" means use the activity's news list
     * instead of fetching. If arguments exist without this key, getString gives null, so the fetch
     * branch runs with a null column.
     */
    String gbcode = "-1";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.base_ultralist_noactionbar, container, false);
        Bundle bundle = getArguments();
        if (null != bundle) {
            gbcode = bundle.getString("gbcode");
        }
        System.out.println("gbcode " + gbcode);
        System.out.println("onCreateView");
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        System.out.println("onActivityCreated start");
        // Must be set before any row is drawn, because ItemAdapter inflates rows with it.
        mLayoutInflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        findView();
        if ("-1".equals(gbcode)) {
            // The hosting activity must be a NewsActivity, or this cast throws ClassCastException.
            dataList = ((NewsActivity) getActivity()).getNews();
            // When the list is empty, no notify is sent, and the view stays as initListView left
            // it.
            if (dataList != null && dataList.size() > 0) {
                adapter.notifyDataSetChanged();
            }
        } else {
            // A new task is built each time because an AsyncTask instance can execute only once.
            getDataTask = new GetDataTask();
            getDataTask.execute();
        }

        System.out.println("onActivityCreated  end");
    }

    @Override
    public void startHint() {
        System.out.println("startHint");
        if (!isLoaded) {
            isLoaded = true;
        }
    }

    @Override
    public void endHint() {

    }

    public void findView() {
        adapter = new ItemAdapter();
        initListView(adapter, mainView);
    }

    @Override
    public void onRefresh() {
        getDataTask = new GetDataTask();
        getDataTask.execute();
    }

    @Override
    public boolean isEmpty() {
        return adapter.getCount() == 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels only the most recently started fetch, since each refresh overwrites getDataTask.
        AsyncTaskUtil.cancelTask(getDataTask);
    }

    class ItemAdapter extends BaseAdapter {

        public ItemAdapter() {

        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public HealthNew getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Rows are inflated once and reused; the holder in the tag saves repeated
                // findViewById calls.
                convertView = mLayoutInflater.inflate(R.layout.health_news_item, null);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.date = (TextView) convertView.findViewById(R.id.date);
                holder.count = (TextView) convertView.findViewById(R.id.count);
                holder.image = (SimpleDraweeView) convertView.findViewById(R.id.image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final HealthNew item = dataList.get(position);

            // Caps the title at 10 characters through StringUtil.getTextLimit.
            holder.title.setText(StringUtil.getTextLimit(item.title, 10));
            holder.date.setText(DateUtil.getString(new Date(item.createdon)));
            // Loads an image only when the item has a non-empty URL.
            if (!StringUtil.isEmpty(item.imgurl)) {
                holder.image.setImageURI(Uri.parse(item.imgurl));
            }
            holder.count.setText(String.valueOf(item.count));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Raises the count only in memory; the notify below makes the new number show
                    // on return.
                    item.count++;
                    Intent web = new Intent(baseContext, WebActivity.class);
                    web.putExtra("title", "资讯详情");
                    // Builds the detail URL from the item's id through HttpApi.getUrl.
                    web.putExtra("url", HttpApi.getUrl("/bplatform/view/newdetail/" + item.id));
                    startActivity(web);
                    ItemAdapter.this.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        public class ViewHolder {
            public TextView title;
            public TextView date;
            public TextView count;
            public SimpleDraweeView image;
        }
    }

    private class GetDataTask extends
            AsyncTask<Void, Void, ResultModel<NewsInfo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<NewsInfo> doInBackground(
                Void... params) {
            System.out.println("doInBackground  gbcode  " + gbcode);
            // Always asks for page 1 with 20 items, so a refresh reloads the first page rather
            // than paging. The user's id and sn go with every request.
            return HttpApi.getInstance().parserData(NewsInfo.class, "auth/pop/health/news",
                    new BsoftNameValuePair("column", gbcode),
                    new BsoftNameValuePair("pageNo", "1"),
                    new BsoftNameValuePair("pageSize", "20"),

                    new BsoftNameValuePair("id", loginUser.id),
                    new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<NewsInfo> result) {
            super.onPostExecute(result);
            if (result != null) {
                // A statue of 1 means success; any other value, or a null result, shows the error
                // view.
                if (result.statue == 1) {
                    if (result.data != null && result.data.news != null
                            && result.data.news.size() > 0) {
                        // Restores the normal list view before notifying, so rows replace the
                        // loading view.
                        dataList = result.data.news;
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
            // Runs on every outcome, so the pull-to-refresh indicator always stops.
            frame.refreshComplete();
        }
    }

    /**
     * Retries by starting a fresh GetDataTask, using the same column and first-page request.
     */
    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getDataTask = new GetDataTask();
            getDataTask.execute();
        }
    };

}
