/*
 * Shows the appointment slots passed in by the caller as a grouped list with every group expanded,
 * and hands the chosen slot back as the activity result. onCreate reads the serialized
 * AppointNumList list from the "dataList" extra, and findView wraps AppiontAdapter for the
 * FloatingGroupExpandableListView. Each group row shows a date, weekday, duty and price, and each
 * child row shows one AppointNumVo time. Tapping a child's dotext view puts the group and child
 * indexes into the launching intent, sets it as an OK result and finishes.
 */
package com.dallavan.community.pub.activity.app.appoint.pub;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.model.app.AppointNumList;
import com.dallavan.community.pub.model.app.AppointNumVo;
import com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView;
import com.diegocarloslima.fgelv.lib.WrapperExpandableListAdapter;

import java.util.ArrayList;

public class ChangeTimeActivity extends BaseActivity {
	FloatingGroupExpandableListView expandableListView;
	ProgressBar emptyProgress;
	AppiontAdapter adapter;
	ArrayList<AppointNumList> dataList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_grouplist);
		// The extra may be absent; then dataList is null and the adapter keeps its own empty list,
		// so no groups are shown.
		dataList= (ArrayList<AppointNumList>) getIntent().getSerializableExtra("dataList");
		findView();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("时间段");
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
		 adapter = new AppiontAdapter(baseContext,dataList);
		 WrapperExpandableListAdapter wrapperAdapter = new WrapperExpandableListAdapter(adapter);
		expandableListView.setAdapter(wrapperAdapter);
		
		
		// Every group is expanded right after the adapter is set, so all time slots are visible
		// without tapping a header.
		for (int i = 0; i < wrapperAdapter.getGroupCount(); i++) {
			expandableListView.expandGroup(i);
		}
		// Passing null removes the list's built-in expand indicator.
		expandableListView.setGroupIndicator(null);
	}
	
	class AppiontAdapter extends BaseExpandableListAdapter {
		Context context;
		ArrayList<AppointNumList> dataList = new ArrayList<AppointNumList>();
		LayoutInflater mLayoutInflater;

		public AppiontAdapter(Context context,ArrayList<AppointNumList> dataList) {
			this.context = context;
			mLayoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A null list leaves the field's initial empty list in place, so getGroupCount returns
			// 0 instead of throwing.
			if (dataList == null) {
				return;
			}
			this.dataList = dataList;
		}
		
		

		public class ViewHolder {
			public TextView text1;
			public TextView text2;
			public ImageView arrow;
		}

		public class ChildViewHolder {
			public TextView time;
			public TextView dotext;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getChildView(final int groupPosition,final  int childPosition,
				boolean isLastChild, View v, ViewGroup parent) {
			ChildViewHolder mViewHolder;
			if (v == null) {
				mViewHolder = new ChildViewHolder();
				v = mLayoutInflater.inflate(R.layout.doc_appiontitem_item, parent,
						false);
				mViewHolder.time = (TextView) v.findViewById(R.id.time);
				mViewHolder.dotext = (TextView) v.findViewById(R.id.dotext);
				v.setTag(mViewHolder);
			} else {
				mViewHolder = (ChildViewHolder) v.getTag();
			}
			
			mViewHolder.time.setText(getChild(groupPosition, childPosition).getTime());
			// The listener is set on every bind because rows are recycled, and it captures this
			// call's positions. For example, tapping the second slot of the first group returns
			// groupPosition 0 and childPosition 1.
			mViewHolder.dotext.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The result reuses the intent that started this screen, so it still carries
					// the dataList extra alongside the two indexes.
					getIntent().putExtra("groupPosition", groupPosition);
					getIntent().putExtra("childPosition", childPosition);
					setResult(Activity.RESULT_OK, getIntent());
					finish();
				}
			});
			
			
			return v;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// The count comes straight from the group's nested AppointNumVo list, which must be
			// non-null.
			return dataList.get(groupPosition).list.size();
		}

		@Override
		public AppointNumVo getChild(int groupPosition, int childPosition) {
			return dataList.get(groupPosition).list.get(childPosition);
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View v, ViewGroup parent) {
			ViewHolder mViewHolder;
			if (v == null) {
				mViewHolder = new ViewHolder();
				v = mLayoutInflater.inflate(R.layout.doc_appiontgroup_item,
						parent, false);
				mViewHolder.text1 = (TextView) v.findViewById(R.id.text1);
				mViewHolder.text2 = (TextView) v.findViewById(R.id.text2);
				mViewHolder.arrow = (ImageView) v.findViewById(R.id.arrow);
				v.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) v.getTag();
			}
			
			// The header line joins date, week and duty with single spaces. The second line puts a
			// price label and currency sign before the pay value.
			mViewHolder.text1.setText(getGroup(groupPosition).date+" "+getGroup(groupPosition).week+" "+getGroup(groupPosition).duty);
			mViewHolder.text2.setText("价格：￥"+getGroup(groupPosition).pay);
			return v;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public int getGroupCount() {
			return dataList.size();
		}

		@Override
		public AppointNumList getGroup(int groupPosition) {
			return dataList.get(groupPosition);
		}
	}
}
