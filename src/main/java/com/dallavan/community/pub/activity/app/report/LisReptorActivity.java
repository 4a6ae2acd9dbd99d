/*
 * Shows a lab report named by the ReportVo passed as extra "vo": the title and hospital in the
 * header, then one row per result in detailLayout. GetDataTask makes two requests with the same
 * reportParams, first the culture report and then the list of test results. onPostExecute clears
 * the layout and adds the list rows, then the culture's detail, organism and drug rows, and
 * showRows picks content, empty or error. Subclasses reuse findView, addRow, reportParams and
 * showRows, and replace load to fetch another report type. task holds whichever fetch is running
 * so that onDestroy can cancel it.
 */
package com.dallavan.community.pub.activity.app.report;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.app.report.LisDetailVo;
import com.dallavan.community.pub.model.app.report.ReportVo;
import com.dallavan.community.pub.model.app.report.xijun.LisXiJunDetailVo;
import com.dallavan.community.pub.model.app.report.xijun.Weishengwu;
import com.dallavan.community.pub.model.app.report.xijun.Xijundetail;
import com.dallavan.community.pub.model.app.report.xijun.Xijunproject;

import java.util.ArrayList;

/**
 * 检验报告详情（extra "vo"=ReportVo）：检验项目，细菌培养另有菌种与药敏结果
 */
public class LisReptorActivity extends BaseActivity {
	ReportVo vo;
	LayoutInflater mLayoutInflater;
	LinearLayout detailLayout;
	/**
	 * Typed with a wildcard so a subclass's task, which has a different result type, can be stored
	 * here and cancelled by onDestroy.
	 */
	AsyncTask<Void, Void, ?> task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_detail);
		mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vo = (ReportVo) getIntent().getSerializableExtra("vo");
		findView();
		load();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("检验报告");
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
		((TextView) findViewById(R.id.title)).setText(vo.itemname);
		((TextView) findViewById(R.id.org)).setText(vo.hosname);
		detailLayout = (LinearLayout) findViewById(R.id.detailLayout);
		viewHelper = new LoadViewHelper(findViewById(R.id.loadLay));
		viewHelper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				load();
			}
		});
	}

	/**
	 * Also the retry action of the loading helper; subclasses override it.
	 */
	void load() {
		task = new GetDataTask().execute();
	}

	/** One row of the report: name, value and (where given) the reference range. */
	void addRow(String name, String value, String range) {
		// Each call appends to the end of detailLayout, so rows appear in the order addRow is
		// called.
		View view = mLayoutInflater.inflate(R.layout.report_detail_item, detailLayout, false);
		((TextView) view.findViewById(R.id.name)).setText(name);
		((TextView) view.findViewById(R.id.value)).setText(value);
		((TextView) view.findViewById(R.id.range)).setText(range);
		detailLayout.addView(view);
	}

	/** The request parameters that name this report. */
	BsoftNameValuePair[] reportParams() {
		return new BsoftNameValuePair[] { new BsoftNameValuePair("hosid", vo.hosid),
				new BsoftNameValuePair("oddnumber", vo.oddnumber), new BsoftNameValuePair("id", loginUser.id),
				new BsoftNameValuePair("sn", loginUser.sn) };
	}

	/** Shows the rows added from result, else its empty or error state. */
	void showRows(ResultModel<?> result) {
		// Any added row counts as content, even when result itself failed, for example when only
		// culture rows were added. Only when there are no rows does result decide: statue 1 shows
		// the empty view, and a null result or another code shows the error view.
		if (detailLayout.getChildCount() > 0) {
			viewHelper.restore();
		} else if (result != null && result.statue == 1) {
			showEmptyView();
		} else {
			showErrorView();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AsyncTaskUtil.cancelTask(task);
	}

	private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<LisDetailVo>>> {
		/**
		 * Culture result, set in doInBackground and read in onPostExecute; the task returns only
		 * the list result, so this field carries the second one across.
		 */
		ResultModel<LisXiJunDetailVo> culture;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingView();
		}

		@Override
		protected ResultModel<ArrayList<LisDetailVo>> doInBackground(Void... params) {
			// Both requests run one after the other on the background thread; if the culture
			// answer has no report, its rows are simply skipped below.
			culture = HttpApi.getInstance().parserData(LisXiJunDetailVo.class, "report/getLisXiJunReport", reportParams());
			return HttpApi.getInstance().parserArray(LisDetailVo.class, "report/getLisReport", reportParams());
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<LisDetailVo>> result) {
			super.onPostExecute(result);
			detailLayout.removeAllViews();
			if (result != null && result.list != null) {
				for (LisDetailVo item : result.list) {
					// Value and unit are joined with a space, e.g. "5.2" and "mmol/L" give "5.2
					// mmol/L".
					addRow(item.observationsubName, item.observationvalue + " " + item.units, item.referencerange);
				}
			}
			if (culture != null && culture.data != null && culture.data.report != null) {
				if (culture.data.report.xijundetaillist != null) {
					for (Xijundetail detail : culture.data.report.xijundetaillist) {
						addRow(detail.projectname, detail.result, "");
					}
				}
				if (culture.data.report.xijunprojectlist != null) {
					for (Xijunproject project : culture.data.report.xijunprojectlist) {
						// Each organism row is followed by its drug rows. Those leave the name
						// column blank, so they sit under the organism, and fill the value and
						// range columns from ymmc and jcjgms.
						addRow(project.weishengwuname, project.weishengwuvalue, "");
						if (project.weishengwulist != null) {
							for (Weishengwu drug : project.weishengwulist) {
								addRow("", drug.ymmc, drug.jcjgms);
							}
						}
					}
				}
			}
			showRows(result);
		}
	}
}
