/*
 * Lists the bookable time slots for one organisation and returns the slot the user taps. onCreate
 * reads orgid, and GetDataTask then fetches the slot groups from auth/appoint/implement/numbers
 * along with the login user's id and sn. A non-empty result is wrapped for the floating-group
 * list, and every group is expanded. AppiontAdapter shows each group's date, week, duty and price,
 * with that group's slots listed below it. Tapping a slot's dotext returns it as the RESULT_OK
 * "vo" extra and finishes the screen, and ImplementAppointActivity reads it under request code 3.
 */
package com.dallavan.community.pub.activity.app.appoint.implement;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.app.AppointNumList;
import com.dallavan.community.pub.model.app.AppointNumVo;
import com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView;
import com.diegocarloslima.fgelv.lib.WrapperExpandableListAdapter;

import java.util.ArrayList;

/**
 * 计免接种时间
 */
public class ImplementAppointNumberActivity extends BaseActivity {
	ProgressBar emptyProgress;
	/**
	 * True until the first load finishes; the centre progress bar is shown only while it is true.
	 */
	boolean isFirst = true;
	FloatingGroupExpandableListView expandableListView;
	String orgid;
	GetDataTask task;
	AppiontAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.implement_numberlist);
		orgid = getIntent().getStringExtra("orgid");
		// findView must run before execute, because onPreExecute runs inside execute() and uses
		// emptyProgress.
		findView();
		task = new GetDataTask();
		task.execute();
		// Removes the default expand arrow from group rows.
		expandableListView.setGroupIndicator(null);
	}

	public void findView() {
		findActionBar();
		actionBar.setTitle("接种时间选择");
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
		expandableListView = (FloatingGroupExpandableListView) findViewById(R.id.floatinggroup);
	}

	private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<AppointNumList>>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (isFirst) {
				emptyProgress.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected ResultModel<ArrayList<AppointNumList>> doInBackground(Void... params) {
			return HttpApi.getInstance().parserArray(AppointNumList.class,
					"auth/appoint/implement/numbers",
					new BsoftNameValuePair("orgid", orgid),
					new BsoftNameValuePair("id", loginUser.id),
					new BsoftNameValuePair("sn", loginUser.sn));
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<AppointNumList>> result) {
			super.onPostExecute(result);
			// A null result gives a 加载失败 toast, and a statue other than 1 shows the server's
			// message; with a statue of 1 and an empty or null list, no adapter is set and the
			// list stays empty.
			if (result != null) {
				if (result.statue == 1) {
					if (result.list != null && result.list.size() > 0) {
						adapter = new AppiontAdapter(baseContext, result.list);
						WrapperExpandableListAdapter wrapperAdapter = new WrapperExpandableListAdapter(adapter);
						expandableListView.setAdapter(wrapperAdapter);
						// Expands each group so that all slots are visible without tapping the
						// headers.
						for (int i = 0; i < wrapperAdapter.getGroupCount(); i++) {
							expandableListView.expandGroup(i);
						}
					}
				} else {
					result.showToast(baseContext);
				}
			} else {
				Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
			}
			// Runs on every branch, so the progress bar is always hidden once a load ends.
			isFirst = false;
			emptyProgress.setVisibility(View.GONE);
		}
	}

	class AppiontAdapter extends BaseExpandableListAdapter {
		/**
		 * Starts as an empty list, so a null data argument leaves zero groups.
		 */
		ArrayList<AppointNumList> dataList = new ArrayList<AppointNumList>();
		Context context;
		LayoutInflater mLayoutInflater;

		public AppiontAdapter(Context ctx, ArrayList<AppointNumList> data) {
			this.context = ctx;
			this.mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (data != null) {
				this.dataList = data;
			}
		}

		public class ViewHolder {
			public ImageView arrow;
			public TextView text1;
			public TextView text2;
		}

		public AppointNumVo getChild(int groupPosition, int childPosition) {
			// Each group keeps its slots in its own list, so the child is looked up by group
			// position first and then by child position.
			return dataList.get(groupPosition).list.get(childPosition);
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public class ChildViewHolder {
			public TextView time;
			public TextView dotext;
		}

		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			final ChildViewHolder holder;
			if (convertView == null) {
				holder = new ChildViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.doc_appiontitem_item, parent, false);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.dotext = (TextView) convertView.findViewById(R.id.dotext);
				convertView.setTag(holder);
			} else {
				holder = (ChildViewHolder) convertView.getTag();
			}
			holder.time.setText(getChild(groupPosition, childPosition).getTime());
			// A new listener is set on every bind, because a recycled row would otherwise still
			// carry the slot it was showing before.
			holder.dotext.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent();
					// The chosen slot goes back to the form.
					it.putExtra("vo", getChild(groupPosition, childPosition));
					setResult(RESULT_OK, it);
					finish();
				};
			});
			return convertView;
		}

		public int getChildrenCount(int groupPosition) {
			return dataList.get(groupPosition).list.size();
		}

		public AppointNumList getGroup(int groupPosition) {
			return dataList.get(groupPosition);
		}

		public int getGroupCount() {
			return dataList.size();
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.doc_appiontgroup_item, parent, false);
				holder.text1 = (TextView) convertView.findViewById(R.id.text1);
				holder.text2 = (TextView) convertView.findViewById(R.id.text2);
				holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The header joins date, week and duty with single spaces, and the second line
			// prefixes pay with 价格：￥.
			holder.text1.setText(getGroup(groupPosition).date + " " + getGroup(groupPosition).week + " " + getGroup(groupPosition).duty);
			holder.text2.setText("价格：￥" + getGroup(groupPosition).pay);
			return convertView;
		}

		public boolean hasStableIds() {
			return false;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Rows are not selectable, so a slot is picked only through the click listener on its
			// dotext.
			return false;
		}
	}
}
