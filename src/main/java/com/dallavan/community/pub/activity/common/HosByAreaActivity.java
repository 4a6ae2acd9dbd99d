/*
 * Picks one item from a list loaded from the server and returns it by broadcast. onCreate starts
 * GetDataTask, whose background step calls load(); by default this is auth/hos/list with the
 * user's id and sn, parsed as HosVo. onPostExecute keeps the list in datas and shows text() of
 * each item. A tap passes the item at that position to choose(), which by default broadcasts it
 * under "result" with extra "action" as the action, then finishes. A subclass that overrides
 * load() must override text() and choose() too, since the defaults cast each item to HosVo.
 */
package com.dallavan.community.pub.activity.common;

import android.content.Intent;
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
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.my.HosVo;

import java.util.ArrayList;

/**
 * 按地区选择医院，结果以广播(action, "result"=model.my.HosVo)返回
 * Subclasses pick from other lists the same way: title(), load(), text() and choose().
 */
public class HosByAreaActivity extends BaseActivity {
	ListView listView;
	/**
	 * Starts empty and is replaced by the loaded list. Row positions index straight into it.
	 */
	ArrayList<?> datas = new ArrayList<Object>();
	GetDataTask getDataTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_list);
		findView();
		getDataTask = new GetDataTask();
		getDataTask.execute();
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
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions match datas because the shown texts are built from datas in the same
				// order.
				choose(datas.get(position));
			}
		});
	}

	protected String title() {
		return "选择医院";
	}

	/** The list, fetched in the background. */
	protected ResultModel<ArrayList<?>> load() {
		return HttpApi.getInstance().parserArray(HosVo.class, "auth/hos/list",
				new BsoftNameValuePair("id", loginUser.id), new BsoftNameValuePair("sn", loginUser.sn));
	}

	protected String text(Object item) {
		return ((HosVo) item).title;
	}

	protected void choose(Object item) {
		Intent intent = new Intent(getIntent().getStringExtra("action"));
		intent.putExtra("result", (HosVo) item);
		sendBroadcast(intent);
		finish();
	}

	class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<?>>> {
		@Override
		protected void onPreExecute() {
			// Progress shows both in the title bar and in the emptyProgress view. onPostExecute
			// hides both again in every outcome.
			actionBar.startTitleRefresh();
			findViewById(R.id.emptyProgress).setVisibility(View.VISIBLE);
		}

		@Override
		protected ResultModel<ArrayList<?>> doInBackground(Void... params) {
			return load();
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<?>> result) {
			actionBar.endTitleRefresh();
			findViewById(R.id.emptyProgress).setVisibility(View.GONE);
			// Statue 1 with an empty list shows an empty list. Statue 1 with a null list, or any
			// other statue, goes to the toast branch and leaves the earlier list in place.
			if (result.statue == 1 && result.list != null) {
				datas = result.list;
				ArrayList<String> texts = new ArrayList<String>();
				for (Object item : datas) {
					texts.add(text(item));
				}
				listView.setAdapter(new ArrayAdapter<String>(baseContext, R.layout.item_text, R.id.tv_name, texts));
			} else {
				result.showToast(baseContext);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AsyncTaskUtil.cancelTask(getDataTask);
	}
}
