/*
 * Shows the logged-in user's consultation history as a paged pull-to-refresh list, with a back
 * action and a search action that opens ConSearchListActivity. onCreate, onRefresh and onLoadMore
 * each start a new GetDataTask. The task reads the inherited pageNo and pageSize, fetches one page
 * in the background, and on the UI thread either replaces or appends MyAdapter's rows or shows the
 * empty or error view. Tapping a row opens ConDetailActivity with request code 110, and an OK
 * result reloads from page one. The task held in mTask is cancelled when the activity is
 * destroyed.
 */
package com.dallavan.community.pub.activity.app.consult;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.adapter.m.BaseAdapter;
import com.dallavan.community.pub.activity.adapter.m.ViewHolder;
import com.dallavan.community.pub.activity.base.BaseFrameActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.app.consult.ConVo;
import com.dallavan.community.pub.model.app.familydoc.DoctorVo;
import com.dallavan.community.pub.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ConListActivity extends BaseFrameActivity {
	private MyAdapter adapter;
	GetDataTask mTask;
	private ListView mListView;
	private DoctorVo signDoc;
	private List<ConVo> dataList = new ArrayList<ConVo>();
	SimpleDateFormat dateFormat = new SimpleDateFormat("dd日\nHH:mm");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_ultralist_searchbar_nodriver);
		// The doctor passed in is used only to hand on to the detail screen when a row is tapped,
		// and it may be null if the caller sent none.
		signDoc = (DoctorVo) getIntent().getSerializableExtra("doctor");
		findView();
		mTask = new GetDataTask();
		mTask.execute();
	}

	@Override
	public void onRefresh() {
		// Going back to page one with a task built without the load-more flag makes onPostExecute
		// replace the rows instead of appending them.
		this.pageNo = 1;
		mTask = new GetDataTask();
		mTask.execute();
	}

	@Override
	protected void onLoadMore() {
		// The page is advanced before the task runs because doInBackground reads pageNo when it
		// executes, and onPostExecute steps it back if the server reports a failure.
		pageNo++;
		mTask = new GetDataTask(true);
		mTask.execute();
	}

	@Override
	public boolean isEmpty() {
		return this.adapter.getCount() <= 0;
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("历史咨询");
		actionBar.setBackAction(new BsoftActionBar.Action() {
			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}

			@Override
			public void performAction(View view) {
				finish();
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

		mListView = (ListView) findViewById(R.id.listView);
		initPtrFrameLayout();
		adapter = new MyAdapter(this, R.layout.item_con);
		mListView.setAdapter(adapter);
	}

	public void openSearch() {
		Intent intent = new Intent(baseContext,ConSearchListActivity.class);
		startActivity(intent);
	}

	class MyAdapter extends BaseAdapter<ConVo> {
		public MyAdapter(Context context, int layoutID) {
			super(context, layoutID);
		}

		@Override
		public void initItemView(int position, View convertView, ViewGroup parent) {
			final ConVo item = getItem(position);
			TextView tvContent = ViewHolder.get(convertView, R.id.tv_content);
			TextView tvState = ViewHolder.get(convertView, R.id.tv_state);
			TextView tvTime = ViewHolder.get(convertView, R.id.tv_time);
			View vHint = ViewHolder.get(convertView, R.id.v_hint);
			tvContent.setText(item.advisory);
			// A readstatus of 1 hides the unread dot and any other value shows it. INVISIBLE keeps
			// the dot's space, so the row layout stays put.
			vHint.setVisibility(item.readstatus == 1 ? View.INVISIBLE : View.VISIBLE);

			ConVo.State state = item.state();
			tvState.setText(state.text);
			tvState.setBackgroundResource(state.background);

			tvTime.setText(DateUtil.getDateTime(item.advisorydate));
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ConListActivity.this, ConDetailActivity.class);
					intent.putExtra("doctor", signDoc);
					intent.putExtra("id", item.id);
					// onActivityResult matches request code 110 to refresh the list when the
					// detail screen returns RESULT_OK.
					startActivityForResult(intent, 110);
				}
			});
		}
	}

	private class GetDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<ConVo>>> {
		boolean isLoadMore;

		public GetDataTask() {

		}

		public GetDataTask(boolean isLoadMore) {
			this.isLoadMore = isLoadMore;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The loading view stands in for the list on a first page only; a next page keeps the
			// rows in sight.
			if (!isLoadMore)
				ConListActivity.this.showLoadingView();
		}

		@Override
		protected ResultModel<ArrayList<ConVo>> doInBackground(String... params) {
			// Here start carries the page number, not a row offset: pageNo 2 sends start=2 with
			// length set to pageSize.
			return HttpApi.getInstance().parserArray(ConVo.class, "auth/pop/advisory/findAdvisoryByUser",
					new BsoftNameValuePair("sn", loginUser.sn),
					new BsoftNameValuePair("start", pageNo + ""),
					new BsoftNameValuePair("length", pageSize + ""));
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<ConVo>> result) {
			super.onPostExecute(result);
			// A null result skips every view update, but the refresh header is still released at
			// the end.
			if (result != null) {
				if (result.statue == 1) {
					if (result.list != null && result.list.size() > 0) {
						viewHelper.restore();
						if (!isLoadMore) {
							adapter.set(result.list);
						} else {
							adapter.addAll(result.list);
						}
						int size = result.list.size();
						// The second argument is true only for a full page: with pageSize 10, 10
						// rows allow another load-more and 7 rows end paging.
						loadMoreContainer.loadMoreFinish(false, size >= pageSize);
						adapter.notifyDataSetChanged();
					} else {
						if (!isLoadMore) {
							showEmptyView();
						} else {
							// An empty later page ends paging; the rows shown stay.
							loadMoreContainer.loadMoreFinish(true, false);
						}
					}
				} else {
					String msg = result.message;
					if (StringUtil.isEmpty(msg)) {
						msg = "";
					}
					if (!isLoadMore) {
						showErrorView(msg);
					} else {
						// The failed page is asked for again by the next load-more.
						pageNo--;
						loadMoreContainer.loadMoreError(0, msg);
					}
				}
			}
			// This runs on every outcome, including a null result, so the pull header always
			// stops.
			frame.refreshComplete();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only the task currently held in mTask, which is the most recently started one, is
		// cancelled.
		AsyncTaskUtil.cancelTask(mTask);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK && requestCode == 110){
			onRefresh();
		}
	}
}
