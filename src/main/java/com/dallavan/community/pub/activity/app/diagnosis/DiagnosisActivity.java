/*
 * Shows the logged-in user's visit history as groups of diagnosis records and lets the user search
 * those records by keyword. An ID card number is required; without one the activity sends the user
 * to MyInfoActivity and finishes. Otherwise GetDataTask fetches the groups, replaces dataList and
 * refreshes ItemAdapter, which draws each group with its records as nested rows. The search box
 * runs SearchTask, whose results replace the data in SearchAdapter. Record rows in either list
 * open DiagnosisDetailActivity with that record, and the back key closes an open search before
 * leaving.
 */
package com.dallavan.community.pub.activity.app.diagnosis;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.searchbox.SearchBox;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.activity.my.info.MyInfoActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.app.diagnosis.DiagnosisGroup;
import com.dallavan.community.pub.model.app.diagnosis.DiagnosisRecord;

import java.util.ArrayList;

public class DiagnosisActivity extends BaseActivity implements WaterDropListView.IWaterDropListViewListener{
	/**
	 * Groups currently shown; a successful load replaces the whole list, and ItemAdapter always
	 * reads this field rather than keeping its own copy.
	 */
	ArrayList<DiagnosisGroup> dataList = new ArrayList<DiagnosisGroup>();
	ArrayList<DiagnosisRecord> dataRecordList = new ArrayList<DiagnosisRecord>();
	SearchBox searchBox;
	SearchTask searchTask;
	SearchAdapter searchAdapter;
	ItemAdapter adapter;
	WaterDropListView waterDropListView;
	LayoutInflater mLayoutInflater;
	/**
	 * Only the most recently started task is kept here and in searchTask, and these are the
	 * references onDestroy passes to AsyncTaskUtil.cancelTask.
	 */
	GetDataTask task;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_waterlist_searchbar_nodriver);
		mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The record requests send loginUser.idcard, so an empty one sends the user to
		// MyInfoActivity and closes this screen; findView is skipped on this path, so no view
		// fields are set.
		if(StringUtil.isEmpty(loginUser.idcard)){
			Toast.makeText(baseContext,"证件号码还未填写，请先完善才能查看报告信息！", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(baseContext, MyInfoActivity.class);
			startActivity(intent);
			finish();
		}else{
			findView();
			// A new GetDataTask is created for every load, here and in the retry and refresh
			// handlers, because an AsyncTask instance can be executed only once.
			task = new GetDataTask();
			task.execute();
		}
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("就诊历史");
		actionBar.setBackAction(new BsoftActionBar.Action() {
			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}
			@Override
			public void performAction(View view) {
				back();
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
		adapter = new ItemAdapter();
		waterDropListView = (WaterDropListView) findViewById(R.id.waterDropListView);
		waterDropListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		waterDropListView.setAdapter(adapter);
		waterDropListView.setWaterDropListViewListener(this);
		// Paging is off, so onLoadMore stays empty and only pull-to-refresh reloads; the request
		// always asks for page 1 with a page size of 50.
		waterDropListView.setPullLoadEnable(false);
		
		searchBox = (SearchBox) findViewById(R.id.searchbox);
		searchBox.enableVoiceRecognition(this);
		searchBox.setSearchHitText("按科室或机构名称查询");
		searchAdapter = new SearchAdapter();
		searchBox.setSearchAdapter(searchAdapter);
		
		// The empty layout wraps the list, and its error button retries the load through
		// mErrorClickListener.
		mEmptyLayout = new EmptyLayout(baseContext, waterDropListView);
		mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
	}

	private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			task = new GetDataTask();
			task.execute();
		}
	};
	
	@Override
	public void onRefresh() {
		// The pull indicator started by this refresh is stopped in GetDataTask.onPostExecute,
		// whatever the outcome.
		task = new GetDataTask();
		task.execute();
	}

	@Override
	public void onLoadMore() {
		
	}

	/**
	 * Renders one row per DiagnosisGroup: the group name as a header, one child view per record,
	 * and a "more" link.
	 */
	class ItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public DiagnosisGroup getItem(int position) {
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
				convertView = mLayoutInflater.inflate(R.layout.diagnosis_list_item, null);
				holder.groupdate =(TextView) convertView.findViewById(R.id.groupdate);
				holder.centerView = (LinearLayout) convertView.findViewById(R.id.centerView);
				holder.moreLayout = (LinearLayout) convertView.findViewById(R.id.moreLayout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final DiagnosisGroup item = dataList.get(position);
			holder.groupdate.setText(item.name);
			// A recycled row still holds the record views of the group it last showed, so they are
			// cleared before this group's records are added.
			holder.centerView.removeAllViews();
			// The more link appears when a group has at least three records, the same number sent
			// as groupSize; e.g. a group with 3 records shows it and one with 2 hides it. It opens
			// DiagnosisYearActivity with the group name as the "year" extra.
			if(item.recordList!=null&&item.recordList.size()>=3){
				holder.moreLayout.setVisibility(View.VISIBLE);
				// A new listener is set on every bind so the link carries the group bound now, not
				// the one the recycled row showed before.
				holder.moreLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(baseContext,DiagnosisYearActivity.class);
						intent.putExtra("year",item.name);
						startActivity(intent);
					}
				});
			}else{
				holder.moreLayout.setVisibility(View.GONE);
			}
			if(item.recordList!=null){
				// Record rows are inflated again on every bind; each click passes its record as
				// the "record" extra that DiagnosisDetailActivity reads.
				for(final DiagnosisRecord record : item.recordList){
					View view = mLayoutInflater.inflate(R.layout.diagnosis_item, null);
					TextView diagnosis = (TextView) view.findViewById(R.id.diagnosis);
					diagnosis.setText(record.diagnosis);
					TextView date = (TextView) view.findViewById(R.id.date);
					date.setText(record.date);
					TextView hosname = (TextView) view.findViewById(R.id.hosname);
					hosname.setText(record.hosname);
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(baseContext,DiagnosisDetailActivity.class);
							intent.putExtra("record", record);
							startActivity(intent);
						}
					});
					holder.centerView.addView(view);
				}
			}
			return convertView;
		}

		public class ViewHolder {
			public TextView groupdate;
			public LinearLayout centerView;
			public LinearLayout moreLayout;
		}
	}

	/**
	 * Loads the grouped records from auth/diagnosis/list on a background thread, identifying the
	 * user by ID card, id and sn.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<DiagnosisGroup>>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingView();
		}
		@Override
		protected ResultModel<ArrayList<DiagnosisGroup>> doInBackground(Void... params) {
			return HttpApi.getInstance().parserArray(DiagnosisGroup.class,"auth/diagnosis/list",
					new BsoftNameValuePair("idcard", loginUser.idcard),
					new BsoftNameValuePair("groupSize","3"),
					new BsoftNameValuePair("pageNo","1"),
					new BsoftNameValuePair("pageSize", "50"),
					new BsoftNameValuePair("id", loginUser.id),
					new BsoftNameValuePair("sn", loginUser.sn));
		}
		@Override
		protected void onPostExecute(ResultModel<ArrayList<DiagnosisGroup>> result) {
			super.onPostExecute(result);
			// Only status 1 with a non-empty list updates the list; status 1 with an empty or null
			// list shows the empty view, while a null result or any other status shows the error
			// view and leaves the previous dataList in place.
			if (result != null) {
				if (result.statue == 1) {
					if(result.list != null && result.list.size() > 0){
						// Replacing the reference is enough because ItemAdapter reads dataList on
						// every call.
						dataList = result.list;
						adapter.notifyDataSetChanged();
					}else{
						showEmptyView();
					}
				} else {
					showErrorView();
				}
			} else {
				showErrorView();
			}
			// Runs after success, empty and error alike, so the refresh header is stopped in each
			// case.
			waterDropListView.stopRefresh();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Asks AsyncTaskUtil to cancel the latest load and search tasks when the screen is
		// destroyed.
		AsyncTaskUtil.cancelTask(task);
		AsyncTaskUtil.cancelTask(searchTask);
	}
	
	void hideInput(){
		searchBox.hideInput();
	}
	
	/**
	 * Reveals the search box from the action bar and installs its listeners again on each open,
	 * replacing those set before.
	 */
	public void openSearch() {
		searchBox.revealFromMenuItem(R.id.actionbar,this);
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
			public void onSearchCleared() {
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
				// Terms shorter than two characters are ignored, e.g. a single character starts no
				// request; the task is given the box's current text rather than searchTerm.
				if(!StringUtil.isEmpty(searchTerm)&&searchTerm.length()>=2){
					searchTask = new SearchTask();
					searchTask.execute(searchBox.getSearchText());
				}
			}
			
		});
	}
	
	/**
	 * Searches the user's records by keyword at auth/diagnosis/search, page 1 with page size 50,
	 * showing the search box's loading state while it runs.
	 */
	private class SearchTask extends AsyncTask<String, Void, ResultModel<ArrayList<DiagnosisRecord>>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			searchBox.showLoading(true);
		}
		@Override
		protected ResultModel<ArrayList<DiagnosisRecord>> doInBackground(String... params) {
			return HttpApi.getInstance().parserArray(DiagnosisRecord.class,"auth/diagnosis/search",
					new BsoftNameValuePair("idcard", loginUser.idcard),
					new BsoftNameValuePair("key",params[0]),
					new BsoftNameValuePair("pageNo","1"),
					new BsoftNameValuePair("pageSize", "50"),
					new BsoftNameValuePair("sn", loginUser.sn),
					new BsoftNameValuePair("id", loginUser.id));
		}
		@Override
		protected void onPostExecute(ResultModel<ArrayList<DiagnosisRecord>> result) {
			super.onPostExecute(result);
			// Non-empty results replace what SearchAdapter shows; an empty result only toasts and
			// keeps the previous results, a status other than 1 shows the server's message through
			// result.showToast, and a null result toasts a load failure.
			if (result != null) {
				if (result.statue == 1) {
					if(result.list != null && result.list.size() > 0){
						searchAdapter.addDatas(result.list);
					}else{
						Toast.makeText(baseContext, "搜索数据为空", Toast.LENGTH_SHORT).show();
					}
				} else {
					result.showToast(baseContext);
				}
			} else {
				Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
			}
			// The loading indicator is turned off on every path.
			searchBox.showLoading(false);
		}
	}
	
	protected void closeSearch() {
		searchBox.hideCircularly(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the search is open, back closes it and consumes the key instead of leaving the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && searchBox.searchOpen()) {
			this.searchBox.toggleSearch();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}
	
	/**
	 * Lists search results as flat record rows; filter does nothing, so the shown list changes
	 * only through addDatas.
	 */
	class SearchAdapter extends com.app.tanklib.searchbox.SearchAdapter {
        public ArrayList<DiagnosisRecord> resultDatas = new ArrayList<DiagnosisRecord>();
        public SearchAdapter() {
        }
        /**
         * Copies the incoming list into a new one, or empties it on null, then notifies the
         * adapter so the rows redraw.
         */
        public void addDatas(ArrayList<DiagnosisRecord> datas){
        	if(datas!=null){
        		resultDatas = new ArrayList<DiagnosisRecord>(datas);
        	}else{
        		resultDatas = new ArrayList<DiagnosisRecord>();
        	}
        	notifyDataSetChanged();
        }
        @Override
        public void filter(String title) {
        }

        @Override
        public int getCount() {
            return resultDatas.size();
        }

        @Override
        public DiagnosisRecord getItem(int position) {
            return resultDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parentViewGroup) {
        	ViewHolder holder = null;
    		if (convertView == null) {
    			holder = new ViewHolder();
    			convertView = mLayoutInflater.inflate(R.layout.diagnosis_item, null);
    			holder.diagnosis = (TextView) convertView.findViewById(R.id.diagnosis);
    			holder.date = (TextView) convertView.findViewById(R.id.date);
    			holder.hosname = (TextView) convertView.findViewById(R.id.hosname);
    			convertView.setTag(holder);
    		} else {
    			holder = (ViewHolder) convertView.getTag();
    		}
    		final DiagnosisRecord record = getItem(position);
    		holder.diagnosis.setText(record.diagnosis);
    		holder.date.setText(record.date);
    		holder.hosname.setText(record.hosname);
    		// Tapping a result opens its detail, then hides the keyboard and closes the search if
    		// it is still open.
    		convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(baseContext,DiagnosisDetailActivity.class);
					intent.putExtra("record", record);
					startActivity(intent);
					hideInput();
					if(searchBox.searchOpen()){
						searchBox.toggleSearch();
					}
				}
			});
            return convertView;
        }

        public class ViewHolder {
        	public TextView diagnosis;
			public TextView date;
			public TextView hosname;
        }

    }

}
