/*
 * Shows a hospital's name, address and HTML introduction. If the launching intent carries the
 * hospital object it is shown at once; otherwise GetDataTask loads it in the background by the
 * intent id plus the login user's id and sn, then fills the views. The introduction view doubles
 * as a status line, with loading text before the request and a failure text on any failed outcome.
 * The task is cancelled in onDestroy.
 */
package com.dallavan.community.pub.activity.app.hosptial;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.seek.MapActivity;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.my.HosVo;

/**
 * 医院首页
 */
public class HosptialHomeActivity extends BaseActivity {

	HosVo vo;
	long id;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hos_home);
		// Defaults to 0 when absent; this value is sent as the oid parameter of the request.
		id = getIntent().getLongExtra("id", 0);
		vo = (HosVo) getIntent().getSerializableExtra("vo");
		// Must run before setView or the task, since both use addressLayout and introduce, which
		// findView assigns.
		findView();
		if (vo == null) {
			task = new GetDataTask();
			task.execute();
		} else {
			setView();
		}
	}

	public void findView() {
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		addressLayout = (LinearLayout)findViewById(R.id.addressLayout);
		introduce = (TextView)findViewById(R.id.introduce);
	}

	/**
	 * Needs a non-null vo; it is called from onCreate with the intent object, or from
	 * onPostExecute after a successful load.
	 */
	void setView() {
		addressLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(HosptialHomeActivity.this,
								MapActivity.class);
						intent.putExtra("vo",vo);
						startActivity(intent);
					}
				});
		((TextView) findViewById(R.id.title)).setText(vo.title);
		((TextView) findViewById(R.id.address)).setText(vo.address);
		// The introduction is rendered as HTML through Html.fromHtml; an empty one shows 暂无
		// instead.
		if (!StringUtil.isEmpty(vo.introduce)) {
			introduce.setText(Html.fromHtml(vo.introduce));
		}else {
			introduce.setText("暂无");
		}
	}

	//获取数据
	GetDataTask task;
	LinearLayout addressLayout;
	TextView introduce;
	private class GetDataTask extends
			AsyncTask<Void, Void, ResultModel<HosVo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before the request starts, so the loading text appears at
			// once.
			introduce.setText("加载医院数据中...");
		}

		@Override
		protected ResultModel<HosVo> doInBackground(Void... params) {
			// Runs off the UI thread and only returns the parsed result; all view changes wait for
			// onPostExecute.
			return HttpApi.getInstance().parserData(
					HosVo.class,
					"auth/hos/detail",
					new BsoftNameValuePair("oid", String.valueOf(id)),
					new BsoftNameValuePair("id", loginUser.id),
					new BsoftNameValuePair("sn", loginUser.sn));
		}

		@Override
		protected void onPostExecute(ResultModel<HosVo> result) {
			super.onPostExecute(result);
			// Three outcomes end on the same 加载失败 text: a null result, a statue other than 1
			// (which also shows the result's toast), or a statue of 1 with no data.
			if (result != null) {
				if (result.statue == 1) {
					if (result.data != null) {
						vo = result.data;
						setView();
					} else {
						introduce.setText("加载失败");
					}
				} else {
					result.showToast(baseContext);
					introduce.setText("加载失败");
				}
			} else {
				introduce.setText("加载失败");
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the load when the screen closes; task stays null when the intent already supplied
		// the hospital.
		AsyncTaskUtil.cancelTask(task);
	}
}
