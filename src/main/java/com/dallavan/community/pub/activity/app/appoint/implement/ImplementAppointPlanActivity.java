/*
 * Loads a list in the background and lets the user pick one entry. onCreate triggers onRefresh,
 * whose GetDataTask calls load(), keeps the results in items and turns each into a row through
 * label(), in the same order, so a row's position indexes items. Tapping a row returns that item
 * to the caller as "vo" with RESULT_OK; a row's info button, shown only for ImplementPlan items,
 * opens ImplementAppointInfoActivity with the item as "data". title(), load() and label() hold the
 * screen-specific parts.
 */
package com.dallavan.community.pub.activity.app.appoint.implement;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseListActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.app.implement.ImplementPlan;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 疫苗选择: the user's vaccination plans (auth/appoint/implement/plans); the one tapped goes back to
 * the caller as "vo", a plan's 详情 opens ImplementAppointInfoActivity with it as "data".
 * ImplementAppointProductActivity lists a vaccine's products the same way.
 */
public class ImplementAppointPlanActivity extends BaseListActivity {
	/**
	 * Parallel to the adapter's strings: row i shows label(items.get(i)).
	 */
	final ArrayList<Serializable> items = new ArrayList<Serializable>();
	ArrayAdapter<String> adapter;
	GetDataTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_ultralist);
		findView();
		onRefresh();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle(title());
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
		adapter = new ArrayAdapter<String>(baseContext, R.layout.implement_plan_item, R.id.name) {
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				View info = view.findViewById(R.id.info);
				// Set on every bind because rows are recycled: the visibility and the captured
				// position must match the row now shown.
				info.setVisibility(items.get(position) instanceof ImplementPlan ? View.VISIBLE : View.GONE);
				info.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent it = new Intent(baseContext, ImplementAppointInfoActivity.class);
						it.putExtra("data", items.get(position));
						startActivity(it);
					}
				});
				return view;
			}
		};
		initListView(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item goes into the intent that started this screen, so the caller gets back
				// its own extras along with "vo".
				getIntent().putExtra("vo", items.get(position));
				setResult(RESULT_OK, getIntent());
				finish();
			}
		});
	}

	String title() {
		return "选择疫苗";
	}

	ResultModel<ArrayList<Serializable>> load() {
		return HttpApi.getInstance().parserArray(ImplementPlan.class, "auth/appoint/implement/plans",
				new BsoftNameValuePair("id", loginUser.id),
				new BsoftNameValuePair("sn", loginUser.sn));
	}

	String label(Serializable item) {
		ImplementPlan plan = (ImplementPlan) item;
		// Example: name 乙肝疫苗 and orgname 社区中心 give 乙肝疫苗（社区中心）; the cast expects every item from
		// load() to be an ImplementPlan.
		return plan.name + "（" + plan.orgname + "）";
	}

	@Override
	public void onRefresh() {
		task = new GetDataTask();
		task.execute();
	}

	@Override
	public boolean isEmpty() {
		return items.isEmpty();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AsyncTaskUtil.cancelTask(task);
	}

	private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<Serializable>>> {
		@Override
		protected void onPreExecute() {
			actionBar.startTitleRefresh();
		}

		@Override
		protected ResultModel<ArrayList<Serializable>> doInBackground(Void... params) {
			return load();
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<Serializable>> result) {
			// On failure, items and the rows keep their previous contents and the error view
			// shows.
			if (result.statue == 1) {
				items.clear();
				items.addAll(result.list);
				// Rows are rebuilt from items after the clear, keeping both lists in the same
				// order.
				adapter.clear();
				for (Serializable item : items) {
					adapter.add(label(item));
				}
				if (items.isEmpty()) {
					showEmptyView();
				} else {
					viewHelper.restore();
				}
			} else {
				showErrorView();
			}
			// The title spinner and the pull frame are finished on every outcome.
			actionBar.endTitleRefresh();
			frame.refreshComplete();
		}
	}
}
