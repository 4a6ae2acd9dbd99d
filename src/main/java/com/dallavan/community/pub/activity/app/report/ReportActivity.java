/*
 * Reuses the list, adapter and layout of RealTimeReportResultActivity, but fills them with the
 * logged-in user's reports from "auth/report/list". findView adds a header with links to three
 * other screens. initBundle starts the first fetch and pull-to-refresh starts later ones. Each
 * successful fetch replaces datas and notifies the adapter.
 */
package com.dallavan.community.pub.activity.app.report;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.diagnosis.DiagnosisActivity;
import com.dallavan.community.pub.activity.app.physical.PhysicalActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.app.report.ReportVo;

import java.util.ArrayList;

/**
 * 报告查询：我的检验、检查报告，列表与实时查询结果相同；上方通往实时查询、体检报告和就诊历史
 */
public class ReportActivity extends RealTimeReportResultActivity {
	GetDataTask task;

	@Override
	public void findView() {
		super.findView();
		actionBar.setTitle("报告查询");
		// Inflated with no parent and added as a list header, so it scrolls together with the
		// reports.
		View header = mLayoutInflater.inflate(R.layout.report_header, null);
		link(header.findViewById(R.id.realtime), RealTimeReportActivity.class);
		link(header.findViewById(R.id.physical), PhysicalActivity.class);
		link(header.findViewById(R.id.diagnosis), DiagnosisActivity.class);
		waterDropListView.addHeaderView(header);
	}

	/**
	 * Opens screen, with no extras, when view is tapped.
	 */
	void link(View view, final Class<?> screen) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(baseContext, screen));
			}
		});
	}

	/** No extras here: the user's reports come from the server. */
	@Override
	void initBundle() {
		onRefresh();
	}

	@Override
	public void onRefresh() {
		task = new GetDataTask();
		task.execute();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AsyncTaskUtil.cancelTask(task);
	}

	private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<ReportVo>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			actionBar.startTitleRefresh();
		}

		@Override
		protected ResultModel<ArrayList<ReportVo>> doInBackground(Void... params) {
			return HttpApi.getInstance().parserArray(ReportVo.class, "auth/report/list",
					new BsoftNameValuePair("id", loginUser.id),
					new BsoftNameValuePair("sn", loginUser.sn));
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<ReportVo>> result) {
			super.onPostExecute(result);
			// On success the new list replaces datas; a failed result shows its own toast, and a
			// null result shows a generic failure toast.
			if (result != null && result.statue == 1 && result.list != null) {
				datas = result.list;
				adapter.notifyDataSetChanged();
			} else if (result != null) {
				result.showToast(baseContext);
			} else {
				Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
			}
			// Runs in every case, so the title spinner and the pull-to-refresh indicator stop even
			// after a failure.
			actionBar.endTitleRefresh();
			waterDropListView.stopRefresh();
		}
	}
}
