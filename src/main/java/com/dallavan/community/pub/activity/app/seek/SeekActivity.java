/*
 * Lists hospitals and doctors for one fixed city or for one district of it. Tapping the region
 * label opens RegionActivity with the city index and the current region. The chosen district comes
 * back through a broadcast that is registered in onCreate and unregistered in onDestroy, and each
 * arrival reloads the list. loadData cancels any running fetch before starting a new one. Items of
 * type 1 open the hospital screen and all others the doctor screen, each passing the item's id.
 */
package com.dallavan.community.pub.activity.app.seek;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.adapter.m.BaseAdapter;
import com.dallavan.community.pub.activity.adapter.m.ViewHolder;
import com.dallavan.community.pub.activity.app.doctor.DoctorHomeActivity;
import com.dallavan.community.pub.activity.app.hosptial.HosTabActivity;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.SearchHosAndDoc;
import com.dallavan.community.pub.model.my.CityCode;

import java.util.ArrayList;

/**
 * 便捷寻医：所在城市（或选定的区）的医院和医生。医院打开医院主页，医生打开医生主页。
 */
public class SeekActivity extends BaseActivity {
	/**
	 * The city this screen uses; its index is sent to RegionActivity and becomes the request
	 * region when the whole city is shown.
	 */
	ChoiceItem city = new ChoiceItem("114247", "佛山市");
	/**
	 * Chosen district, null until a broadcast arrives; null and ID "0" both mean the whole city.
	 */
	CityCode region;
	TextView regionView;
	ListView listView;
	BaseAdapter<SearchHosAndDoc> adapter;
	GetDataTask task;

	// RegionActivity sends the chosen district here.
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			region = (CityCode) intent.getSerializableExtra("region");
			loadData();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seek);
		findView();
		// Registered before the first load, so any district chosen while this screen is alive
		// triggers a reload.
		registerReceiver(receiver, new IntentFilter("com.dallavan.community.pub.app.seek.region"));
		loadData();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("便捷寻医");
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
				startActivity(new Intent(baseContext, HosSearchActivity.class));
			}

			@Override
			public int getDrawable() {
				return R.drawable.btn_top_search;
			}
		});
		regionView = (TextView) findViewById(R.id.region);
		regionView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(baseContext, RegionActivity.class);
				intent.putExtra("id", city.index);
				intent.putExtra("result", region);
				startActivity(intent);
			}
		});
		listView = (ListView) findViewById(R.id.listView);
		adapter = new BaseAdapter<SearchHosAndDoc>(this, R.layout.seek_hos_item) {
			@Override
			public void initItemView(int position, View convertView, ViewGroup parent) {
				SearchHosAndDoc item = getItem(position);
				((TextView) ViewHolder.get(convertView, R.id.title)).setText(item.title);
				((TextView) ViewHolder.get(convertView, R.id.address)).setText(item.type == 1 ? "医院" : "医生  " + item.orgname);
			}
		};
		listView.setAdapter(adapter);
		mEmptyLayout = new EmptyLayout(this, listView);
		mEmptyLayout.setErrorButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SearchHosAndDoc item = adapter.getItem(position);
				Intent intent = new Intent(baseContext, item.type == 1 ? HosTabActivity.class : DoctorHomeActivity.class);
				intent.putExtra("id", item.id);
				startActivity(intent);
			}
		});
	}

	/** Shows the chosen district ("全部", ID "0", is the whole city) and loads its list. */
	void loadData() {
		boolean all = region == null || "0".equals(region.ID);
		regionView.setText(city.itemName + "  " + (all ? "全部" : region.Title));
		// The previous fetch is cancelled first, since each district change starts a new one.
		AsyncTaskUtil.cancelTask(task);
		task = new GetDataTask();
		// The whole city sends city.index with iscity "1", and a district sends its own ID with
		// "0"; e.g. with no region chosen, the request carries city.index and "1".
		task.execute(all ? city.index : region.ID, all ? "1" : "0");
	}

	private class GetDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<SearchHosAndDoc>>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Empties the list while loading so old items do not remain under the loading view.
			adapter.set(null);
			showLoadingView();
		}

		@Override
		protected ResultModel<ArrayList<SearchHosAndDoc>> doInBackground(String... params) {
			return HttpApi.getInstance().parserArray(SearchHosAndDoc.class, "auth/hos/listByRegion",
					new BsoftNameValuePair("region", params[0]),
					new BsoftNameValuePair("iscity", params[1]),
					new BsoftNameValuePair("id", loginUser.id),
					new BsoftNameValuePair("sn", loginUser.sn));
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<SearchHosAndDoc>> result) {
			super.onPostExecute(result);
			// Checked in this order: a statue other than 1 is an error with the server message,
			// then success with no items shows the empty view, otherwise the items replace the
			// adapter's data.
			if (result.statue != 1) {
				showErrorView(result.message);
			} else if (result.list == null || result.list.isEmpty()) {
				showEmptyView();
			} else {
				adapter.set(result.list);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		AsyncTaskUtil.cancelTask(task);
	}
}
