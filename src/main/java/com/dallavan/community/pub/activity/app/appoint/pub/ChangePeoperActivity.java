/*
 * Loads the family list on an AsyncTask and rebuilds every row on each successful result. The
 * login user is put first as a built entry, so `people` and the adapter's strings share the same
 * indexes, which the click handler relies on. A failed load shows the error view and keeps the
 * earlier rows. The task is cancelled on destroy.
 */
package com.dallavan.community.pub.activity.app.appoint.pub;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseListActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.cache.ModelCache;
import com.dallavan.community.pub.model.my.MyFamilyVo;

import java.util.ArrayList;

/**
 * 更换就诊人: the login user and the family members (auth/family/list), the current one ("vo",
 * null for the user) marked; the one tapped goes back to the caller as "data".
 */
public class ChangePeoperActivity extends BaseListActivity {
	/**
	 * Holds the rows by position: index 0 is the login user, then the server's members in their
	 * order.
	 */
	private final ArrayList<MyFamilyVo> people = new ArrayList<MyFamilyVo>();
	private ArrayAdapter<String> adapter;
	/**
	 * Read from "vo" before findView; null means the login user is the one marked.
	 */
	private MyFamilyVo current;
	private GetDataTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_ultralist);
		current = (MyFamilyVo) getIntent().getSerializableExtra("vo");
		findView();
		onRefresh();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("选择就诊人");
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
		// The single-choice row layout shows the mark that setItemChecked sets in onPostExecute.
		adapter = new ArrayAdapter<String>(baseContext, android.R.layout.simple_list_item_single_choice);
		initListView(adapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes `people` directly because the adapter was filled from it in
				// the same order. The result travels on this activity's own intent, so its
				// incoming extras, such as "vo", go back with it.
				getIntent().putExtra("data", people.get(position));
				setResult(RESULT_OK, getIntent());
				finish();
			}
		});
	}

	@Override
	public void onRefresh() {
		// Each refresh starts a new task, and only the latest one is kept for cancelling in
		// onDestroy.
		task = new GetDataTask();
		task.execute();
	}

	@Override
	public boolean isEmpty() {
		return people.isEmpty();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AsyncTaskUtil.cancelTask(task);
	}

	private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<MyFamilyVo>>> {
		@Override
		protected void onPreExecute() {
			actionBar.startTitleRefresh();
		}

		@Override
		protected ResultModel<ArrayList<MyFamilyVo>> doInBackground(Void... params) {
			return HttpApi.getInstance().parserArray(MyFamilyVo.class, "auth/family/list",
					new BsoftNameValuePair("id", loginUser.id),
					new BsoftNameValuePair("sn", loginUser.sn));
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<MyFamilyVo>> result) {
			if (result.statue == 1) {
				// The user is not in the family list, so an entry is built from the login fields.
				// Its relation is left unset, and its label uses "本人" through the identity check
				// vo == me.
				MyFamilyVo me = new MyFamilyVo();
				me.id = loginUser.id;
				me.realname = loginUser.realname;
				me.idcard = loginUser.idcard;
				me.header = loginUser.header;
				me.mobile = loginUser.mobile;
				me.sexcode = loginUser.sexcode;
				// The rows are cleared only here, on success, so a failed refresh leaves the old
				// rows in place.
				people.clear();
				people.add(me);
				people.addAll(result.list);
				adapter.clear();
				for (MyFamilyVo vo : people) {
					adapter.add(vo.realname + "（" + (vo == me ? "本人"
							: ModelCache.getInstance().getFamilyRelationName(vo.relation)) + "）");
					// Rows are matched by id; with current null, the user's own id is used, so row
					// 0 is marked.
					if (vo.id.equals(current == null ? me.id : current.id)) {
						// getCount() - 1 is the index of the row just added.
						listView.setItemChecked(adapter.getCount() - 1, true);
					}
				}
				viewHelper.restore();
			} else {
				showErrorView();
			}
			// Both refresh indicators stop on either branch.
			actionBar.endTitleRefresh();
			frame.refreshComplete();
		}
	}
}
