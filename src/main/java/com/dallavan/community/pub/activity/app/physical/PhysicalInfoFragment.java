/*
 * Loads the medical-exam items of one record and shows them in an expandable list, with one group
 * per department and one row per item. The load starts on the first startHint call. GetDataTask
 * posts the host PhysicalDetailActivity's recordId together with loginUser's id and sn. On success
 * it replaces dataList, builds a new ItemAdapter wrapped in a WrapperExpandableListAdapter, and
 * expands the first group. ItemAdapter reads dataList on every call, so each group is a
 * PhysicalInfo and each row is a ReportInfoExt from that group's projectList.
 */
package com.dallavan.community.pub.activity.app.physical;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.EmptyLayout;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.doctor.fragment.BaseFragment;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.app.physical.PhysicalInfo;
import com.dallavan.community.pub.model.app.physical.ReportInfoExt;
import com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView;
import com.diegocarloslima.fgelv.lib.WrapperExpandableListAdapter;

import java.util.ArrayList;

/**
 * 体检信息页
 */
public class PhysicalInfoFragment extends BaseFragment {
	ProgressBar emptyProgress;
	FloatingGroupExpandableListView expandableListView;
	GetDataTask task;
	LayoutInflater mLayoutInflater;
	/**
	 * Starts empty and is replaced, not appended to, by a successful load. The adapter indexes
	 * into it directly, so it must already hold the new list when the adapter is attached.
	 */
	ArrayList<PhysicalInfo> dataList = new ArrayList<>();
	ItemAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.hos_doclist, container, false);
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// ItemAdapter uses this inflater to create group and child rows.
		mLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		findView();
		setClick();
		// Hides the list's built-in indicator, because getGroupView draws its own up/down arrow.
		expandableListView.setGroupIndicator(null);
	}

	@Override
	public void startHint() {
		// The isLoaded flag makes repeated startHint calls trigger the request only once.
		if (!isLoaded) {
			task = new GetDataTask();
			task.execute();
			isLoaded = true;
		}
	}

	@Override
	public void endHint() {
	}

	void findView() {
		emptyProgress = (ProgressBar) mainView.findViewById(R.id.emptyProgress);
		expandableListView = (FloatingGroupExpandableListView) mainView.findViewById(R.id.floatinggroup);
		mEmptyLayout = new EmptyLayout(getActivity(), expandableListView);
		mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
	}

	void setClick() {

	}

	private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The retry button starts a new task on each click without checking isLoaded. The task
			// field then points to the newest task, which is the one onDestroy cancels.
			task = new GetDataTask();
			task.execute();
		}
	};


	/**
	 * Exposes dataList as groups of PhysicalInfo, titled by deptname, whose children are the
	 * entries of projectList.
	 */
	class ItemAdapter extends BaseExpandableListAdapter {

		/**
		 * Caches the views of a child row in the row's tag, so recycled rows skip the findViewById
		 * calls.
		 */
		public class ChildViewHolder {
			public TextView title;
			public TextView value2;
			public TextView value1;
			public TextView range;
			public TextView units;
			public TextView summary;
			public View header;
			public View bottom;
			public View unitLine;
			public TextView unitText;
		}

		public class ViewHolder {
			public TextView deptname;
			public ImageView arrow;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ChildViewHolder holder;
			if (convertView == null) {
				holder = new ChildViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.physical_info_childitem, parent, false);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.value1 = (TextView) convertView.findViewById(R.id.value1);
				holder.value2 = (TextView) convertView.findViewById(R.id.value2);
				holder.range = (TextView) convertView.findViewById(R.id.range);
				holder.units = (TextView) convertView.findViewById(R.id.units);
				holder.summary = (TextView) convertView.findViewById(R.id.summary);
				holder.header = convertView.findViewById(R.id.header);
				holder.bottom = convertView.findViewById(R.id.bottom);
				holder.unitLine=convertView.findViewById(R.id.unitLine);
				holder.unitText=(TextView)convertView.findViewById(R.id.unitText);
				convertView.setTag(holder);
			} else {
				holder = (ChildViewHolder) convertView.getTag();
			}

				// Row views are recycled, so each branch sets both header and bottom visibility.
				// A group with one child shows both the header and the summary.
				if(childPosition==0&&!isLastChild){
					holder.header.setVisibility(View.VISIBLE);
					holder.bottom.setVisibility(View.GONE);
				}else if(isLastChild){
					holder.header.setVisibility(childPosition==0?View.VISIBLE:View.GONE);
					holder.bottom.setVisibility(View.VISIBLE);
					// Only the last child of a group shows the department summary; an empty
					// summary is shown as "无".
					if (!StringUtil.isEmpty(getSummary(groupPosition))) {
						holder.summary.setText(getSummary(groupPosition));
					} else {
						holder.summary.setText("无");
					}
				}else{
					holder.header.setVisibility(View.GONE);
					holder.bottom.setVisibility(View.GONE);
				}

			// Each bind overwrites every text field, so a recycled row never shows another item's
			// text.
			ReportInfoExt vo = dataList.get(groupPosition).projectList.get(childPosition);
			holder.title.setText(vo.inspectionitem);

			// An item without a reference range shows only its result in value2. An item with a
			// range shows value1 beside the range and unit views, and each branch resets the
			// visibility the other branch set.
			if(StringUtil.isEmpty(vo.referencerange)){
				holder.unitLine.setVisibility(View.GONE);
				holder.unitText.setVisibility(View.GONE);
				holder.units.setVisibility(View.GONE);
				holder.range.setVisibility(View.GONE);
				holder.value1.setVisibility(View.GONE);
				holder.value2.setVisibility(View.VISIBLE);

				if(!StringUtil.isEmpty(vo.result)){
					holder.value2.setText(vo.result);
					holder.value2.setTextColor(getResources().getColor(R.color.black));
				}else{
					holder.value2.setText("无");
				}
			}else{
				// The range is wrapped in parentheses, for example "3.9-6.1" is shown as
				// "(3.9-6.1)".
				holder.range.setText("("+vo.referencerange+")");
				holder.units.setText(vo.unit);

				// A non-empty abnormal mark is appended to the result and the text turns red. For
				// example, result "7.2" with mark "H" shows "7.2H" in red; without a mark, "7.2"
				// is shown in black.
				if (!StringUtil.isEmpty(vo.abnormalmark)) {
					holder.value1.setText(vo.result+vo.abnormalmark);
					holder.value1.setTextColor(Color.RED);
				} else {
					holder.value1.setText(vo.result);
					holder.value1.setTextColor(getResources().getColor(R.color.black));
				}

				holder.value1.setVisibility(View.VISIBLE);
				holder.value2.setVisibility(View.GONE);
				holder.range.setVisibility(View.VISIBLE);
				holder.unitLine.setVisibility(View.VISIBLE);
				holder.unitText.setVisibility(View.VISIBLE);
				holder.units.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

		public String getText(String text) {
			return StringUtil.isEmpty(text) ? "" : text;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Child rows cannot be selected, so rows ignore taps and only groups react by
			// expanding.
			return false;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return dataList.get(groupPosition).projectList.size();
		}

		@Override
		public ReportInfoExt getChild(int groupPosition, int childPosition) {
			return dataList.get(groupPosition).projectList.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Positions serve as IDs, which is consistent with hasStableIds returning false.
			return childPosition;
		}

		@Override
		public String getGroup(int groupPosition) {
			return dataList.get(groupPosition).deptname;
		}

		public String getSummary(int groupPosition) {
			return dataList.get(groupPosition).summary;
		}

		@Override
		public int getGroupCount() {
			return dataList.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.physical_info_groupitem, parent, false);
				holder.deptname = (TextView) convertView.findViewById(R.id.deptname);
				holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The arrow image follows the expanded state each time the group row is rebound.
			if (isExpanded) {
				holder.arrow.setImageResource(R.drawable.arrow_up_gray);
			} else {
				holder.arrow.setImageResource(R.drawable.arrow_down_gray);
			}
			holder.deptname.setText(this.getGroup(groupPosition));

			return convertView;
		}
	}

	private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<PhysicalInfo>>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingView();
		}

		@Override
		protected ResultModel<ArrayList<PhysicalInfo>> doInBackground(Void... voids) {
			// Runs off the main thread. The cast assumes the fragment is hosted by
			// PhysicalDetailActivity, whose record supplies the recordId.
			return HttpApi.getInstance().parserArray(PhysicalInfo.class, "auth/physical/info",
					new BsoftNameValuePair("recordId", ((PhysicalDetailActivity) getActivity()).getRecord().recordId),
					new BsoftNameValuePair("id", loginUser.id),
					new BsoftNameValuePair("sn", loginUser.sn));
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<PhysicalInfo>> result) {
			super.onPostExecute(result);
			// A null result or a statue other than 1 shows the error view with its retry button.
			// Status 1 with an empty or null list shows the empty view.
			if (result != null) {
				if (result.statue == 1) {
					if (result.list != null&&result.list.size()>0) {
						dataList = result.list;
						adapter = new ItemAdapter();
						WrapperExpandableListAdapter wrapperAdapter = new WrapperExpandableListAdapter(adapter);
						expandableListView.setAdapter(wrapperAdapter);
						// Expanding group 0 is valid here because the list was just checked to be
						// non-empty.
						expandableListView.expandGroup(0);
					} else {
						showEmptyView();
					}
				} else {
					showErrorView();
				}
			} else {
				showErrorView();
			}
			// The progress bar is hidden on every outcome.
			emptyProgress.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the latest task when the fragment is destroyed.
		AsyncTaskUtil.cancelTask(task);
	}
}
