/*
 * Shows a child's vaccination schedule as an expandable list grouped by target age, then scrolls
 * to the first group at or after the child's age in months. onCreate reads the name, age in months
 * and birth time from the intent. A background thread then parses the bundled vaccinatePlan.json
 * asset and signals dataHandler, which builds a VaccineAdapter on the main thread. If the asset
 * yields nothing, the error view appears, and its retry button runs GetDataTask to fetch the plan
 * from the server using the logged-in user's id and sn. Tapping a vaccine row opens
 * VaccineInfoActivity for that vaccine.
 */
package com.dallavan.community.pub.activity.my.family;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.tanklib.AppContext;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.app.implement.VaccineInfo;
import com.dallavan.community.pub.model.app.implement.VaccineInfoList;
import com.dallavan.community.pub.util.DateUtil;
import com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView;
import com.diegocarloslima.fgelv.lib.WrapperExpandableListAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class VaccineActivity extends BaseActivity {
	private static final String fileName = "vaccinatePlan.json";
	/**
	 * Holds the text last read by getLocalPlan; being static, it is shared by every instance of
	 * the activity.
	 */
	private static String jsonString = "";

	FloatingGroupExpandableListView expandableListView;
	String realname;
	Calendar cal = Calendar.getInstance();
	VaccineAdapter adapter;
	int postion = 0;

	/**
	 * The child's age in months from the intent, 0 when the extra is absent; getPostion compares
	 * it with each group's target age.
	 */
	int monthCount;
	long birthdate;
	GetDataTask task;
	ProgressBar emptyProgress;
	ArrayList<VaccineInfoList> dataList;

	Handler dataHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The asset is parsed again here, because the message carries no data. Either null or
			// an empty result shows the error view, whose retry loads the plan from the server.
			ArrayList<VaccineInfoList> result = getLocalPlan();
			emptyProgress.setVisibility(View.GONE);
			if (result != null && result.size() > 0) {
				adapter = new VaccineAdapter(baseContext, result);
				WrapperExpandableListAdapter wrapperAdapter = new WrapperExpandableListAdapter(adapter);
				expandableListView.setAdapter(wrapperAdapter);
				// Every group is expanded so all vaccines show at once; setSelectedGroup then
				// scrolls to the group chosen by getPostion.
				for (int i = 0; i < wrapperAdapter.getGroupCount(); i++) {
					expandableListView.expandGroup(i);
				}
				expandableListView.setSelectedGroup(adapter.getPostion());
			} else {
				showErrorView();
			}
		}
	};

	class DataThread extends Thread {

		@Override
		public void run() {
			getLocalPlan();
			dataHandler.sendMessage(dataHandler.obtainMessage());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_grouplist);
		realname = getIntent().getStringExtra("realname");
		monthCount = getIntent().getIntExtra("monthCount", 0);
		birthdate = getIntent().getLongExtra("birthdate", 0);
		// findView must run before the next line, because it assigns emptyProgress and the list
		// view that this line and dataHandler use.
		findView();
		emptyProgress.setVisibility(View.VISIBLE);
		// Parsing runs off the main thread, and the handler, created with the activity on the main
		// thread, does the view work.
		new DataThread().start();
	}

	public String getLocalStr(String filename) {
		InputStream in = null;
		try {
			in = AppContext.getContext().getAssets().open(filename);
			// The buffer is sized from available() and filled with a single read, then decoded as
			// UTF-8; any exception makes the method return null.
			byte[] bytes = new byte[in.available()];
			in.read(bytes);
			return new String(bytes, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	public ArrayList<VaccineInfoList> getLocalPlan() {
		ArrayList<VaccineInfoList> dataList = new ArrayList<VaccineInfoList>();
		try {
			// If reading or parsing throws, the empty list created above is returned, and the
			// handler treats it as a failure.
			jsonString = getLocalStr(fileName);
			dataList = (ArrayList<VaccineInfoList>) JSON.parseArray(jsonString, VaccineInfoList.class);
		} catch (Exception e) {
			e.printStackTrace();

		}
		return dataList;
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle(realname);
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
		// The EmptyLayout is built around the list view, and its error button is wired to
		// mErrorClickListener, which loads the plan from the server.
		mEmptyLayout = new EmptyLayout(baseContext, expandableListView);
		mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
		// Passing null removes the default expand/collapse arrow from group headers.
		expandableListView.setGroupIndicator(null);

	}

	private View.OnClickListener mErrorClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A new task is created on each click because an AsyncTask can execute only once; the
			// field keeps the latest one so onDestroy can cancel it.
			task = new GetDataTask();
			task.execute();
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		AsyncTaskUtil.cancelTask(task);
	}

	private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<VaccineInfoList>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingView();
		}

		@Override
		protected ResultModel<ArrayList<VaccineInfoList>> doInBackground(Void... params) {
			return HttpApi.getInstance().parserArray(VaccineInfoList.class, "auth/appoint/implement/vaccines",
					new BsoftNameValuePair("id", loginUser.id), new BsoftNameValuePair("sn", loginUser.sn));
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<VaccineInfoList>> result) {
			super.onPostExecute(result);
			if (result != null) {
				// A statue of 1 means success, and an empty list then shows the empty view; any
				// other status, or a null result, shows the error view.
				if (result.statue == 1) {// 成功
					if (result.list != null && result.list.size() > 0) {
						adapter = new VaccineAdapter(baseContext, result.list);
						WrapperExpandableListAdapter wrapperAdapter = new WrapperExpandableListAdapter(adapter);
						expandableListView.setAdapter(wrapperAdapter);
						for (int i = 0; i < wrapperAdapter.getGroupCount(); i++) {
							expandableListView.expandGroup(i);
						}
						expandableListView.setSelectedGroup(adapter.getPostion());
					} else {
						// 空
						showEmptyView();
					}
				} else {// 错误
					showErrorView();
				}
			} else {// 错误
				showErrorView();
			}
			// The progress bar is hidden whichever branch ran above.
			emptyProgress.setVisibility(View.GONE);
		}
	}

	class VaccineAdapter extends BaseExpandableListAdapter {
		/**
		 * Starts as an empty list, so passing null to the constructor leaves the adapter with zero
		 * groups.
		 */
		ArrayList<VaccineInfoList> dataList = new ArrayList<VaccineInfoList>();
		LayoutInflater mLayoutInflater;
		Context context;

		public VaccineAdapter(Context context, ArrayList<VaccineInfoList> list) {
			this.context = context;
			mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (list != null) {
				dataList = list;
			}
		}

		// index of the first group whose target age is not below the child's age in months
		public int getPostion() {
			if (dataList != null && dataList.size() > 0) {
				int i = 0;
				for (VaccineInfoList vo : dataList) {
					// For example, monthCount 7 against targets of 0, 1, 6 and 8 months returns
					// index 3; if every target is below the age, the loop ends and 0 is returned,
					// leaving the list at the top.
					if (monthCount <= getMonth(vo.target)) {
						return i;
					}
					i++;
				}
			}
			return 0;
		}

		public VaccineInfo getChild(int groupPosition, int childPosition) {
			return dataList.get(groupPosition).list.get(childPosition);
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			ChildViewHolder holder;
			// Rows are recycled: a new row is inflated and its views cached in a ChildViewHolder
			// tag only when convertView is null.
			if (convertView == null) {
				holder = new ChildViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.myfamily_vaccine_listitem, parent, false);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.must = (TextView) convertView.findViewById(R.id.must);
				holder.meno = (TextView) convertView.findViewById(R.id.meno);
				holder.free = (TextView) convertView.findViewById(R.id.free);
				holder.count = (TextView) convertView.findViewById(R.id.count);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				convertView.setTag(holder);
			} else {
				holder = (ChildViewHolder) convertView.getTag();
			}

			// The name is shortened by StringUtil.getTextLimit with a limit of 10.
			holder.name.setText(StringUtil.getTextLimit(getChild(groupPosition, childPosition).name, 10));
			holder.must.setText(getMust(getChild(groupPosition, childPosition).must));
			getMonth(getChild(groupPosition, childPosition).target);
			holder.must.setBackgroundResource(R.drawable.orange_corners_n);

			holder.free.setText(getFree(getChild(groupPosition, childPosition).free));
			holder.meno.setText(getChild(groupPosition, childPosition).prophylactic);
			holder.count.setText(getCount(getChild(groupPosition, childPosition).count,
					getChild(groupPosition, childPosition).current));

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(baseContext, VaccineInfoActivity.class);
					// The tapped VaccineInfo goes as the "data" extra, which VaccineInfoActivity
					// reads back with getSerializableExtra.
					intent.putExtra("data", adapter.getChild(groupPosition, childPosition));
					startActivity(intent);
				}
			});
			return convertView;
		}

		public String getMyMonth(long date, int month) {
			cal.setTime(new Date(date));
			cal.add(Calendar.MONTH, month);
			return DateUtil.getDateTime("yyyy-MM-dd", cal.getTimeInMillis());
		}

		/**
		 * Converts a target label to months. The within-24-hours-of-birth label gives 0, "N月龄"
		 * gives N, and anything else is treated as "N岁龄" and gives N*12, so "3岁龄" gives 36. A
		 * label matching none of these makes Integer.valueOf throw NumberFormatException, and a
		 * null label throws NullPointerException.
		 */
		public int getMonth(String time) {
			if ("出生24小时内".equals(time))
				return 0;
			else if (time.indexOf("月龄") != -1) {
				return Integer.valueOf(time.replace("月龄", ""));
			} else {
				return Integer.valueOf(time.replace("岁龄", "")) * 12;
			}
		}

		public String getCount(int count, int current) {
			StringBuffer strBu = new StringBuffer();
			// For example, current 2 with count 3 gives "第2剂/共3剂", meaning dose 2 of 3.
			strBu.append("第").append(current).append("剂").append("/").append("共").append(count).append("剂");
			return strBu.toString();
		}

		/**
		 * Maps 1, 2 and 3 to the required, recommended and optional labels; any other code gives
		 * an empty string.
		 */
		public String getMust(int must) {
			String text = "";
			switch (must) {
			case 1:
				text = "必打";
				break;
			case 2:
				text = "推荐";
				break;
			case 3:
				text = "可选";
				break;

			default:
				break;
			}
			return text;
		}

		/**
		 * Maps 1, 2 and 3 to the free, paid and free-or-paid labels; any other code gives an empty
		 * string.
		 */
		public String getFree(int free) {
			String text = "";
			switch (free) {
			case 1:
				text = "免费";
				break;
			case 2:
				text = "收费";
				break;
			case 3:
				text = "免费/收费";
				break;
			default:
				break;
			}
			return text;
		}

		public class ViewHolder {
			public TextView text;
		}

		public class ChildViewHolder {
			public TextView name;
			public TextView must;
			public TextView meno;
			public TextView free;
			public TextView count;
			public TextView time;

		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// A group whose list is null makes this throw NullPointerException.
			return dataList.get(groupPosition).list.size();
		}

		@Override
		public VaccineInfoList getGroup(int groupPosition) {
			return dataList.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return dataList.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are plain positions, which is why hasStableIds returns false.
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.hos_doclist_groupitem, parent, false);
				holder.text = (TextView) convertView.findViewById(R.id.catalog);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.text.setText(getGroup(groupPosition).target);
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children report as not selectable; taps are handled instead by the click listener
			// that getChildView sets on each row.
			return false;
		}

	}
}
