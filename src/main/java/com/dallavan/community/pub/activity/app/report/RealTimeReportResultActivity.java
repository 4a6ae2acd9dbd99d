/*
 * Shows the reports found by a real-time query and lets the user open each one. The first page
 * arrives through the launching Intent, together with the hospital id, name and report number.
 * Those values are kept so that pull-to-refresh can run the same query again in SearchTask and
 * replace the list. ReportAdapter draws from the shared datas field, so that field must be
 * replaced and the adapter notified together. Tapping a row opens the lab or imaging detail screen
 * according to the report's type, and SearchAdapter is a filterable variant that keeps a full and
 * a filtered copy of the rows.
 */
package com.dallavan.community.pub.activity.app.report;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.community.pub.AppApplication;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.app.report.ReportVo;
import com.dallavan.community.pub.util.DateUtil;

import java.util.ArrayList;

public class RealTimeReportResultActivity extends BaseActivity implements
		WaterDropListView.IWaterDropListViewListener {
	/**
	 * This is reset to 1 on each refresh, and load-more is switched off in findView.
	 */
	int pageNo = 1;
	/**
	 * It starts empty so the adapter can count rows before initBundle swaps in the list from the
	 * Intent.
	 */
	ArrayList<ReportVo> datas = new ArrayList<ReportVo>();

	WaterDropListView waterDropListView;
	ReportAdapter adapter;
	
	ProgressBar emptyProgress;
	
	SearchTask searchTask;
	
	String hosid,username,oddnumber;
	Dialog dialog;
	LayoutInflater mLayoutInflater;
	View viewDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_waterlist);
		mLayoutInflater=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// findView must run before initBundle because it creates the adapter notified just below.
		// The adapter reads datas on each call, so it sees the list that initBundle loaded.
		findView();
		initBundle();
		if (datas != null && datas.size() != 0) {
			adapter.notifyDataSetChanged();
		}
		
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("实时查询结果");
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

		emptyProgress = (ProgressBar) findViewById(R.id.emptyProgress);
		
		adapter = new ReportAdapter();

		waterDropListView = (WaterDropListView) findViewById(R.id.waterDropListView);
		waterDropListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		waterDropListView.setAdapter(adapter);
		waterDropListView.setWaterDropListViewListener(this);
		// Only pull-to-refresh is enabled, which is why onLoadMore has no body.
		waterDropListView.setPullLoadEnable(false);
	}
	
	void initBundle(){
		// RealTimeReportActivity writes these extras before it starts this screen.
		datas=(ArrayList<ReportVo>) getIntent().getSerializableExtra("result_list");
		hosid=getIntent().getStringExtra("hosid");
		username=getIntent().getStringExtra("username");
		oddnumber=getIntent().getStringExtra("oddnumber");
	}
	
	@Override
	public void onRefresh() {
		pageNo = 1;
		// Each refresh builds a new task, because an AsyncTask instance can be executed only once.
		searchTask=new SearchTask();
		searchTask.execute("");
	}

	@Override
	public void onLoadMore() {
	}
	
	void showFailDialog(){
		//构造一个提示框  
		dialog = new Dialog(baseContext, R.style.alertDialogTheme);
		dialog.show();//显示对话框，不加这句是不会显示的哟
		viewDialog = mLayoutInflater.inflate(R.layout.record_search_fail_alert, null);
		// The width is 85% of the screen, computed in whole pixels with the multiply first.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppApplication.getWidthPixels()*85/100, LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog.setContentView(viewDialog, layoutParams);
		viewDialog.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * resultDatas keeps every row and filterDatas keeps the rows on display. addDatas copies the
	 * given list into both, and a null list leaves both empty.
	 */
	class SearchAdapter extends com.app.tanklib.searchbox.SearchAdapter {

		public ArrayList<ReportVo> resultDatas = new ArrayList<ReportVo>();
		public ArrayList<ReportVo> filterDatas = new ArrayList<ReportVo>();

		public SearchAdapter() {
		}

		public void addDatas(ArrayList<ReportVo> rs) {
			if (rs != null) {
				resultDatas = new ArrayList<ReportVo>(rs);
				filterDatas = new ArrayList<ReportVo>(rs);
			} else {
				resultDatas = new ArrayList<ReportVo>();
				filterDatas = new ArrayList<ReportVo>();
			}

			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return filterDatas.size();
		}

		@Override
		public ReportVo getItem(int position) {
			return filterDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parentViewGroup) {
			ViewHolder holder;

			// A row view is inflated only when none is recycled, and the holder stored in its tag
			// saves repeated findViewById calls.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mLayoutInflater.inflate(
						R.layout.report_list_searchitem, null);

				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.org = (TextView) convertView.findViewById(R.id.org);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ReportVo vo = getItem(position);
			holder.title.setText(vo.itemname);
			holder.org.setText(vo.hosname);
			holder.time.setText(DateUtil.getDateTime(DateUtil.format3,
					vo.time));
		

			// The listener is set on every bind, so a recycled view opens the report now in its
			// row rather than an earlier one. Type 1 opens LisReptorActivity, type 2 opens
			// RisReptorActivity, and other types do nothing.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (vo.type == 1) {
						Intent intent = new Intent(baseContext,
								LisReptorActivity.class);
						intent.putExtra("vo", vo);
						startActivity(intent);
					} else if (vo.type == 2) {
						Intent intent = new Intent(baseContext,
								RisReptorActivity.class);
						intent.putExtra("vo", vo);
						startActivity(intent);
					}
				}
			});
			return convertView;
		}

		@Override
		public void filter(String title) {
			if (!StringUtil.isEmpty(title)) {
				filterDatas.clear();
				for (ReportVo vo : resultDatas) {
					if (vo.itemname.indexOf(title) != -1) {
						filterDatas.add(vo);
					}
				}
			} else {
				filterDatas = new ArrayList<ReportVo>(resultDatas);
			}

			notifyDataSetChanged();
		}

		public class ViewHolder {
			public TextView title, org, time;
		}
	}

	class ReportAdapter extends BaseAdapter {

		public ReportAdapter() {
		}

		@Override
		public int getCount() {
			// Reads the activity's datas field on each call, so reassigning that field and calling
			// notifyDataSetChanged is enough to show new rows.
			return datas.size();
		}

		@Override
		public ReportVo getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parentViewGroup) {
			ViewHolder holder;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mLayoutInflater.inflate(
						R.layout.report_list_item, null);

				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.source = (TextView) convertView.findViewById(R.id.source);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.org = (TextView) convertView.findViewById(R.id.org);
				holder.type = convertView.findViewById(R.id.type);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ReportVo vo = getItem(position);
			holder.title.setText(vo.itemname);
			holder.org.setText(vo.hosname);
			holder.time.setText(DateUtil.getDateTime(DateUtil.format3,
					vo.time));
			// the marker colour tells lab (type 1) from imaging (type 2) reports
			holder.type
					.setBackgroundResource(new int[] { R.color.ris_color,
							R.color.lis_color }[vo.type % 2]);
			// Source 1 shows outpatient and source 2 shows inpatient. Any other value leaves
			// whatever text the recycled view already had.
			if (vo.source==1) {
				holder.source.setText("门诊");
			}else if (vo.source==2) {
				holder.source.setText("住院");
			}

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (vo.type == 1) {
						Intent intent = new Intent(baseContext,
								LisReptorActivity.class);
						intent.putExtra("vo", vo);
						startActivity(intent);
					} else if (vo.type == 2) {
						Intent intent = new Intent(baseContext,
								RisReptorActivity.class);
						intent.putExtra("vo", vo);
						startActivity(intent);
					}
				}
			});

			return convertView;
		}

		public class ViewHolder {
			public View type;
			public TextView title, org, time,source;

		}
	}
	private class SearchTask extends
	AsyncTask<String, Void, ResultModel<ArrayList<ReportVo>>> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			actionBar.startTitleRefresh();
		}
		
		@Override
		protected ResultModel<ArrayList<ReportVo>> doInBackground(String... params) {
			// Sends the hosid, username and oddnumber kept from the Intent, so a refresh repeats
			// the first screen's query.
			return HttpApi.getInstance().parserArray(ReportVo.class,
					"report/getReportRealTime", 
					new BsoftNameValuePair("sn",loginUser.sn),
					new BsoftNameValuePair("id", loginUser.id),
					new BsoftNameValuePair("hosid", hosid),
					new BsoftNameValuePair("username", username),
					new BsoftNameValuePair("oddnumber", oddnumber));
		}
		
		@Override
		protected void onPostExecute(ResultModel<ArrayList<ReportVo>> result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.statue == 1) {
					// On success the list is shown again, and an empty one is reported through the
					// fail dialog. Other statues show the server message, and a null result shows a
					// generic failure. The title spinner and the refresh stop on every path.
					if (result.list == null||result.list.size()<=0) {
						// The rows already on screen stay in place behind the dialog.
						showFailDialog();
					} else {
						// The new list replaces the old one rather than being appended, so a
						// refresh shows exactly the rows the server returned.
						datas = result.list;
						adapter.notifyDataSetChanged();
					}
				}else{
					result.showToast(baseContext);
				}
			}else{
				Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
			}
			
			actionBar.endTitleRefresh();
			waterDropListView.stopRefresh();
		}
	}
}
