/*
 * Shows an imaging report in the layout of LisReptorActivity, changing only the title and the load
 * step. Its GetDataTask makes one request with the inherited reportParams and turns the
 * RisDetailVo into a fixed sequence of labelled rows. The inherited showRows then picks content,
 * empty or error.
 */
package com.dallavan.community.pub.activity.app.report;

import android.os.AsyncTask;

import com.app.tanklib.model.ResultModel;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.app.report.RisDetailVo;
import com.dallavan.community.pub.util.DateUtil;

/**
 * 检查报告详情（extra "vo"=ReportVo），与检验报告同一版式
 */
public class RisReptorActivity extends LisReptorActivity {

	@Override
	public void findView() {
		super.findView();
		actionBar.setTitle("检查报告");
	}

	@Override
	void load() {
		// Stored in the inherited task field, so the parent's onDestroy cancels this task too.
		task = new GetDataTask().execute();
	}

	/**
	 * Formats a timestamp for a row; a missing one becomes an empty value.
	 */
	String date(Long time) {
		return time == null ? "" : DateUtil.getDateTime(time);
	}

	private class GetDataTask extends AsyncTask<Void, Void, ResultModel<RisDetailVo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingView();
		}

		@Override
		protected ResultModel<RisDetailVo> doInBackground(Void... params) {
			return HttpApi.getInstance().parserData(RisDetailVo.class, "report/getRisReport", reportParams());
		}

		@Override
		protected void onPostExecute(ResultModel<RisDetailVo> result) {
			super.onPostExecute(result);
			detailLayout.removeAllViews();
			// All twelve rows are added whenever data is present, even if some of their values are
			// empty.
			if (result != null && result.data != null) {
				RisDetailVo ris = result.data;
				addRow("报告医院", ris.orgname, "");
				addRow("检查类型", ris.clinicexamtype, "");
				addRow("检查方法", ris.checkmethod, "");
				addRow("检查部位", ris.clinicexampart, "");
				addRow("检查目的", ris.reportdesc, "");
				addRow("检查时间", date(ris.exedate), "");
				addRow("报告时间", date(ris.reportdate), "");
				addRow("检查结果", ris.reportdiag, "");
				addRow("诊断", ris.cdiagnosis, "");
				addRow("意见", ris.reportadvice, "");
				addRow("检查医生", ris.exedoctor, "");
				addRow("报告医生", ris.reportdoctor, "");
			}
			showRows(result);
		}
	}
}
