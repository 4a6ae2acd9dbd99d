/*
 * Lists the login user's past appointments by doctor and lets the user book that doctor again.
 * GetDataTask fetches the records on create and on each refresh, replaces datas, and switches
 * between loading, list, empty and error views inherited from BaseListActivity. HistoryAdapter
 * draws each record with the doctor's avatar, names and count of successful bookings. Tapping a
 * row copies the record into a PubNoteVo and opens ConfirmByHistoryActivity with it.
 */
package com.dallavan.community.pub.activity.app.appoint.pub;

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

import com.alibaba.fastjson.JSON;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseListActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.app.PubappointHistoryVo;
import com.dallavan.community.pub.model.my.PubNoteVo;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * 历史记录
 * 
 */
public class HistoryActivity extends BaseListActivity {
	HistoryAdapter adapter;
	GetDataTask task;
	LayoutInflater mLayoutInflater;
	boolean firstLoad = true;
	/**
	 * The adapter reads this field on every call, so replacing it and calling notifyDataSetChanged
	 * is enough to redraw the list.
	 */
	ArrayList<PubappointHistoryVo> datas = new ArrayList<PubappointHistoryVo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_ultralist);
		// Used by getView to inflate each row.
		mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		findView();
		task = new GetDataTask();
		task.execute();
	}

	public void findView() {
		findActionBar();
		actionBar.setTitle("历史记录选择");
		actionBar.setBackAction(new BsoftActionBar.Action() {

			@Override
			public void performAction(View view) {
				finish();
			}

			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}
		});
		// The adapter exists before initListView so the list is bound to it from the start; it
		// stays empty until the first reply.
		adapter = new HistoryAdapter();
		initListView(adapter);
	}

	class HistoryAdapter extends BaseAdapter {
		public HistoryAdapter() {
		}

		public int getCount() {
			return datas.size();
		}

		public PubappointHistoryVo getItem(int position) {
			return datas.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parentViewGroup) {
			ViewHolder holder;
			// Rows are inflated once and then recycled, keeping their child views in a ViewHolder
			// tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.pubappoint_history_item, null);

				holder.header = (SimpleDraweeView) convertView.findViewById(R.id.header);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.deptname = (TextView) convertView.findViewById(R.id.deptname);
				holder.orgname = (TextView) convertView.findViewById(R.id.orgname);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final PubappointHistoryVo item = getItem(position);

			if (StringUtil.isEmpty(item.header)) {
				holder.header.setImageURI(Uri.parse("res:///" + HttpApi.getDefaultDoctorHeader(item.sexcode)));
			} else {
				// The same sex-based default serves as placeholder, failure and retry image, and
				// the avatar is cropped to a circle.
				GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources()).setFailureImage(getDrawable(HttpApi.getDefaultDoctorHeader(item.sexcode))).setPlaceholderImage(getDrawable(HttpApi.getDefaultDoctorHeader(item.sexcode))).setRetryImage
						(getDrawable(HttpApi.getDefaultDoctorHeader(item.sexcode))).setRoundingParams(new RoundingParams().setRoundAsCircle(true)).build();
				// Passing the old controller lets Fresco reuse it when a recycled row gets a new
				// URL.
				DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(Uri.parse(item.header)).setTapToRetryEnabled(true).setOldController(holder.header.getController()).build();
				holder.header.setHierarchy(hierarchy);
				holder.header.setController(controller);
			}
			holder.name.setText(item.doctorname);
			holder.deptname.setText(item.deptname);
			holder.orgname.setText(item.orgname);
			// Row text is the success label followed directly by appointcount.
			holder.text.setText("成功预约" + item.appointcount);

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The doctor is booked again as from an appointment: the history row carries its
					// hospital, department and doctor under the appointment's names.
					Intent intent = new Intent(baseContext, ConfirmByHistoryActivity.class);
					// The JSON round trip copies fields whose names match in PubNoteVo; fields
					// without a counterpart keep their default values.
					intent.putExtra("vo", JSON.parseObject(JSON.toJSONString(item), PubNoteVo.class));
					startActivity(intent);
				}
			});
			return convertView;
		}

		public class ViewHolder {
			public SimpleDraweeView header;
			public TextView name;
			public TextView deptname;
			public TextView orgname;
			public TextView text;
		}
	}

	@Override
	public void onRefresh() {
		// Each refresh starts a new task and overwrites the field, so onDestroy cancels only the
		// latest one.
		task = new GetDataTask();
		task.execute();
	}

	@Override
	public boolean isEmpty() {
		// Tells BaseListActivity whether the list has no rows, read from the adapter's count.
		return adapter.getCount() == 0;
	}

	/**
	 * 查询预约历史记录
	 * 
	 */
	private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<PubappointHistoryVo>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			actionBar.startTitleRefresh();
			showLoadingView();
		}

		@Override
		protected ResultModel<ArrayList<PubappointHistoryVo>> doInBackground(Void... voids) {
			// Fetches the history with the login user's sn and id; no paging parameters are sent,
			// so the reply replaces the whole list.
			return HttpApi.getInstance().parserArray(PubappointHistoryVo.class, "auth/appoint/pub/history", new BsoftNameValuePair("sn", loginUser.sn), new BsoftNameValuePair("id", loginUser.id));
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<PubappointHistoryVo>> result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.statue == 1) {
					// An empty reply empties datas and shows the empty view. A non-1 statue or a
					// null result shows the error view.
					if (result.list != null && result.list.size() > 0) {
						datas = result.list;
						viewHelper.restore();
						adapter.notifyDataSetChanged();
					} else {
						datas = new ArrayList<PubappointHistoryVo>();
						adapter.notifyDataSetChanged();
						showEmptyView();
					}
				} else {
					showErrorView();
				}
			} else {
				showErrorView();
			}
			// Both refresh indicators are ended on every outcome, so a failed load does not leave
			// the pull-to-refresh spinner running.
			actionBar.endTitleRefresh();
			frame.refreshComplete();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AsyncTaskUtil.cancelTask(task);
	}
}
