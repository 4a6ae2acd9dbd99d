/*
 * Lists the doctors who have schedules in one department over the next two weeks, lets the user
 * search them by name, and opens ChooseTimeActivity for the chosen doctor. onCreate reads the
 * title, department and hospital extras, registers a broadcast receiver and starts GetDataTask.
 * That task turns the schedule rows into DoctorVo rows through filter and hands them to
 * DoctorAdapter. The loaded doctors live in the shared datas field, which SearchTask scans to fill
 * SearchAdapter when the search box submits. A confirm broadcast closes the screen, and onDestroy
 * cancels the latest tasks and unregisters the receiver.
 */
package com.dallavan.community.pub.activity.app.appoint.pub;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.bitmap.IndexUrlCache;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.searchbox.SearchBox;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseListActivity;
import com.dallavan.community.pub.api.HisConfig;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.DoctorVo;
import com.dallavan.community.pub.model.app.AppointNumList;
import com.dallavan.community.pub.model.app.PubDeptVo;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ChooseDoctorActivity extends BaseListActivity {
	LayoutInflater mLayoutInflater;
	DoctorAdapter adapter;
	SearchBox searchBox;
	GetDataTask task;
	SearchAdapter searchAdapter;
	SearchTask searchTask;
	/**
	 * DoctorAdapter replaces or appends to this list and SearchTask reads it. addData swaps in a
	 * new list instead of clearing this one.
	 */
	private List<DoctorVo> datas = new ArrayList<>();
	PubDeptVo deptVo;
	String title;
	String hospitalno,deptno,prono;
	/**
	 * Finishes this screen whenever a broadcast with the confirm action arrives.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override

        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if ("com.dallavan.community.pub.pubappoint.confirm".equals(action)) {

                finish();

            }

        }

    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_ultralist_searchbar);
		mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		urlMap = new IndexUrlCache(15);
		title=getIntent().getStringExtra("title");
		// deptVo supplies the department and hospital numbers copied into each DoctorVo in filter.
		// The hospitalno and deptno extras, read separately, are the values sent in the schedule
		// request.
		deptVo = (PubDeptVo) getIntent().getSerializableExtra("data");
		hospitalno=getIntent().getStringExtra("hospitalno");
		deptno=getIntent().getStringExtra("deptno");
		prono=getIntent().getStringExtra("prono");
		IntentFilter filter = new IntentFilter();

        filter.addAction("com.dallavan.community.pub.pubappoint.confirm");

        // The receiver is registered before the first load. onDestroy unregisters it and nulls the
        // field, so the unregister runs only once.
        registerReceiver(broadcastReceiver, filter);
		findView();
		task = new GetDataTask();
		task.execute();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle(StringUtil.getTextLimit(title, 10));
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
		adapter = new DoctorAdapter();
		initListView(adapter);
		searchBox = (SearchBox) findViewById(R.id.searchbox);
		searchBox.enableVoiceRecognition(this);
		searchAdapter = new SearchAdapter();
		searchBox.setSearchAdapter(searchAdapter);
	}

	@Override
	public void onRefresh() {
		// Each pull-to-refresh starts a new task and overwrites the field, so onDestroy cancels
		// only the most recent load.
		task = new GetDataTask();
		task.execute();
	}

	@Override
	public boolean isEmpty() {
		return adapter.getCount() == 0;
	}

	public void openSearch() {
		searchBox.revealFromMenuItem(R.id.actionbar, this);
		// The listeners are installed again on every open. onSearch ignores its argument and reads
		// the text from the box itself.
		searchBox.setMenuListener(new SearchBox.MenuListener() {
			@Override
			public void onMenuClick() {
				Toast.makeText(baseContext, "Menu click", Toast.LENGTH_LONG)
						.show();
			}
		});
		searchBox.setSearchListener(new SearchBox.SearchListener() {
			@Override
			public void onSearchOpened() {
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
				searchTask = new SearchTask();
				searchTask.execute(searchBox.getSearchText());
			}

			@Override
			public void onSearchCleared() {
			}
		});
	}

	/**
	 * Results are cleared before hiding, so an old match list does not reappear the next time
	 * search opens.
	 */
	protected void closeSearch() {
		searchAdapter.clear();
		searchBox.hideCircularly(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AsyncTaskUtil.cancelTask(task);
		AsyncTaskUtil.cancelTask(searchTask);
		if (null!=broadcastReceiver) {
			unregisterReceiver(broadcastReceiver);
			broadcastReceiver=null;
		}
	}

	void hideInput() {
		searchBox.hideInput();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back first closes an open search box and consumes the key. Only when search is closed
		// does the key reach the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && searchBox.searchOpen()) {
			searchBox.toggleSearch();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	class SearchAdapter extends com.app.tanklib.searchbox.SearchAdapter {
		public ArrayList<DoctorVo> resultDatas = new ArrayList<DoctorVo>();

		/**
		 * A non-null list is copied. A null list keeps the previous results but still notifies the
		 * view.
		 */
		public void addDatas(ArrayList<DoctorVo> datas) {
			if (datas != null) {
				this.resultDatas = new ArrayList<DoctorVo>(datas);
			}
			notifyDataSetChanged();
		}

		/**
		 * Left empty because matching happens in SearchTask, not in the adapter.
		 */
		@Override
		public void filter(String title) {
		}

		public void clear() {
			resultDatas.clear();
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return resultDatas.size();
		}

		@Override
		public DoctorVo getItem(int position) {
			return resultDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView,
				ViewGroup parentViewGroup) {
			ViewHolder mViewHolder;
			if (convertView == null) {
				mViewHolder = new ViewHolder();
				convertView = mLayoutInflater.inflate(
						R.layout.seek_list_searchitem, null);
				mViewHolder.title = (TextView) convertView
						.findViewById(R.id.title);

				mViewHolder.orgname = (TextView) convertView
						.findViewById(R.id.orgname);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			final DoctorVo item = getItem(position);
			mViewHolder.title.setText(item.docName);
			mViewHolder.orgname.setVisibility(View.GONE);
			// Opening a doctor from search also hides the keyboard and closes the search box, so
			// going back lands on the plain doctor list.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final Intent intent = new Intent(baseContext,
							ChooseTimeActivity.class);
					intent.putExtra("data", item);
					startActivity(intent);
					hideInput();
					if (searchBox.searchOpen()) {
						searchBox.toggleSearch();
					}
				}
			});
			return convertView;
		}

		public class ViewHolder {
			public TextView title;
			public TextView orgname;
		}
	}

	// 按医生姓名筛选已加载的医生
	private class SearchTask extends
			AsyncTask<String, Void, ArrayList<DoctorVo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			searchBox.showLoading(true);
		}

		@Override
		protected ArrayList<DoctorVo> doInBackground(String... params) {

			ArrayList<DoctorVo> list = new ArrayList<DoctorVo>();
			// This is a case-sensitive substring match on docName against the already loaded
			// doctors, and no request is sent. For example, the term "ab" matches "xaby" but not
			// "AB".
			if (datas != null && datas.size() > 0) {
				for (DoctorVo itemData : datas) {
					if (-1 != itemData.docName.indexOf(params[0])) {
						list.add(itemData);
					}
				}
			}
			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<DoctorVo> result) {
			super.onPostExecute(result);
			// An empty match list clears old results and shows a "search results empty" toast. The
			// loading indicator is turned off in both cases.
			if (result != null && result.size() > 0) {
				searchAdapter.addDatas(result);
			} else {
				searchAdapter.clear();
				Toast.makeText(baseContext, "搜索结果为空", Toast.LENGTH_SHORT).show();
			}
			searchBox.showLoading(false);

		}

	}

	private class GetDataTask extends
			AsyncTask<Void, Void, ResultModel<ArrayList<AppointNumList>>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			actionBar.startTitleRefresh();
			showLoadingView();
		}

		@Override
		protected ResultModel<ArrayList<AppointNumList>> doInBackground(
				Void... params) {
			// Requests the department's schedule for a window that starts tomorrow (Yyrq, from
			// getksrq) and ends fourteen days from today (EDNDATE, from getjsrq). Run on day D,
			// this asks for D+1 through D+14. The department number is sent only inside the
			// comma-separated params value.
			return HttpApi
					.getInstance()
					.parserArray(
							AppointNumList.class,
							"auth/appoint/pub/Schedule",
							new BsoftNameValuePair("authCode", HisConfig.AUTH_CODE),
							new BsoftNameValuePair("userName", HisConfig.USER_NAME),
							new BsoftNameValuePair("yljgdm",
									HisConfig.ORG_CODE),
							new BsoftNameValuePair("host", ""), new BsoftNameValuePair("ip", ""),
							new BsoftNameValuePair("yydm",
									hospitalno),
							new BsoftNameValuePair("Yyrq", getksrq()),
							new BsoftNameValuePair("BC", "0"),
							new BsoftNameValuePair("params", "DEPTNO="
									+ deptno + ",EDNDATE=" + getjsrq()),
							new BsoftNameValuePair("id", loginUser.id),
							new BsoftNameValuePair("sn", loginUser.sn));
		}

		private String getksrq() {
			// Calendar.add rolls over month and year ends, so the formatted date stays valid
			// across boundaries.
			Calendar c = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			//当前时间的下一天
			c.add(Calendar.DATE,1);
			return sdf.format(c.getTime());
		}
		private String getjsrq() {
			Calendar c = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			//当前时间的下两周
			c.add(Calendar.DATE,14);
			return sdf.format(c.getTime());
		}

		/**
		 * Builds one DoctorVo per schedule row from its docNo and docNm, adds deptVo's department
		 * and hospital numbers, and sets fixed description, price and docPp values. Rows go
		 * through a HashSet, so repeats collapse only as far as DoctorVo's equals and hashCode
		 * treat them as equal. The returned order follows the set's iteration, not the server's
		 * row order.
		 */
		private ArrayList<DoctorVo> filter(ArrayList<AppointNumList> rows) {
			ArrayList<DoctorVo> doctors = new ArrayList<>();
			Set<DoctorVo> set = new HashSet<>();

			for (int i = 0; i < rows.size(); i++) {
				DoctorVo doctor = new DoctorVo();
				doctor.setDocNo(rows.get(i).getDocNo());
				doctor.setDeptNo(deptVo.getDeptNo());
				// The text says the doctor has no introduction yet; getView shows docDesc on the
				// specialty line.
				doctor.setDocDesc("该医生暂无简介");
				doctor.setDocIntrod("该医生暂无简介");
				doctor.setDocName(rows.get(i).getDocNm());
				doctor.setDocPp("23231");
				doctor.setHospitalNo(deptVo.getHospitalNo());
				doctor.setPrice("0");
				set.add(doctor);
			}
			for (Iterator<DoctorVo> it = set.iterator(); it.hasNext();) {
				doctors.add(it.next());
			}
			return doctors;
		}

		@Override
		protected void onPostExecute(
				ResultModel<ArrayList<AppointNumList>> result) {
			super.onPostExecute(result);
			if (result != null) {
				// statue 1 marks success. Only a successful, non-empty list restores the normal
				// view and fills the adapter. A successful but empty result shows the empty view,
				// and any other result shows the error view.
				if (result.statue == 1) {
					if (result.list != null && result.list.size() > 0) {
						viewHelper.restore();
						ArrayList<DoctorVo> rest = filter(result.list);
						if (rest != null && rest.size() > 0) {

							adapter.addData(rest);

						} else {
							showEmptyView();
						}

					} else {
						showEmptyView();
					}
				} else {
					showErrorView();
				}
			} else {
				showErrorView();
			}
			// Runs on every outcome, so the title spinner and the pull-to-refresh indicator always
			// stop.
			actionBar.endTitleRefresh();
			frame.refreshComplete();
		}
	}

	class DoctorAdapter extends BaseAdapter {

		/**
		 * Replaces datas with a copy instead of appending, so a refresh never duplicates rows. A
		 * null argument yields an empty list.
		 */
		public void addData(ArrayList<DoctorVo> msgs) {
			if (msgs != null) {
				datas = new ArrayList<DoctorVo>(msgs);
			} else {
				datas = new ArrayList<DoctorVo>();
			}
			notifyDataSetChanged();
		}

		public void addMoreData(List<DoctorVo> msgs) {
			if (msgs != null) {
				datas.addAll(msgs);
			}
			notifyDataSetChanged();
		}

		public void remove(int i) {
			datas.remove(i);
			notifyDataSetChanged();
		}

		public void clear() {
			datas.clear();
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public DoctorVo getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mViewHolder;
			if (convertView == null) {
				mViewHolder = new ViewHolder();
				convertView = mLayoutInflater.inflate(
						R.layout.pubappoint_choosedoc_item, null);
				mViewHolder.name = (TextView) convertView
						.findViewById(R.id.name);
				mViewHolder.professionaltitle = (TextView) convertView
						.findViewById(R.id.professionaltitle);
				mViewHolder.expert = (TextView) convertView
						.findViewById(R.id.expert);
				mViewHolder.header = (SimpleDraweeView) convertView
						.findViewById(R.id.header);
				mViewHolder.availablenum = (TextView) convertView
						.findViewById(R.id.availablenum);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			final DoctorVo item = datas.get(position);
			if (!StringUtil.isEmpty(item.header)) {
				GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(
						getResources())
						.setFailureImage(
								getDrawable(HttpApi
										.getDefaultDoctorHeader(item.sexcode)))
						.setPlaceholderImage(
								getDrawable(HttpApi
										.getDefaultDoctorHeader(item.sexcode)))
						.setRetryImage(
								getDrawable(HttpApi
										.getDefaultDoctorHeader(item.sexcode)))
						.setRoundingParams(
								new RoundingParams().setRoundAsCircle(true))
						.build();
				DraweeController controller = Fresco.newDraweeControllerBuilder()
						.setUri(Uri.parse(item.header))
						.setTapToRetryEnabled(true)
						.setOldController(mViewHolder.header.getController())
						.build();
				mViewHolder.header.setHierarchy(hierarchy);
				mViewHolder.header.setController(controller);
			} else {
				mViewHolder.header.setImageURI(Uri.parse("res:///"
						+ HttpApi.getDefaultDoctorHeader(item.sexcode)));
			}
			mViewHolder.name.setText(item.docName);
			mViewHolder.professionaltitle.setText(item.professionaltitle);
			// Html.fromHtml renders docDesc as markup after the specialty label. An empty
			// description shows the word for "none" instead.
			mViewHolder.expert.setText(Html.fromHtml("擅长: "
					+ (StringUtil.isEmpty(item.docDesc) ? "无" : item.docDesc)));
			// The row click opens ChooseTimeActivity with the DoctorVo under the "data" extra, the
			// same way a search result click does.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final Intent intent = new Intent(baseContext,
							ChooseTimeActivity.class);
					intent.putExtra("data", item);
					startActivity(intent);
				}
			});
			return convertView;
		}

		public class ViewHolder {
			public SimpleDraweeView header;
			public TextView name;
			public TextView professionaltitle;
			public TextView expert;
			public TextView availablenum;
		}
	}
}
