/*
 * Lists the user's clinic records in groups, each row showing the group's name with its records
 * stacked inside. The first load starts when the tab is shown, through startHint, guarded by
 * isLoaded so it runs once. Pull-to-refresh and the error view's button call onRefresh, which
 * reloads without that guard. GetDataTask replaces dataList on a non-empty result and the adapter
 * redraws from it. Empty or failed results switch to the empty or error view instead.
 */
package com.dallavan.community.pub.activity.app.healthfile.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.diagnosis.DiagnosisDetailActivity;
import com.dallavan.community.pub.activity.app.diagnosis.DiagnosisYearActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.fragment.index.BaseFragment;
import com.dallavan.community.pub.model.app.diagnosis.DiagnosisGroup;
import com.dallavan.community.pub.model.app.diagnosis.DiagnosisRecord;

import java.util.ArrayList;

public class ClinicRecordFragment extends BaseFragment implements WaterDropListView.IWaterDropListViewListener{
	ItemAdapter adapter;
	LayoutInflater mLayoutInflater;
	/**
	 * Replaced as a whole by each non-empty result, never appended to; it starts empty, so the
	 * list has no rows before the first load.
	 */
	ArrayList<DiagnosisGroup> dataList = new ArrayList<DiagnosisGroup>();
	GetDataTask task;
	WaterDropListView waterDropListView;
	ProgressBar emptyProgress;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_jl, container, false);
		return mainView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// findView needs mainView from onCreateView, and the adapter needs this inflater, so both
		// are ready here, after the view exists.
		mLayoutInflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		findView();
	}
	
	private void findView(){
		emptyProgress = (ProgressBar) mainView.findViewById(R.id.emptyProgress);
		adapter = new ItemAdapter();
		waterDropListView = (WaterDropListView) mainView.findViewById(R.id.waterDropListView);
		waterDropListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		waterDropListView.setAdapter(adapter);
		waterDropListView.setWaterDropListViewListener(this);
		// Only pull-to-refresh is enabled; load-more is switched off, and onLoadMore does nothing.
		waterDropListView.setPullLoadEnable(false);
		mEmptyLayout = new EmptyLayout(baseContext, waterDropListView);
		mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
	}
	

	@Override
	public void startHint() {
		// isLoaded is set right after execute, so later calls do nothing even if that first load
		// fails; a retry then has to go through onRefresh.
		if(!isLoaded){
			task = new GetDataTask();
			task.execute();
			isLoaded = true;
		}
	}

	@Override
	public void endHint() {
	}
	
	private OnClickListener mErrorClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			onRefresh();
		}
	};
	
	private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<DiagnosisGroup>>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingView();
		}

		@Override
		protected ResultModel<ArrayList<DiagnosisGroup>> doInBackground(Void... params) {
			// Asks for page 1 with pageSize 50 and groupSize 3, the same 3 the adapter uses as its
			// threshold for the more link.
			return HttpApi.getInstance().parserArray(DiagnosisGroup.class, "auth/diagnosis/list",
					new BsoftNameValuePair("idcard", loginUser.idcard),
					new BsoftNameValuePair("groupSize", "3"),
					new BsoftNameValuePair("pageNo", "1"),
					new BsoftNameValuePair("pageSize", "50"),
					new BsoftNameValuePair("id", loginUser.id),
					new BsoftNameValuePair("sn", loginUser.sn));
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<DiagnosisGroup>> result) {
			super.onPostExecute(result);
			if(result != null){
				if(result.statue == 1){
					// An empty or null list shows the empty view but leaves dataList as it was, so
					// rows from an earlier load are not cleared; stopRefresh below runs on every
					// outcome.
					if(result.list != null && result.list.size() > 0){
						dataList = result.list;
						adapter.notifyDataSetChanged();
					}else{
						showEmptyView();
					}
				}else{
					showErrorView();
				}
			}else{
				showErrorView();
			}
			waterDropListView.stopRefresh();
		}
		
	}
	
	class ItemAdapter extends BaseAdapter{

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
				convertView = mLayoutInflater.inflate(
						R.layout.diagnosis_list_item, null);
				holder.groupdate  = (TextView) convertView.findViewById(R.id.groupdate);
				holder.centerView  = (LinearLayout) convertView.findViewById(R.id.centerView);
				holder.moreLayout  = (LinearLayout) convertView.findViewById(R.id.moreLayout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final DiagnosisGroup item = dataList.get(position);
			holder.groupdate.setText(item.name);
			// A recycled row still holds the previous group's record views, so they are cleared
			// before this group's records are added.
			holder.centerView.removeAllViews();
			// A group with 3 or more records shows the more link, which opens
			// DiagnosisYearActivity with the group's name as year; a group of 2 hides it.
			if(item.recordList != null && item.recordList.size() >= 3){
				holder.moreLayout.setVisibility(View.VISIBLE);
				holder.moreLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(baseContext, DiagnosisYearActivity.class);
						intent.putExtra("year", item.name);
						startActivity(intent);
					}
				});
			}else{
				holder.moreLayout.setVisibility(View.GONE);
			}
			if(item.recordList != null){
				for (final DiagnosisRecord record : item.recordList) {
					// One record view is inflated fresh for each record on every bind, and tapping
					// it opens DiagnosisDetailActivity with that record.
					View recordView = mLayoutInflater.inflate(R.layout.diagnosis_item, null);
					((TextView)recordView.findViewById(R.id.diagnosis)).setText(record.diagnosis);
					((TextView)recordView.findViewById(R.id.date)).setText(record.date);
					((TextView)recordView.findViewById(R.id.hosname)).setText(record.hosname);
					recordView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(baseContext, DiagnosisDetailActivity.class);
							intent.putExtra("record", record);
							startActivity(intent);
						}
					});
					holder.centerView.addView(recordView);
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

	@Override
	public void onRefresh() {
		 // Each refresh starts a new task and overwrites the field, so onDestroy only cancels the
		 // most recent one.
		 task = new GetDataTask();
		 task.execute();
	}

	@Override
	public void onLoadMore() {
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		AsyncTaskUtil.cancelTask(task);
	}
}
