/*
 * Shows a paged list of the logged-in user's physical exam records from "auth/physical/list", with
 * a search box that queries "auth/physical/search". If the user's idcard is empty, it sends them
 * to the profile screen instead. Otherwise it builds the views and runs GetDataTask to fill datas
 * with page 1. Pull-to-refresh reloads page 1, and each footer click runs MoreTask to append the
 * next page. Tapping a row in the list or in the search results opens PhysicalDetailActivity with
 * that record as the "record" extra. All three tasks are cancelled in onDestroy.
 */
package com.dallavan.community.pub.activity.app.physical;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.dialog.AlertDialog;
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
import com.dallavan.community.pub.activity.my.info.MyInfoActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.app.physical.PhysicalRecord;

import java.util.ArrayList;

/**
 * 应用服务
 */
public class PhysicalActivity extends BaseActivity implements WaterDropListView.IWaterDropListViewListener {
    
	/**
	 * Backing list that ItemAdapter reads on every call. GetDataTask swaps in a new list and
	 * MoreTask appends to it, so the adapter always sees the current reference.
	 */
	ArrayList<PhysicalRecord> datas=new ArrayList<PhysicalRecord>();
	
	WaterDropListView waterDropListView;
	
	/**
	 * Page last asked for by MoreTask. The footer click raises it before the request, and MoreTask
	 * lowers it again on failure so that a retry asks for the same page. GetDataTask always sends
	 * "1" whatever this holds.
	 */
	int pageNo=1;
	/**
	 * Records per page for the list requests. A response holding exactly this many records means
	 * more may follow.
	 */
	int pageSize=8;

	ItemAdapter adapter;
	
	GetDataTask task;
	MoreTask moreTask;
	SearchTask searchTask;
	FooterView footerView;
	
	boolean firstLoad=true;
	AlertDialog dialog;
	SearchBox searchBox;
	
	
	LayoutInflater mLayoutInflater;
	
