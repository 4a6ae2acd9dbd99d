/*
 * Shows the fee breakdown of one clinic visit. The header comes from the FeeRecordVo and HosVo
 * passed in the intent, and the list is fetched from auth/clinicfee/detail in a background task.
 * onCreate must read the intent before findView, which fills the header from it. findView must run
 * before the task, whose result is applied to the adapter and load helper that findView creates.
 * Each FeeRecordDetailVo row nests its own sub-rows for the individual charges, built by the inner
 * adapter, and tapping the load helper starts a fresh fetch.
 */
package com.dallavan.community.pub.activity.app.FeeQuery;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.adapter.m.BaseAdapter;
import com.dallavan.community.pub.activity.adapter.m.ViewHolder;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.app.feeQuery.FeeRecordDetailItemVo;
import com.dallavan.community.pub.model.app.feeQuery.FeeRecordDetailVo;
import com.dallavan.community.pub.model.app.feeQuery.FeeRecordVo;
import com.dallavan.community.pub.model.app.onedaylist.HosVo;

import java.util.ArrayList;
import java.util.List;

public class FeeQueryDetailActivity extends BaseActivity {
	TextView tv_org;
	TextView tv_dept;
	TextView tv_date;
	TextView tv_disease;
	ListView listView;
	private FeeQueryDetailAdapter adapter;
	FeeRecordVo feeRecordVo;
	HosVo hosVo;
	/**
	 * Always holds the most recently started task, so onDestroy passes the latest one to
	 * AsyncTaskUtil.cancelTask.
	 */
	GetDataTask getDataTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fee_query_record_detail);
		// 处理意图
		handleIntent();
		// 查找View
		findView();
		// 加载数据
		getDataTask = new GetDataTask();
		getDataTask.execute();
	}

	private void handleIntent() {
		// Either extra may be missing; findView then leaves the matching header fields unfilled.
		feeRecordVo = (FeeRecordVo) getIntent().getSerializableExtra(
				"feeRecordVo");
		hosVo = (HosVo) getIntent().getSerializableExtra("hosVo");
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("费用明细");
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

		tv_org = (TextView) findViewById(R.id.tv_org);
		tv_dept = (TextView) findViewById(R.id.tv_dept);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_disease = (TextView) findViewById(R.id.tv_disease);
		if (hosVo != null) {
			tv_org.setText(hosVo.orgname);
		}
		if (feeRecordVo != null) {
			tv_disease.setText(feeRecordVo.name);
			tv_dept.setText(feeRecordVo.deptname);
			tv_date.setText(feeRecordVo.clinicdate);
		}
		listView = (ListView) findViewById(R.id.listView);
		// The adapter and load helper must exist before any GetDataTask result arrives, since
		// onPostExecute writes to both.
		adapter = new FeeQueryDetailAdapter(baseContext,
				R.layout.item_fee_query_detail_list);
		listView.setAdapter(adapter);
		viewHelper = new LoadViewHelper(listView);
		viewHelper.setEmptyText("暂无明细数据哦");
		viewHelper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new task is created because an AsyncTask instance can only be executed once.
				getDataTask = new GetDataTask();
				getDataTask.execute();
			}
		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AsyncTaskUtil.cancelTask(getDataTask);
	}

	/**
	 * 用于获取数据
	 * */
	private class GetDataTask extends
			AsyncTask<String, Void, ResultModel<ArrayList<FeeRecordDetailVo>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingView();
		}

		@Override
		protected ResultModel<ArrayList<FeeRecordDetailVo>> doInBackground(
				String... params) {
			// Without a fee record (or its id) the request is still sent, with an empty id.
			String id = "";
			if (feeRecordVo != null && feeRecordVo.id != null) {
				// Concatenating with "" turns the id into a string whatever its type.
				id = feeRecordVo.id + "";
			}
			// Runs off the main thread and sends loginUser.sn with the id; the parsed list or the
			// error comes back wrapped in a ResultModel.
			return HttpApi.getInstance().parserArray(FeeRecordDetailVo.class,
					"auth/clinicfee/detail",
					new BsoftNameValuePair("sn", loginUser.sn),
					new BsoftNameValuePair("id", id));
		}

		@Override
		protected void onPostExecute(
				ResultModel<ArrayList<FeeRecordDetailVo>> result) {
			super.onPostExecute(result);
			// There are four outcomes. No result gives an error view with no message. A statue of
			// 1 with a non-empty list shows the rows, and a statue of 1 with a null or empty list
			// shows the empty text. Any other statue shows the server's message, so a statue of 0
			// with message M shows an error reading M.
			if (result != null) {
				if (result.statue == 1) {
					if (result.list != null && result.list.size() > 0) {
						viewHelper.restore();
						// The rows are handed to the adapter, and the list is then redrawn.
						adapter.set(result.list);
						adapter.notifyDataSetChanged();
					} else {
						showEmptyView();
					}
				} else {
					showErrorView(result.message);
				}
			} else {
				showErrorView(null);
			}
		}
	}

	/**
	 * 费用明细列表适配器
	 * */
	class FeeQueryDetailAdapter extends BaseAdapter<FeeRecordDetailVo> {

		public FeeQueryDetailAdapter(Context context, int layoutID) {
			super(context, layoutID);
		}

		/**
		 * Called for each displayed row with the row view to fill; it binds the name and cost,
		 * then rebuilds the nested charge list.
		 */
		@Override
		public void initItemView(int position, View convertView, ViewGroup parent) {
			FeeRecordDetailVo item = getItem(position);
			TextView tv_name = (TextView) ViewHolder.get(convertView, R.id.tv_name);
			TextView tv_fee = (TextView) ViewHolder.get(convertView, R.id.tv_fee);
			LinearLayout item_layout = (LinearLayout) ViewHolder.get(convertView,
					R.id.item_layout);
			tv_name.setText(item.name);
			tv_fee.setText(item.cost);
			initList(item_layout, item.itemlist);
		}

		private void initList(LinearLayout item_layout,
				List<FeeRecordDetailItemVo> list) {
			// Sub-rows are cleared first because convertView may be recycled from another row and
			// would otherwise keep that row's charges. A null or empty list hides the block
			// entirely with GONE.
			item_layout.removeAllViews();
			if (list != null && list.size() > 0) {
				int size = list.size();
				for (int i = 0; i < size; i++) {
					FeeRecordDetailItemVo vo = list.get(i);
					// The last sub-row is flagged so it gets the full divider instead of the inset
					// one.
					View convertView = getSubItem(vo, i == size - 1);
					if (convertView != null) {
						item_layout.addView(convertView);
					}
				}
				item_layout.setVisibility(View.VISIBLE);
			} else {
				item_layout.setVisibility(View.GONE);
			}
		}

		private View getSubItem(FeeRecordDetailItemVo vo, boolean isLast) {
			// A new view is inflated for every sub-row on every bind; sub-rows are not recycled.
			View convertView = LayoutInflater.from(context).inflate(
					R.layout.item_fee_query_detail_sub_list, null);
			TextView tv_item_name = (TextView) convertView
					.findViewById(R.id.tv_item_name);
			TextView tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			TextView tv_count = (TextView) convertView
					.findViewById(R.id.tv_count);
			TextView tv_cost = (TextView) convertView
					.findViewById(R.id.tv_cost);

			View v_divider = convertView.findViewById(R.id.v_divider);
			View v_divider15 = convertView.findViewById(R.id.v_divider15);

			// Only one divider is made visible per sub-row: v_divider on the last one and
			// v_divider15 on the others.
			if (isLast) {
				v_divider.setVisibility(View.VISIBLE);
			} else {
				v_divider15.setVisibility(View.VISIBLE);
			}

			tv_item_name.setText(vo.name);
			// Concatenation gives setText a string, so the count is not read as a resource id.
			tv_count.setText(vo.number + "");
			tv_price.setText(vo.price);
			tv_cost.setText(vo.totalcost);
			return convertView;
		}
	}

}
