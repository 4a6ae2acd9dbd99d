/*
 * Lists the logged-in user's family members and keeps the list current. onCreate registers with
 * EventBus and starts GetDataTask, which fetches auth/family/list and fills FamilyAdapter; the
 * error view's button reruns that task. Tapping a row opens MyFamilyEditActivity with that member,
 * and the MyFamilyVo it posts back replaces the matching row through onEdit. Rows for relation "3"
 * show a vaccine button that opens VaccineActivity with the child's age in whole months.
 */
package com.dallavan.community.pub.activity.my.family;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.adapter.m.BaseAdapter;
import com.dallavan.community.pub.activity.adapter.m.ViewHolder;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.cache.ModelCache;
import com.dallavan.community.pub.model.my.MyFamilyVo;
import com.dallavan.community.pub.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的家庭：家庭成员列表。点成员进入修改（改后 MyFamilyEditActivity 以 EventBus 发回 MyFamilyVo，更新该行）；
 * 子女另有“接种计划”。
 */
public class MyFamilyActivity extends BaseActivity {
	ListView listView;
	FamilyAdapter adapter;
	/**
	 * Only the latest task is kept, so onDestroy cancels the one started last.
	 */
	GetDataTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_list);
		findView();
		// Registration pairs with the unregister in onDestroy; without it the edited member posted
		// back would not be delivered here.
		EventBus.getDefault().register(this);
		task = new GetDataTask();
		task.execute();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("我的家庭");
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
		listView = (ListView) findViewById(R.id.listView);
		mEmptyLayout = new EmptyLayout(baseContext, listView);
		mEmptyLayout.setErrorButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				task = new GetDataTask();
				task.execute();
			}
		});
		adapter = new FamilyAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(baseContext, MyFamilyEditActivity.class);
				intent.putExtra("vo", adapter.getItem(position));
				startActivity(intent);
			}
		});
	}

	/** A member changed in MyFamilyEditActivity replaces its row. */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEdit(MyFamilyVo vo) {
		// The row is found with List.indexOf, so matching follows MyFamilyVo's equals, and a
		// member not in the list is ignored. The event is delivered on the main thread, so the
		// adapter can be changed here.
		int index = adapter.list.indexOf(vo);
		if (index != -1) {
			adapter.list.set(index, vo);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		AsyncTaskUtil.cancelTask(task);
	}

	class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<MyFamilyVo>>> {

		@Override
		protected void onPreExecute() {
			showLoadingView();
		}

		@Override
		protected ResultModel<ArrayList<MyFamilyVo>> doInBackground(Void... params) {
			return HttpApi.getInstance().parserArray(MyFamilyVo.class, "auth/family/list",
					new BsoftNameValuePair("id", loginUser.id), new BsoftNameValuePair("sn", loginUser.sn));
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<MyFamilyVo>> result) {
			// A status other than 1 is a failure: its message is toasted and the error view offers
			// a retry; an empty or absent list shows the empty view instead.
			if (result.statue != 1) {
				result.showToast(baseContext);
				showErrorView();
			} else if (result.list == null || result.list.size() == 0) {
				showEmptyView();
			} else {
				adapter.set(result.list);
			}
		}
	}

	class FamilyAdapter extends BaseAdapter<MyFamilyVo> {

		FamilyAdapter() {
			super(baseContext, R.layout.myfamily_item);
		}

		@Override
		public void initItemView(int position, View convertView, ViewGroup parent) {
			final MyFamilyVo vo = getItem(position);
			((TextView) ViewHolder.get(convertView, R.id.name)).setText(vo.realname);
			((TextView) ViewHolder.get(convertView, R.id.relation))
					.setText(ModelCache.getInstance().getFamilyRelationName(vo.relation));
			((TextView) ViewHolder.get(convertView, R.id.info)).setText((vo.sexcode == 1 ? "男" : "女") + "   "
					+ DateUtil.getAge(vo.birthdate) + "岁   " + vo.mobile);
			View vaccine = ViewHolder.get(convertView, R.id.vaccine);
			// 子女（关系 3）可查看接种计划
			vaccine.setVisibility("3".equals(vo.relation) ? View.VISIBLE : View.GONE);
			vaccine.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Calendar birth = Calendar.getInstance();
					birth.setTimeInMillis(vo.birthdate);
					Calendar now = Calendar.getInstance();
					// Completed months between birth and now: the year gap times 12, plus the
					// month gap, minus one when today's day of month is before the birth day. Born
					// on day 20 of month 3 of year Y and viewed on day 10 of month 1 of year Y+1,
					// this gives 12 + 1 - 3 - 1 = 9. Calendar months are zero-based, but only
					// their difference is used.
					int monthCount = (now.get(Calendar.YEAR) - birth.get(Calendar.YEAR)) * 12
							+ now.get(Calendar.MONTH) - birth.get(Calendar.MONTH)
							- (now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH) ? 1 : 0);
					Intent intent = new Intent(baseContext, VaccineActivity.class);
					intent.putExtra("realname", vo.realname);
					// A birth time after now gives a negative count, which is sent as 0.
					intent.putExtra("monthCount", Math.max(monthCount, 0));
					intent.putExtra("birthdate", vo.birthdate);
					startActivity(intent);
				}
			});
		}
	}
}