	SearchAdapter searchAdapter;
	ProgressBar emptyProgress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_waterlist_searchbar);
		mLayoutInflater=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Every request sends the idcard, so without one the screen redirects and finishes before
		// findView runs, and no task is started.
		if(StringUtil.isEmpty(loginUser.idcard)){
			Toast.makeText(baseContext, "证件号码还未填写，请先完善才能查看报告信息！", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(baseContext, MyInfoActivity.class);
			startActivity(intent);
			finish();
		}else{
			findView();
			task=new GetDataTask();
			task.execute();
		}
	}
	
	@Override
	public void findView(){
		findActionBar();
		actionBar.setTitle("体检列表");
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
		
		footerView=new FooterView(baseContext);
		footerView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The increment must come before execute, because MoreTask reads pageNo in the
				// background. For example, after the first load pageNo is 1, so the first click
				// fetches page 2.
				pageNo++;
				moreTask=new MoreTask();
				moreTask.execute();
			}
		});
		
		emptyProgress=(ProgressBar) findViewById(R.id.emptyProgress);
		
		adapter = new ItemAdapter();
		waterDropListView = (WaterDropListView) findViewById(R.id.waterDropListView);
		waterDropListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		waterDropListView.setAdapter(adapter);
		waterDropListView.setWaterDropListViewListener(this);
		// Pull-up loading is off, which is why onLoadMore is empty; further pages load only
		// through the footer click.
		waterDropListView.setPullLoadEnable(false);
		
		searchBox=(SearchBox) findViewById(R.id.searchbox);
		searchBox.enableVoiceRecognition(this);
		searchAdapter=new SearchAdapter();
		searchBox.setSearchAdapter(searchAdapter);
		
		// Wraps the list so the loading, empty and error states can be shown over it. Its error
		// button re-runs GetDataTask through mErrorClickListener.
		mEmptyLayout = new EmptyLayout(baseContext, waterDropListView);
		mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
	}
	
	@Override
	public void onRefresh() {
		// Resetting to 1 keeps later footer clicks in step, because the reload replaces datas with
		// page 1 and the next click must ask for page 2.
		pageNo=1;
		task=new GetDataTask();
		task.execute();
	}

	@Override
	public void onLoadMore() {
		
	}
	
	class ItemAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public PhysicalRecord getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parentViewGroup) {
			final PhysicalRecord vo=getItem(position);
			ViewHolder holder;
			// Rows are recycled. A new row is inflated only when none is given, and its TextViews
			// are cached in a ViewHolder stored as the tag.
			if (convertView == null) {
				holder=new ViewHolder();
				convertView  = mLayoutInflater.inflate(R.layout.physical_item, null);
				holder.hosname=(TextView) convertView.findViewById(R.id.hosname);
				holder.date=(TextView) convertView.findViewById(R.id.date);
				holder.reportDate=(TextView) convertView.findViewById(R.id.reportDate);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.hosname.setText(vo.hosname);
			holder.date.setText("体检日期："+vo.date);
			holder.reportDate.setText("报告日期"+vo.reportDate);
			
			// The listener is set again on each bind, because a recycled row must open the record
			// now at this position, not the one it showed before.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(baseContext, PhysicalDetailActivity.class);
					intent.putExtra("record", vo);
					startActivity(intent);
				}
			});
			return convertView;
		}
		
		public class ViewHolder {
			public TextView hosname,date,reportDate;
		}
	}
	
	private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<PhysicalRecord>>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			actionBar.startTitleRefresh();
			showLoadingView();
		}
		@Override
		protected ResultModel<ArrayList<PhysicalRecord>> doInBackground(Void... params) {
			return HttpApi.getInstance().parserArray(PhysicalRecord.class, "auth/physical/list",
					new BsoftNameValuePair("idcard", loginUser.idcard),
					new BsoftNameValuePair("pageNo", "1"),
					new BsoftNameValuePair("pageSize", String.valueOf(pageSize)),
					new BsoftNameValuePair("sn", loginUser.sn),
					new BsoftNameValuePair("id", loginUser.id)
					);
		}
		@Override
		protected void onPostExecute(ResultModel<ArrayList<PhysicalRecord>> result) {
			super.onPostExecute(result);
			if(result!=null){
				if(result.statue==1){
					if(result.list!=null&&result.list.size()>0){
						// The list is replaced rather than appended, so a refresh after several
						// pages shows only page 1.
						datas=result.list;
						adapter.notifyDataSetChanged();
						// Example: 8 of 8 records adds the footer, while 5 of 8 means this is the
						// only page and no footer is shown. A refresh drops the footer first, so it
						// is never added twice.
						waterDropListView.removeFooterView(footerView);
						if(result.list.size()==pageSize){
							waterDropListView.addFooterView(footerView);
						}
						firstLoad=false;
					}else{
						showEmptyView();
					}
				}else{
					showErrorView();
				}
			}else{
				showErrorView();
			}
			// These run on every outcome, including errors, so the title spinner and the
			// pull-to-refresh header always stop.
			actionBar.endTitleRefresh();
			waterDropListView.stopRefresh();
		}
	}
	
	private class MoreTask extends AsyncTask<Void, Void, ResultModel<ArrayList<PhysicalRecord>>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			actionBar.startTitleRefresh();
		}
		@Override
		protected ResultModel<ArrayList<PhysicalRecord>> doInBackground(Void... params) {
			return HttpApi.getInstance().parserArray(PhysicalRecord.class, "auth/physical/list",
					new BsoftNameValuePair("idcard", loginUser.idcard),
					new BsoftNameValuePair("pageNo", String.valueOf(pageNo)),
					new BsoftNameValuePair("pageSize", String.valueOf(pageSize)),
					new BsoftNameValuePair("sn", loginUser.sn),
					new BsoftNameValuePair("id", loginUser.id)
					);
		}
		@Override
		protected void onPostExecute(ResultModel<ArrayList<PhysicalRecord>> result) {
			super.onPostExecute(result);
			if(result!=null){
				if(result.statue==1){
					if(result.list!=null&&result.list.size()>0){
						datas.addAll(result.list);
						// A short page is the last one. For example, 3 records against a pageSize
						// of 8 removes the footer so no further page is asked for.
						if(result.list.size()<pageSize){
							waterDropListView.removeFooterView(footerView);
						}
						adapter.notifyDataSetChanged();
					}else{
						waterDropListView.removeFooterView(footerView);
						Toast.makeText(baseContext, "数据为空", Toast.LENGTH_SHORT).show();
					}
				}else{
					// The request failed, so pageNo rolls back to the last page that loaded, and
					// the next footer click retries the same page.
					pageNo--;
					result.showToast(baseContext);
				}
			}else{
				pageNo--;
				Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
			}
			actionBar.endTitleRefresh();
		}
	}

	void hideInput(){
		searchBox.hideInput();
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Stops any request still running so that its onPostExecute does not touch views of this
		// finished screen.
		AsyncTaskUtil.cancelTask(task);
		AsyncTaskUtil.cancelTask(moreTask);
		AsyncTaskUtil.cancelTask(searchTask);
	}
	
	public void openSearch() {
		searchBox.revealFromMenuItem(R.id.actionbar, this);
		searchBox.setMenuListener(
				new com.app.tanklib.searchbox.SearchBox.MenuListener() {
					@Override
					public void onMenuClick() {
						Toast.makeText(baseContext, "Menu click", Toast.LENGTH_LONG).show();
					}
				});
		searchBox.setSearchListener(new com.app.tanklib.searchbox.SearchBox.SearchListener() {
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
				// Empty terms and one-character terms send no request. The task then searches with
				// the box's current text.
				if(StringUtil.isEmpty(searchTerm))
					return;
				if(searchTerm.length()<2)
					return;
				searchTask = new SearchTask();
				searchTask.execute(searchBox.getSearchText());
			}
		});
	}
	protected void closeSearch() {
		searchBox.hideCircularly(this);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While search is open, Back closes it and returns true to consume the key; otherwise
		// normal handling applies, which can leave the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && searchBox.searchOpen()) {
			searchBox.toggleSearch();
		} else {
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}
	
	private class SearchTask extends
	AsyncTask<String, Void, ResultModel<ArrayList<PhysicalRecord>>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			searchBox.showLoading(true);
		}
		@Override
		protected ResultModel<ArrayList<PhysicalRecord>> doInBackground(String... params) {
			// The search asks for one page of up to 50 matches and has no paging, so results
			// beyond that are not fetched.
			return HttpApi.getInstance().parserArray(PhysicalRecord.class,"auth/physical/search",
					new BsoftNameValuePair("idcard", loginUser.idcard),
					new BsoftNameValuePair("key", params[0]),
					new BsoftNameValuePair("pageNo", "1"),
					new BsoftNameValuePair("pageSize", "50"),
					new BsoftNameValuePair("sn", loginUser.sn),
					new BsoftNameValuePair("id", loginUser.id)
					);
		}
		@Override
		protected void onPostExecute(ResultModel<ArrayList<PhysicalRecord>> result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.statue == 1) {
					if (result.list != null && result.list.size() > 0) {
						// Replaces any earlier results rather than adding to them.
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
			searchBox.showLoading(false);
		}
	}
	
	class SearchAdapter extends com.app.tanklib.searchbox.SearchAdapter{
		public ArrayList<PhysicalRecord> resultDatas=new ArrayList<PhysicalRecord>();
		public SearchAdapter(){
			super();
		}
		/**
		 * The results are copied into a new list, and null gives an empty list, so getCount never
		 * meets null.
		 */
		public void addDatas(ArrayList<PhysicalRecord> datas){
			if (datas != null) {
				resultDatas=new ArrayList<PhysicalRecord>(datas);
			}else{
				resultDatas=new ArrayList<PhysicalRecord>();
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
		public PhysicalRecord getItem(int position) {
			return resultDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parentViewGroup) {
			final PhysicalRecord vo=getItem(position);
			ViewHolder holder;
			if (convertView == null) {
				holder=new ViewHolder();
				convertView  = mLayoutInflater.inflate(R.layout.physical_item, null);
				holder.hosname=(TextView) convertView.findViewById(R.id.hosname);
				holder.date=(TextView) convertView.findViewById(R.id.date);
				holder.reportDate=(TextView) convertView.findViewById(R.id.reportDate);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.hosname.setText(vo.hosname);
			holder.date.setText("体检日期："+vo.date);
			holder.reportDate.setText("报告日期"+vo.reportDate);
			
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(baseContext, PhysicalDetailActivity.class);
					intent.putExtra("record", vo);
					startActivity(intent);
					
					// After opening the detail screen, the keyboard is hidden and the search box
					// closed, so returning lands on the plain list.
					hideInput();
					if(searchBox.searchOpen())
						searchBox.toggleSearch();
				}
			});
			return convertView;
		}
		
		public class ViewHolder {
			public TextView hosname,date,reportDate;
		}
	}
	/**
	 * Retry from the error view. It reloads page 1 but leaves pageNo unchanged.
	 */
	private View.OnClickListener mErrorClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			task=new GetDataTask();
			task.execute();
		}
	};
}
