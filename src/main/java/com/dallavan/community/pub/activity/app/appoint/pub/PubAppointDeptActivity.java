/*
 * Lists one hospital's departments so the user can pick one and go on to choose a doctor. onCreate
 * reads oid, title, vo and hospitalid from the intent, registers a receiver that closes the screen
 * once an appointment is confirmed, draws a row of recently opened departments, and starts
 * GetDataTask. When that task returns a non-empty list, showView stores it in dataList, fills the
 * left menu with department names and gives the right list one placeholder row. The search box
 * filters dataList by name in a background task. Taps on history cells, search results and the
 * right list all go through openDept, which records the department under oid and starts
 * ChooseDoctorActivity.
 */
package com.dallavan.community.pub.activity.app.appoint.pub;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.searchbox.SearchBox;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.AppApplication;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HisConfig;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.DeptModelVo;
import com.dallavan.community.pub.model.app.PubDeptVo;

import java.util.ArrayList;

public class PubAppointDeptActivity extends BaseActivity{
	String oid;
	String title;
	String hospitalid;
	DeptModelVo vo;
	GetDataTask getDataTask;
	/**
	 * Index into dataList of the menu row last tapped. It starts at 0 so that it matches
	 * MenuAdapter, which highlights row 0 when it is built.
	 */
	int deptPositon=0;
	boolean isFirstLoad = true;
	/**
	 * showView replaces this list with the loaded result. Both adapters and SearchTask read it, so
	 * it stays empty until GetDataTask succeeds.
	 */
	public ArrayList<PubDeptVo> dataList = new ArrayList<PubDeptVo>();
	ListView listViewMenu,listViewList;
	MenuAdapter menuAdapter;
	ItemAdapter itemAdapter;
	LayoutInflater mLayoutInflater;
	SearchBox searchBox;
	SearchAdapter searchAdapter;
	SearchTask searchTask;
	LinearLayout hisLay,hisDeptLay;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pubappoint_changdept);
		mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		oid = getIntent().getStringExtra("oid");
		title = getIntent().getStringExtra("title");
		vo = (DeptModelVo) getIntent().getSerializableExtra("vo");
		hospitalid = getIntent().getStringExtra("hospitalid");

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dallavan.community.pub.pubappoint.confirm");
		// Paired with the unregisterReceiver call in onDestroy.
		registerReceiver(broadcastReceiver, filter);
		findView();
		createHisView();
		// Kept in a field so onDestroy can cancel the request if the screen closes first.
		getDataTask=new GetDataTask();
		getDataTask.execute();
	}
	
	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle(StringUtil.getTextLimit(title, 12));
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
		listViewMenu = (ListView) findViewById(R.id.listViewMenu);
		listViewList = (ListView) findViewById(R.id.listViewList);
		hisLay=(LinearLayout) findViewById(R.id.hisLay);
		hisDeptLay=(LinearLayout) findViewById(R.id.hisDeptLay);
		searchBox = (SearchBox) findViewById(R.id.searchbox);
		searchBox.enableVoiceRecognition(this);
		searchAdapter = new SearchAdapter();
		searchBox.setSearchAdapter(searchAdapter);
	}
	
	/**
	 * The menu and search listeners are set again each time the search opens. Closing the search
	 * clears the results through closeSearch, and submitting a term starts a new SearchTask.
	 */
	public void openSearch() {
		searchBox.revealFromMenuItem(R.id.actionbar, this);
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
				// Takes the box's current text rather than the searchTerm argument.
				searchTask.execute(searchBox.getSearchText());
			}

			@Override
			public void onSearchCleared() {
			}

		});
	}
	
	private class SearchTask extends AsyncTask<String, Void, ArrayList<PubDeptVo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			searchBox.showLoading(true);
		}

		@Override
		protected ArrayList<PubDeptVo> doInBackground(String... params) {
			ArrayList<PubDeptVo> list = new ArrayList<PubDeptVo>();
			// Until the department list has loaded, every search returns an empty list and ends
			// with the empty-result toast.
			if (dataList != null && dataList.size() > 0) {
				for (PubDeptVo pvo : dataList) {
					// A plain, case-sensitive substring test. For example, the term "内" matches
					// both "内科" and "神经内科". An empty term matches every department, because
					// indexOf("") is 0.
					if (-1 != pvo.deptName.indexOf(params[0])) {
						list.add(pvo);
					}
				}
			}
			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<PubDeptVo> result) {
			super.onPostExecute(result);
			if (result != null && result.size() > 0) {
				searchAdapter.addDatas(result);
			} else {
				// Passing null replaces the previous results with an empty list, so stale matches
				// disappear.
				searchAdapter.addDatas(null);
				Toast.makeText(baseContext, "搜索数据为空", Toast.LENGTH_SHORT).show();
			}
			searchBox.showLoading(false);
		}
	}
	
	protected void closeSearch() {
		searchAdapter.clear();
		searchBox.hideCircularly(this);
	}
	
	/**
	 * Reads the history that openDept stores for oid and adds one clickable cell per entry to
	 * hisDeptLay. hisLay is made visible only when at least one entry exists. Otherwise it keeps
	 * its layout visibility.
	 */
	void createHisView(){
		ArrayList<DeptModelVo> deptList=application.getHisAppointDept(oid);
		if(deptList!=null&&deptList.size()>0){
			// Each cell is a third of the screen width, so 1080 px gives 360 px per cell.
			int laywidth=AppApplication.getWidthPixels() / 3;
			int padding=DensityUtil.dip2px(baseContext, 12);
			// This loop variable hides the vo field. It is final so the click listener can capture
			// it.
			for(final DeptModelVo vo : deptList){
				View convertView = mLayoutInflater.inflate(R.layout.city_popup_item, null);
				convertView.setLayoutParams(new ViewGroup.LayoutParams(laywidth,ViewGroup.LayoutParams.WRAP_CONTENT));
				convertView.setPadding(padding, 0, padding, 0);
				((TextView) convertView.findViewById(R.id.text)).setText(vo.title);
				((TextView) convertView.findViewById(R.id.text)).setTextColor(getResources().getColor(R.color.gray_text));
				((TextView) convertView.findViewById(R.id.text)).setBackgroundResource(R.drawable.bigbut_white_linegray);
				((TextView) convertView.findViewById(R.id.text)).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// History entries hold only an id and a title, so the hospital number
						// comes from this screen's hospitalid.
						PubDeptVo dept = new PubDeptVo();
						dept.deptNo = vo.id;
						dept.deptName = vo.title;
						dept.hospitalNo = hospitalid;
						openDept(dept);
					}
				});
				hisDeptLay.addView(convertView);
			}
			hisLay.setVisibility(View.VISIBLE);
		}
		
	}
	
	class SearchAdapter extends com.app.tanklib.searchbox.SearchAdapter {

		public ArrayList<PubDeptVo> resultDatas = new ArrayList<PubDeptVo>();

		public SearchAdapter() {
		}

		/**
		 * Copies the given list, so later changes to the caller's list do not reach the adapter.
		 * Null gives an empty list.
		 */
		public void addDatas(ArrayList<PubDeptVo> datas) {
			if (datas != null) {
				this.resultDatas = new ArrayList<PubDeptVo>(datas);
			} else {
				this.resultDatas = new ArrayList<PubDeptVo>();
			}
			notifyDataSetChanged();
		}

		public void clear() {
			this.resultDatas.clear();
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return resultDatas.size();
		}

		@Override
		public PubDeptVo getItem(int position) {
			return resultDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView,
				ViewGroup parentViewGroup) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.seek_list_searchitem,null);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.orgname = (TextView) convertView.findViewById(R.id.orgname);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final PubDeptVo item = getItem(position);
			holder.title.setText(item.deptName);
			holder.orgname.setVisibility(View.GONE);
			// The listener is set again on every bind because a recycled row may show a different
			// department.
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					openDept(item);
					hideInput();
					// Closes the search box after opening the department, so returning to this
					// screen shows the department lists.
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

		@Override
		public void filter(String text) {
		}
	}
	
	void hideInput() {
		searchBox.hideInput();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the search box is open, Back only closes it and consumes the key. The activity
		// stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK && searchBox.searchOpen()) {
			searchBox.toggleSearch();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	
	/**
	 * Expects a non-empty list, because the MenuAdapter constructor marks row 0. GetDataTask only
	 * calls this method after checking the size.
	 */
	public void showView(ArrayList<PubDeptVo> result) {
		dataList = result;
		menuAdapter = new MenuAdapter(dataList.size());
		itemAdapter = new ItemAdapter();
		listViewMenu.setAdapter(menuAdapter);
		listViewList.setAdapter(itemAdapter);
		ArrayList<DeptModelVo> pro=new ArrayList<DeptModelVo>();
		// The right list holds a single row labelled "点击查看医生", whatever department is selected in
		// the menu.
		DeptModelVo vo=new DeptModelVo();
		vo.setProName("点击查看医生");
		pro.add(vo);
		itemAdapter.add(pro);
		itemAdapter.change(0);
		listViewMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,long id) 
			{
				// A menu tap only moves the highlight and records the position. Opening the
				// department is left to the right-hand list.
				menuAdapter.changeState(position);
				deptPositon=position;
			}
		});
		listViewList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,long id){
				// the department comes from the menu selection, not from the tapped row, because
				// the right list has only one row.
				openDept(dataList.get(deptPositon));
			}
		});
	}

	/** Opens the doctors of dept and keeps it in this hospital's history. */
	void openDept(PubDeptVo dept) {
		// The history entry is written before the doctor screen starts. It keeps only the id and
		// title, which createHisView reads back later.
		DeptModelVo his = new DeptModelVo();
		his.id = dept.getDeptNo();
		his.title = dept.getDeptName();
		application.addHisAppointDept(oid, his);
		Intent intent = new Intent(baseContext,ChooseDoctorActivity.class);
		intent.putExtra("title", dept.getDeptName());
		intent.putExtra("data", dept);
		intent.putExtra("hospitalno", dept.getHospitalNo());
		intent.putExtra("deptno", dept.getDeptNo());
		startActivity(intent);
	}
	
	/**
	 * Draws the department menu and tracks which row is highlighted. isPressed is sized once, from
	 * the list that showView passes in. showView builds a new adapter for each new list, so the
	 * array and getCount stay the same length.
	 */
	class MenuAdapter extends BaseAdapter{

		private boolean[] isPressed;
		public MenuAdapter(int size){
			isPressed=new boolean[size];
			isPressed[0]=true;
		}
		
		public void changeState(int position){
			// Clears every flag before setting one, so at most one row is highlighted. A position
			// of -1 leaves no row highlighted.
			for(int i=0; i<getCount(); i++){
				isPressed[i]=false;
			}
			if(position!=-1){
				isPressed[position]=true;
			}
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public PubDeptVo getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.pubappoint_deptmenu_item, null);
				viewHolder.lay=(LinearLayout) convertView.findViewById(R.id.lay);
				viewHolder.menuText=(TextView) convertView.findViewById(R.id.menuText);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.menuText.setText(getItem(position).deptName);
			// The selected row gets a white background and the others get the bg colour. A
			// recycled row is repainted either way.
			if(isPressed[position]){
				viewHolder.lay.setBackgroundResource(R.color.white);
			}else{
				viewHolder.lay.setBackgroundResource(R.color.bg);
			}
			return convertView;
		}

		public final class ViewHolder {
			public LinearLayout lay;
			public TextView menuText;
		}
	}
	
	private GetItemTask task;
	/**
	 * Reads and writes the activity field datas, which GetItemTask also replaces.
	 */
	class ItemAdapter extends BaseAdapter {

		public ItemAdapter() {
		}

		/**
		 * Appends to the current datas. Null resets it to an empty list.
		 */
		public void addData(ArrayList<DeptModelVo> list) {
			if (list != null) {
				datas.addAll(list);
			} else {
				datas = new ArrayList<DeptModelVo>();
			}
			notifyDataSetChanged();
		}
		
		/**
		 * Replaces datas with the given list itself, not a copy.
		 */
		public void add(ArrayList<DeptModelVo> list) {
			if (list != null) {
				datas = list;
			} else {
				datas = new ArrayList<DeptModelVo>();
			}
			notifyDataSetChanged();
		}

		int currIndex=0;
		public void change(int  currIndex){
			this.currIndex=currIndex;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public DeptModelVo getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mLayoutInflater.inflate(
						R.layout.pubappoint_deptitem_item, null);
				viewHolder.menuText = (TextView) convertView
						.findViewById(R.id.menuText);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.menuText.setText(datas.get(position).proName);
			return convertView;
		}

		public class ViewHolder {
			public TextView menuText;
		}
	}
	
	// Closes this screen once an appointment has been confirmed
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Checks the same action string that the filter in onCreate registered.
			if ("com.dallavan.community.pub.pubappoint.confirm".equals(intent.getAction())) {
				finish();
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only the department-list task is cancelled here.
		AsyncTaskUtil.cancelTask(getDataTask);
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
			// Clearing the field keeps a second onDestroy from unregistering the receiver twice.
			broadcastReceiver = null;
		}
	}
	
	public ArrayList<DeptModelVo> datas = new ArrayList<DeptModelVo>();

	/**
	 * Fetches the entries for one department code, ksdm. On success it replaces datas and the
	 * right list's rows.
	 */
	private class GetItemTask extends
			AsyncTask<String, Void, ResultModel<ArrayList<DeptModelVo>>> {
		private String ksdm;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			actionBar.startTitleRefresh();
		}

		public GetItemTask(String ksdm) {
			this.ksdm = ksdm;
		}

		@Override
		protected ResultModel<ArrayList<DeptModelVo>> doInBackground(
				String... params) {
			// Sends the same fixed configuration and the same login id and sn as GetDataTask. It
			// adds the department code as Ksdm and leaves Zkmd empty.
			return HttpApi.getInstance().parserArray(DeptModelVo.class,
					"auth/appoint/pub/profession",
					new BsoftNameValuePair("authCode",HisConfig.AUTH_CODE),
					new BsoftNameValuePair("userName", HisConfig.USER_NAME),
					new BsoftNameValuePair("host", ""),
					new BsoftNameValuePair("ip", ""),
					new BsoftNameValuePair("yljgdm",HisConfig.ORG_CODE),
					new BsoftNameValuePair("yydm", hospitalid),
					new BsoftNameValuePair("Ksdm", ksdm),
					new BsoftNameValuePair("Zkmd", ""),
					new BsoftNameValuePair("id", loginUser.id),
					new BsoftNameValuePair("sn", loginUser.sn));
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<DeptModelVo>> result) {
			super.onPostExecute(result);
			if (result != null) {
				// A statue of 1 leads to the data branch. Any other value shows the message
				// carried by the result itself.
				if (result.statue == 1) {
					if (result.list != null && result.list.size() > 0) {
						datas = result.list;
						itemAdapter.add(datas);
					} else {
						Toast.makeText(baseContext, "数据为空", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					result.showToast(baseContext);
				}
			} else {
				Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
			}
			// Runs on every outcome, ending the title refresh that onPreExecute started.
			actionBar.endTitleRefresh();
		}
	}

	private class GetDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<PubDeptVo>>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			actionBar.startTitleRefresh();
		}

		@Override
		protected ResultModel<ArrayList<PubDeptVo>> doInBackground(String... params) {
			return HttpApi.getInstance().parserArray(PubDeptVo.class, "auth/appoint/pub/department",
					new BsoftNameValuePair("authCode",HisConfig.AUTH_CODE),
					new BsoftNameValuePair("userName", HisConfig.USER_NAME),
					new BsoftNameValuePair("host", ""),
					new BsoftNameValuePair("ip", ""),
					new BsoftNameValuePair("yljgdm",HisConfig.ORG_CODE),
					new BsoftNameValuePair("yydm", hospitalid),
					new BsoftNameValuePair("ksmc", ""),
					new BsoftNameValuePair("id", loginUser.id),
					new BsoftNameValuePair("sn", loginUser.sn));
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<PubDeptVo>> result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.statue == 1) {
					if (result.list != null && result.list.size() > 0) {
						// Only a non-empty list reaches showView, which it relies on to mark the
						// first menu row.
						showView(result.list);
					} else {
						Toast.makeText(baseContext, "数据为空", Toast.LENGTH_SHORT).show();
					}
				} else {
					result.showToast(baseContext);
				}
			} else {
				Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
			}
			actionBar.endTitleRefresh();
		}
	}

}
