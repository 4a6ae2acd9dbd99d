/*
 * Shows a paged list of doctors for the region whose id arrives in the launching intent, and lets
 * the user pick one to hand back to the caller or open its detail screen. GetDataTask loads the
 * first page and replaces the list. A footer click runs MoreTask, which appends the next page
 * using the shared pageNo. Pull-to-refresh and the error button rerun GetDataTask. A search
 * overlay runs SearchTask by name and fills a separate SearchAdapter whose rows return a doctor
 * the same way list rows do.
 */
package com.dallavan.community.pub.activity.app.familydoc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.bitmap.IndexUrlCache;
import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.searchbox.SearchBox;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.view.FooterView;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.app.familydoc.DoctorVo;

import java.util.ArrayList;

public class FamilyDocListActivity extends BaseActivity implements WaterDropListView.IWaterDropListViewListener {
	
	WaterDropListView waterDropListView;
	/**
	 * GetDataTask swaps in a new list rather than filling this one, and MoreTask appends to
	 * whichever list is current. ItemAdapter reads this field on every call, so both changes reach
	 * it after notifyDataSetChanged.
	 */
	ArrayList<DoctorVo> datas = new ArrayList<DoctorVo>();
	ItemAdapter adapter;
	String streetid;
	String streetstr;
	LayoutInflater mLayoutInflater;
	GetDataTask task;
	MoreTask moreTask;
	/**
	 * Only MoreTask sends pageNo, as the start parameter; GetDataTask always asks for start 1.
	 */
	int pageNo = 1;// 要获取的页数
	int pageSize = 20;// 每页显示数据
	FooterView footerView;
	boolean firstLoad = true;
    ProgressBar emptyProgress;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_waterlist_searchbar);
		streetid = getIntent().getStringExtra("streetid");
		streetstr = getIntent().getStringExtra("streetstr");
		// getView records each row's header key here by position.
		urlMap = new IndexUrlCache(30);
		mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		findView();
		// The first load starts only after findView, because GetDataTask's onPreExecute uses the
		// action bar and the loading view set up there.
		task = new GetDataTask();
		task.execute();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("家医列表");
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
		footerView = new FooterView(baseContext);
		footerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// pageNo is raised before the request is sent. MoreTask lowers it again on
				// failure, so the next click retries the same page; a click while a page is
				// still loading is ignored.
				if (moreTask != null && moreTask.getStatus() != AsyncTask.Status.FINISHED)
					return;
				pageNo += 1;
				moreTask = new MoreTask();
				moreTask.execute();
			}
		});
		emptyProgress=(ProgressBar) findViewById(R.id.emptyProgress);
		adapter = new ItemAdapter();
		waterDropListView = (WaterDropListView) findViewById(R.id.waterDropListView);
		waterDropListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		waterDropListView.setAdapter(adapter);
		waterDropListView.setWaterDropListViewListener(this);
		// Pull-up loading is switched off, so onLoadMore never fires and further pages come only
		// through the footer click.
		waterDropListView.setPullLoadEnable(false);
		searchBox = (SearchBox) findViewById(R.id.searchbox);
		searchBox.enableVoiceRecognition(this);
		searchAdapter = new SearchAdapter();
		searchBox.setSearchAdapter(searchAdapter);
		// The error button of this layout reruns the first-page load through mErrorClickListener.
		mEmptyLayout = new EmptyLayout(baseContext, waterDropListView);
		mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);

	}

	@Override
	public void onRefresh() {
		// pageNo goes back to 1 so that the next footer click after a refresh asks for page 2
		// again.
		pageNo = 1;
		task = new GetDataTask();
		task.execute();

	}

	@Override
	public void onLoadMore() {

	}

	private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			task = new GetDataTask();
			task.execute();
		}
	};

	void hideInput() {
		searchBox.hideInput();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels whichever of the three tasks may still be running when the screen is destroyed.
		AsyncTaskUtil.cancelTask(task);
		AsyncTaskUtil.cancelTask(moreTask);
		AsyncTaskUtil.cancelTask(searchTask);
	}

	/**
	 * 加载更多数据Task
	 * 
	 */
	private class MoreTask extends AsyncTask<Void, Void, ResultModel<ArrayList<DoctorVo>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The title spinner starts here and is ended at the close of onPostExecute on every
			// outcome.
			actionBar.startTitleRefresh();
		}

		@Override
		protected ResultModel<ArrayList<DoctorVo>> doInBackground(Void... params) {
			// This is the same request as GetDataTask's except for start. Just after a first load,
			// the first footer click sends start=2 and length=20.
			return HttpApi.getInstance().parserArray(DoctorVo.class, 
					"auth/pop/sign/listDocByRegion",
					new BsoftNameValuePair("regionid", streetid)
					, new BsoftNameValuePair("start", String.valueOf(pageNo))
					, new BsoftNameValuePair("length", String.valueOf(pageSize))
					, new BsoftNameValuePair("sn", loginUser.sn));
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<DoctorVo>> result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.statue == 1) {
					// A short page means no page follows. With pageSize 20, a page of 12 rows
					// drops the footer, while 20 rows keep it. An empty page also drops the
					// footer, but pageNo stays advanced.
					if (result.list != null && result.list.size() > 0) {
						datas.addAll(result.list);
						if (result.list.size() < pageSize)
							waterDropListView.removeFooterView(footerView);
						adapter.notifyDataSetChanged();
					} else {
						waterDropListView.removeFooterView(footerView);
						Toast.makeText(baseContext, "数据为空", Toast.LENGTH_SHORT).show();
					}
				} else {
					// A statue other than 1 is a server-side failure. The result shows its own
					// message.
					pageNo--;
					result.showToast(baseContext);
				}
			} else {
				pageNo--;
				Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
			}
			actionBar.endTitleRefresh();
		}
	}

	/**
	 * 查询全部任务Task
	 */
	private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<DoctorVo>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			actionBar.startTitleRefresh();
			// The loading view covers the list on every first-page load, including refreshes and
			// error retries.
			showLoadingView();
		}

		@Override
		protected ResultModel<ArrayList<DoctorVo>> doInBackground(Void... params) {
			return HttpApi.getInstance().parserArray(DoctorVo.class, 
					"auth/pop/sign/listDocByRegion",
					new BsoftNameValuePair("regionid", streetid)
					, new BsoftNameValuePair("start", String.valueOf(1))
					, new BsoftNameValuePair("length", String.valueOf(pageSize))
					, new BsoftNameValuePair("sn", loginUser.sn));
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<DoctorVo>> result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.statue == 1) {
					if (result.list != null && result.list.size() > 0) {
						// Replacing the list discards any pages MoreTask appended earlier. pageNo
						// itself is reset only by onRefresh.
						datas = result.list;
						adapter.notifyDataSetChanged();
						// The footer appears only when the first page came back exactly full,
						// since only then may more rows exist.
						// A refresh takes away the footer an earlier full page added.
						waterDropListView.removeFooterView(footerView);
						if (result.list.size() == pageSize)
							waterDropListView.addFooterView(footerView);
						firstLoad = false;
					} else {
						// An empty first page shows the empty view and leaves datas as it was.
						showEmptyView();
					}
				} else {
					showErrorView();
				}
			} else {
				showErrorView();
			}
			actionBar.endTitleRefresh();
			// Ends the pull-to-refresh animation whatever the outcome, so a refresh never stays
			// spinning.
			waterDropListView.stopRefresh();
		}
	}

	/**
	 * Binds doctor rows straight from the activity's datas field. Any replacement of that list is
	 * therefore picked up on the next notifyDataSetChanged.
	 */
	class ItemAdapter extends BaseAdapter {

		public ItemAdapter() {
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public DoctorVo getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parentViewGroup) {
			ViewHolder holder;
			// A new row is inflated only when no recycled view is passed in. Recycled views carry
			// their ViewHolder in the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.familydoc_doclist_item, null);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.signcount = (TextView) convertView.findViewById(R.id.signcount);
				holder.orgname = (TextView) convertView.findViewById(R.id.orgname);
				holder.expert = (TextView) convertView.findViewById(R.id.expert);
				holder.professionaltitle = (TextView) convertView.findViewById(R.id.professionaltitle);
				holder.look = (TextView) convertView.findViewById(R.id.look);
				holder.header = (RoundImageView) convertView.findViewById(R.id.header);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final DoctorVo vo = getItem(position);
			holder.name.setText(vo.name);
			// The sign-up count is wrapped in a font tag and parsed as HTML, so it shows in orange
			// inside a fixed sentence.
			holder.signcount.setText(Html.fromHtml("已签约<font color='#FFA600'>" + vo.signcount + "</font>人"));
			holder.orgname.setText(vo.orgname);
			// A null expert becomes an empty string before parsing, so the row just shows no text.
			holder.expert.setText(Html.fromHtml(vo.expert == null ? "" : vo.expert));
			holder.professionaltitle.setText(vo.professionaltitle);
			// Both listeners are attached again on every bind so that a recycled row captures the
			// vo of its current position.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Returns the doctor by putting it into this activity's own launching intent
					// under "vo" and setting RESULT_OK before back().
					getIntent().putExtra("vo", vo);
					setResult(Activity.RESULT_OK, getIntent());
					back();
				}
			});
			holder.look.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The look button opens the detail screen on top of this one, and the list
					// stays open.
					Intent intent = new Intent(baseContext, FamilyDocDetailActivity.class);
					intent.putExtra("vo", vo);
					startActivity(intent);
				}
			});

			holder.header.resertStates();
			if (!StringUtil.isEmpty(vo.header)) {
				// A doctor with a header gets a sized image URL built by HttpApi.getImageUrl, with
				// doc_header as the fallback drawable.
				holder.header.setImageUrl(HttpApi.getImageUrl(vo.header, "_200x200", 2), 2, R.drawable.doc_header);
				urlMap.add(position, vo.header);
			} else {
				// With no header the placeholder avatar is set directly, so a recycled row never
				// keeps the previous doctor's picture.
				holder.header.setImageResource(R.drawable.avatar_none);
			}
			return convertView;
		}

		public class ViewHolder {
			public TextView signcount;
			public TextView name;
			public TextView orgname;
			public TextView expert;
			public TextView professionaltitle;
			public RoundImageView header;
			public TextView look;
		}
	}

	SearchBox searchBox;
	SearchAdapter searchAdapter;

	/**
	 * Each opening installs fresh menu and search listeners on the same SearchBox, replacing the
	 * earlier ones.
	 */
	public void openSearch() {
		searchBox.revealFromMenuItem(R.id.actionbar, this);
		searchBox.setMenuListener(new SearchBox.MenuListener() {

			@Override
			public void onMenuClick() {
				Toast.makeText(baseContext, "Menu click", Toast.LENGTH_LONG).show();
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
				// Terms shorter than two characters start no request. The task is given the box's
				// current text rather than searchTerm.
				if (!StringUtil.isEmpty(searchTerm) && searchTerm.length() >= 2) {
					searchTask = new SearchTask();
					searchTask.execute(searchBox.getSearchText());
				}
			}

			@Override
			public void onSearchCleared() {

			}

		});
	}

	/**
	 * Cancels any search still in flight, then empties the results so that a reopened overlay
	 * starts blank.
	 */
	protected void closeSearch() {
		AsyncTaskUtil.cancelTask(searchTask);
		searchAdapter.addDatas(null);
		searchBox.hideCircularly(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled =false;
		// While the search overlay is open, the back key only closes it and does not leave the
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && searchBox.searchOpen()) {
			searchBox.toggleSearch();
			handled = true;
		}else{
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/** 搜索异步任务 */
	private SearchTask searchTask;
	/**
	 * by查询AsyncTask
	 */
	private class SearchTask extends AsyncTask<String, Void, ResultModel<ArrayList<DoctorVo>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			searchBox.showLoading(true);
		}

		@Override
		protected ResultModel<ArrayList<DoctorVo>> doInBackground(String... params) {
			// A search asks only for the first 50 matches and never pages further.
			return HttpApi.getInstance().parserArray(DoctorVo.class, 
					"auth/pop/sign/searchDocByName",
					new BsoftNameValuePair("key", params[0]), 
					new BsoftNameValuePair("start", "1"),
					new BsoftNameValuePair("length", "50"),
					new BsoftNameValuePair("sn", loginUser.sn));
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<DoctorVo>> result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.statue == 1) {
					if (result.list != null && result.list.size() > 0) {
						// addDatas copies the list, so the adapter does not share the result's
						// list.
						searchAdapter.addDatas(result.list);
					} else {
						Toast.makeText(baseContext, "搜索数据为空", Toast.LENGTH_SHORT).show();
					}
				} else {
					result.showToast(baseContext);
				}
			} else {
				Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
			}
			// The search indicator is turned off on every outcome, including failures.
			searchBox.showLoading(false);
		}
	}

	class SearchAdapter extends com.app.tanklib.searchbox.SearchAdapter {
		public ArrayList<DoctorVo> resultDatas = new ArrayList<DoctorVo>();

		public SearchAdapter() {
		}

		/**
		 * A null argument gives an empty list, so getCount and getItem never see null; closeSearch
		 * uses this to clear the results.
		 */
		public void addDatas(ArrayList<DoctorVo> datas) {
			if (datas != null) {
				this.resultDatas = new ArrayList<DoctorVo>(datas);
			} else {
				this.resultDatas = new ArrayList<DoctorVo>();
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return resultDatas.size();
		}

		@Override
		public DoctorVo getItem(int position) {
			return resultDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parentViewGroup) {
			final ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.city_childitem, null);
				viewHolder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final DoctorVo vo = getItem(position);
			viewHolder.text.setText(vo.name);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Hands the chosen doctor back exactly as a list row does, then hides the
					// keyboard and closes the overlay if it is still open.
					getIntent().putExtra("vo", vo);
					setResult(Activity.RESULT_OK, getIntent());
					back();
					hideInput();
					if (searchBox.searchOpen())
						searchBox.toggleSearch();
				}
			});
			return convertView;
		}

		@Override
		public void filter(String title) {
		}

		public class ViewHolder {
			public TextView text;
		}
	}

}
