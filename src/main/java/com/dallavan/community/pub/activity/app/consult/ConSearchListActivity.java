/*
 * Searches the same consultation list by keyword and pages through the matches. A search starts
 * only when the keyboard's search action is pressed. The text is kept in str_search, which later
 * pulls and load-mores reuse. GetSearchDataTask gets the page, size and keyword as string
 * arguments instead of reading fields. Its onPostExecute replaces or appends rows depending on
 * isMore and handles loading, empty and error the way ConListActivity does. Unlike that screen,
 * page and pageSize are this class's own fields, and a row opens ConDetailActivity without a
 * doctor and without waiting for a result.
 */
package com.dallavan.community.pub.activity.app.consult;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.adapter.m.ViewHolder;
import com.dallavan.community.pub.activity.base.BaseFrameActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.app.consult.ConVo;
import com.dallavan.community.pub.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class ConSearchListActivity extends BaseFrameActivity {
	public ListView listView;
	SearchAdapter adapter;
	private EditText edt_search;
	private ImageView iv_back;
	String str_search;
	private LinearLayout ll_edt;
	LayoutInflater mLayoutInflater;
	GetSearchDataTask mTask;
	private List<ConVo> dataList = new ArrayList<ConVo>();
	private int page = 1;
	private int pageSize = 10;
	/**
	 * The next task appends when this is true and replaces when it is false. It is set before each
	 * execute and read again in onPreExecute and onPostExecute.
	 */
	boolean isMore = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);		
		setContentView(R.layout.activity_con_search_list);
		findView();
		setClick();
	}
	
	private void setClick()
	{
		edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
			@Override  
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search IME action is handled and consumed. Returning false for any
				// other action leaves it to the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) 
				{
					// Keeping the query in str_search lets pull-to-refresh and load-more repeat
					// the same search.
					str_search = edt_search.getText().toString();
					dataList.clear();
					// Empty text sends nothing and shows a toast. str_search is then empty too, so
					// later pulls send nothing until a real search is made.
					if(!StringUtil.isEmpty(str_search))
					{	
						page = 1;
						isMore = false;
						mTask = new GetSearchDataTask();
						// The arguments are start, length and keyword, in the order doInBackground
						// reads them as params[0], params[1] and params[2].
						mTask.execute("1",pageSize+"",str_search);
					}
					else 
					{
						Toast.makeText(baseContext, "搜索内容不能为空", Toast.LENGTH_LONG).show();
					}
					return true;
				}
				return false;
			}
		});
	}

    @Override  
    public void findView() {
		iv_back = (ImageView) findViewById(R.id.iv_search_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		ll_edt = (LinearLayout) findViewById(R.id.rl_con_search);		
		edt_search = (EditText) findViewById(R.id.con_search);
		listView = (ListView) findViewById(R.id.con_search_listView);
		initPtrFrameLayout();
		adapter = new SearchAdapter(baseContext,R.layout.item_con);
		listView.setAdapter(adapter);
    }
    
    @Override
	public void onRefresh() {
    	isMore = false;
    	page = 1;
		// Until a search has been submitted there is no query, so a pull does not send a request
		// and only stops the refresh header.
		if (!StringUtil.isEmpty(str_search)) {
			mTask = new GetSearchDataTask();
			mTask.execute("1", pageSize+"", str_search);
		} else {
			// Without this call the pull header would keep spinning, because no task runs to
			// release it.
			frame.refreshComplete();
		}
	}
    
    @Override
	protected void onLoadMore() {
		isMore = true;
		page++;
		if (!StringUtil.isEmpty(str_search)) {
			mTask = new GetSearchDataTask();
			// As in the history list, start is the page counter itself, so the first load-more
			// after a search sends start=2, length=10.
			mTask.execute(page+"", pageSize+"", str_search);
		}
	}
	
	@Override
	public boolean isEmpty() {
		return this.adapter.getCount() <= 0;
	}
    
	private class GetSearchDataTask extends AsyncTask<String , Void , ResultModel<ArrayList<ConVo>>> 
	{  
    	@Override  
		protected void onPreExecute() {
    		super.onPreExecute();	
			// As in ConListActivity, a next page keeps the rows in sight.
			if (!isMore)
				ConSearchListActivity.this.showLoadingView();
		}  
		@Override  
		protected ResultModel<ArrayList<ConVo>> doInBackground(String... params)
		{
			// This is the history list's endpoint with an extra keyword parameter that narrows the
			// results.
			return HttpApi.getInstance().parserArray(ConVo.class,"auth/pop/advisory/findAdvisoryByUser",
					new BsoftNameValuePair("sn", loginUser.sn),
					new BsoftNameValuePair("start", params[0]),
					new BsoftNameValuePair("length", params[1]),
					new BsoftNameValuePair("keyword", params[2])
			);
		}
		@Override  
		protected void onPostExecute(ResultModel<ArrayList<ConVo>> result) {  
			super.onPostExecute(result);
			if(result != null){
				if(result.statue == 1) {	
					if(result.list !=null && result.list.size()>0){
						viewHelper.restore();
						if(!isMore)
						{
							adapter.set(result.list);
						}else {
							adapter.addAll(result.list);
						}
						int size = result.list.size();
						// With pageSize 10, a full page of 10 rows lets load-more continue and a
						// page of 4 rows ends it.
						loadMoreContainer.loadMoreFinish(false,size >= pageSize);
						adapter.notifyDataSetChanged();
					}else{
						if(!isMore){
							showEmptyView();
						}else {
							loadMoreContainer.loadMoreFinish(true, false);
						}
					}
				}else{
					String msg = result.message;
					if(StringUtil.isEmpty(msg)){
						msg = "";
					}
					if(!isMore){
						showErrorView(msg);
					}else {
						// The failed page is asked for again by the next load-more.
						page--;
						loadMoreContainer.loadMoreError(0,msg);
					}
				}
			}			
			// This runs whatever the result was, even null, so the pull header is always released.
			frame.refreshComplete();
		}  
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		AsyncTaskUtil.cancelTask(mTask);
	}

	class SearchAdapter extends com.dallavan.community.pub.activity.adapter.m.BaseAdapter<ConVo>
	{
		public SearchAdapter(Context context, int layoutID) {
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
			vHint.setVisibility(item.readstatus==1 ? View.INVISIBLE : View.VISIBLE);
			ConVo.State state = item.state();
			tvState.setText(state.text);
			tvState.setBackgroundResource(state.background);
			tvTime.setText(DateUtil.getDateTime(item.advisorydate));
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// No doctor extra is sent, and startActivity is used instead of
					// startActivityForResult, so coming back from the detail screen does not
					// re-run the search.
					Intent intent = new Intent(baseContext,ConDetailActivity.class);
					intent.putExtra("id", item.id);
					startActivity(intent);
				}
			});
		}
	}
}
