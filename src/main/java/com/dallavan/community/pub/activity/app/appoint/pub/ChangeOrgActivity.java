/*
 * Lets the user pick a hospital for the region and level passed in the extras and returns it to
 * the caller. onCreate builds a header of recently used hospitals, binds the pull-to-refresh list
 * and starts GetDataTask; pulling down and the error view's retry button each start a fresh task.
 * A non-empty successful load replaces the shared datas list and refreshes the adapter, while
 * other outcomes switch the page to its empty or error state. Tapping a history entry or a list
 * row puts the chosen HosVo under "data" on the launching intent, sets RESULT_OK and finishes.
 */
package com.dallavan.community.pub.activity.app.appoint.pub;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.pulltorefresh.PullToRefreshBase;
import com.app.tanklib.pulltorefresh.PullToRefreshListView;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.my.HosVo;

import java.util.ArrayList;

/**
 * 切换机构页面
 */
public class ChangeOrgActivity extends BaseActivity {
	LayoutInflater mLayoutInflater;
	PullToRefreshListView mPullRefreshListView;
	ProgressBar emptyProgress;

	ListView listView;
	GetDataTask task;
	String regionid;// 区域regionid
	String level;// 机构级别level
	ItemAdapter adapter;
	View headerView;
	boolean firstLoad = true;

	ArrayList<HosVo> datas = new ArrayList<HosVo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_refreshlist);
		regionid = getIntent().getStringExtra("regionid");
		level = getIntent().getStringExtra("level");
		mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// createHisView runs before findView because findView adds headerView to the list, and
		// headerView is only created when history exists.
		createHisView();
		findView();
		task = new GetDataTask(false);
		task.execute();
	}

	void createHisView() {
		ArrayList<HosVo> hisorgs = application.getHisAppointHos();
		if (hisorgs != null && hisorgs.size() > 0) {
			headerView = mLayoutInflater.inflate(R.layout.pubappoint_changorg_header, null);
			LinearLayout hisHosLay = (LinearLayout) headerView.findViewById(R.id.hisHosLay);
			for (final HosVo vo : hisorgs) {
				View convertView = mLayoutInflater.inflate(
						R.layout.pubappoint_changeorg_header_item, null);
				((TextView) convertView.findViewById(R.id.title)).setText(vo.title);
				// Each history entry captures its own HosVo through the final loop variable.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getIntent().putExtra("data", vo);
						setResult(RESULT_OK, getIntent());
						finish();
					}
				});
				hisHosLay.addView(convertView);
			}
		}
	}

	public void findView() {
		findActionBar();
		actionBar.setTitle("选择机构");
		actionBar.setBackAction(new BsoftActionBar.Action() {

			public void performAction(View view) {
				finish();
			}

			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}
		});

		emptyProgress = (ProgressBar) findViewById(R.id.emptyProgress);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Only a pull down from the top triggers a reload; there is no paging from the end of the
		// list.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The last-updated label shows the current date and time in abbreviated form.
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				emptyProgress.setVisibility(View.GONE);

				// An AsyncTask instance can execute only once, so every reload builds a new one
				// and stores it in task, which onDestroy later cancels.
				task = new GetDataTask(true);
				task.execute();
			}
		});

		listView = mPullRefreshListView.getRefreshableView();
		adapter = new ItemAdapter();
		// The header is added before setAdapter, the order older ListView versions require for
		// header views.
		if (headerView != null)
			listView.addHeaderView(headerView);
		listView.setAdapter(adapter);
		// The empty-state layout is tied to listView, and its error button retries a full load
		// through mErrorClickListener.
		mEmptyLayout = new EmptyLayout(baseContext, listView);
		mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
	}

	private View.OnClickListener mErrorClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A retry loads with refresh set to false, the same as the first load in onCreate.
			task = new GetDataTask(false);
			task.execute();
		}
	};

	class ItemAdapter extends BaseAdapter {

		public ItemAdapter() {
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
		public View getView(int position, View convertView, ViewGroup paret) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.pubappoint_changeorg_item, null);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.distance = (TextView) convertView.findViewById(R.id.distance);
				holder.address = (TextView) convertView.findViewById(R.id.address);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The row's listener captures this item directly, so a tap returns the right hospital
			// even though the header view shifts list positions.
			final HosVo item = datas.get(position);
			holder.title.setText(item.title);
			// The distance is divided by 1000 and shown with two decimals, so 1534 becomes
			// "1.53km".
			if (!StringUtil.isEmpty(String.valueOf(item.distance)))
				holder.distance.setText(String.format("%.2f",
						Double.valueOf(item.distance) / 1000)
						+ "km");
			else
				holder.distance.setText("");
			holder.address.setText(item.address);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getIntent().putExtra("data", item);
					setResult(RESULT_OK, getIntent());
					finish();
				}
			});
			return convertView;
		}

		/**
		 * Item ViewHolder
		 */
		public class ViewHolder {
			public TextView title;
			public TextView distance;
			public TextView address;
		}
	}

	private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<HosVo>>> {

		public boolean refresh = false;

		public GetDataTask(boolean refresh) {
			this.refresh = refresh;
		}

		protected void onPreExecute() {
			super.onPreExecute();
			actionBar.startTitleRefresh();
			showLoadingView();
		}

		protected ResultModel<ArrayList<HosVo>> doInBackground(Void... params) {

			// Requests up to 100 hospitals from offset 0 for the region and level; longitude and
			// latitude are sent as empty strings when the application has no location, otherwise
			// as the location's numbers in text form.
			return HttpApi.getInstance().parserArray(
					HosVo.class,
					"auth/appoint/pub/hospitals",
					new BsoftNameValuePair("regionid", regionid),
					new BsoftNameValuePair("level", level),
					new BsoftNameValuePair("longitude",
							application.getLocation() == null ? "" : application.getLocation()
									.getLongitude() + ""),
					new BsoftNameValuePair("latitude",
							application.getLocation() == null ? "" : application.getLocation()
									.getLatitude() + ""),
					new BsoftNameValuePair("start", "0"), new BsoftNameValuePair("length", "100"),
					new BsoftNameValuePair("id", loginUser.id),
					new BsoftNameValuePair("sn", loginUser.sn));
		}

		protected void onPostExecute(final ResultModel<ArrayList<HosVo>> result) {
			super.onPostExecute(result);
			// A null result or a status other than 1 shows the error view and leaves datas as it
			// was.
			if (result != null) {
				if (result.statue == 1) {
					if (result.list != null && result.list.size() > 0) {
						datas = result.list;
						adapter.notifyDataSetChanged();
					} else {
						// An empty result swaps in a new empty list, so rows from an earlier load
						// are no longer counted, and the list is told so.
						datas = new ArrayList<HosVo>();
						adapter.notifyDataSetChanged();
						showEmptyView();
					}
				} else {
					showErrorView();
				}
			} else {
				showErrorView();
			}
			// These run on every path so the initial spinner, the pull-to-refresh header and the
			// title refresh all stop whatever the outcome.
			emptyProgress.setVisibility(View.GONE);
			mPullRefreshListView.onRefreshComplete();
			actionBar.endTitleRefresh();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The pending load is handed to AsyncTaskUtil.cancelTask when the activity is destroyed.
		AsyncTaskUtil.cancelTask(task);
	}
}
