/*
 * Shows one visit in detail: the header fields come straight from the DiagnosisRecord passed as
 * the "record" extra, and GetDataTask then fetches that record's detail by recordId to fill the
 * medicine and report lists. setView draws one row per drug and per report; tapping a report
 * builds a ReportVo and opens LisReptorActivity for type 1 or RisReptorActivity for type 2. A
 * click on the loading helper retries with a new task, and onDestroy cancels the latest one.
 */
package com.dallavan.community.pub.activity.app.diagnosis;

import android.content.Context;
import android.content.Intent;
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
import com.dallavan.community.pub.activity.app.report.LisReptorActivity;
import com.dallavan.community.pub.activity.app.report.RisReptorActivity;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.app.diagnosis.DiagnosisDetail;
import com.dallavan.community.pub.model.app.diagnosis.DiagnosisMedicine;
import com.dallavan.community.pub.model.app.diagnosis.DiagnosisRecord;
import com.dallavan.community.pub.model.app.report.ReportHeader;
import com.dallavan.community.pub.model.app.report.ReportVo;

public class DiagnosisDetailActivity extends BaseActivity {
	GetDataTask task;
	DiagnosisRecord record;
	LayoutInflater mLayoutInflater;
	LinearLayout medicineLayout;
	LinearLayout reportLayout;
	TextView medicineText;
	TextView reportText;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diagnosis_detail);
		mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The extra is required: findView and GetDataTask read fields of record without a null
		// check.
		record = (DiagnosisRecord) getIntent().getSerializableExtra("record");
		findView();
		task = new GetDataTask();
		task.execute();
	}
	
	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("就诊详情");
		actionBar.setBackAction(new BsoftActionBar.Action() {
			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}
			@Override
			public void performAction(View view) {
				back();
			}
		});
		medicineLayout = (LinearLayout) findViewById(R.id.medicineLayout);
	    reportLayout = (LinearLayout) findViewById(R.id.reportLayout);
	    medicineText = (TextView) findViewById(R.id.medicineText);
	    reportText = (TextView) findViewById(R.id.reportText);
	    
	    ((TextView) findViewById(R.id.diagnosis)).setText(record.diagnosis);
		((TextView) findViewById(R.id.date)).setText(record.date);
		((TextView) findViewById(R.id.doctorname)).setText(record.doctorName);
		((TextView) findViewById(R.id.deptname)).setText(record.deptname);
		((TextView) findViewById(R.id.hosname)).setText(record.hosname);

		// A click on the helper starts a fresh task, since an AsyncTask instance can be executed
		// only once.
		viewHelper = new LoadViewHelper(findViewById(R.id.loadLay));
		viewHelper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				task = new GetDataTask();
				task.execute();
			}
		});
	}

	private class GetDataTask extends AsyncTask<Void, Void, ResultModel<DiagnosisDetail>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingView();
		}
		@Override
		protected ResultModel<DiagnosisDetail> doInBackground(Void... params) {
			return HttpApi.getInstance().parserData(DiagnosisDetail.class,"auth/diagnosis/detail",
					new BsoftNameValuePair("recordId",record.recordId),
					new BsoftNameValuePair("id", loginUser.id),
					new BsoftNameValuePair("sn", loginUser.sn));
		}
		@Override
		protected void onPostExecute(ResultModel<DiagnosisDetail> result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.statue == 1) {
					 // Counts as content when either list is non-null, even if empty; e.g. an
					 // empty drugList with a null examLabList still reaches setView, which then
					 // writes 无 into both sections.
					 if (result.data != null && (result.data.drugList != null || result.data.examLabList != null)) {
						setView(result.data);
						viewHelper.restore();
					} else {
						showEmptyView();
					}
				} else {
					// Any status other than 1, or a null result, shows the error view.
					showErrorView();
				}
			} else {
				showErrorView();
			}
		}
	}
	
	/**
	 * Fills each section independently: a non-empty list replaces that section's rows, otherwise
	 * medicineText or reportText is set to 无.
	 */
	void setView(final DiagnosisDetail vo){
		if(vo.drugList!=null&&vo.drugList.size()>0){
			// Cleared first so a retried load does not append a second copy of the rows.
			medicineLayout.removeAllViews();
			for(DiagnosisMedicine medicine:vo.drugList){
				View view = mLayoutInflater.inflate(R.layout.diagnosis_medicine_item, null);
				TextView name = (TextView) view.findViewById(R.id.name);
				name.setText(medicine.name);
				TextView usage = (TextView) view.findViewById(R.id.usage);
				// Usage, dose and frequency are always blanked; only name, route and days come
				// from the medicine.
				usage.setText("");
				TextView route = (TextView) view.findViewById(R.id.route);
				route.setText(medicine.route);
				TextView dose = (TextView) view.findViewById(R.id.dose);
				dose.setText("");
				TextView frequency = (TextView) view.findViewById(R.id.frequency);
				frequency.setText("");
				TextView days = (TextView) view.findViewById(R.id.days);
				// E.g. days 7 renders as 共7天.
				days.setText("共"+medicine.days+"天");
				medicineLayout.addView(view);
			}
		}else{
			medicineText.setText("无");
		}
		if(vo.examLabList!=null&&vo.examLabList.size()>0){
			reportLayout.removeAllViews();
			for(final ReportHeader report : vo.examLabList){
				View view = mLayoutInflater.inflate(R.layout.diagnosis_report_item, null);
				TextView name = (TextView) view.findViewById(R.id.name);
				name.setText(report.itemname);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only four identifying fields are copied into the ReportVo passed as the
						// "vo" extra; a type other than 1 or 2 makes the tap do nothing.
						ReportVo rvo = new ReportVo();
						rvo.oddnumber = report.oddnumber;
						rvo.hosname = report.hosname;
						rvo.itemname = report.itemname;
						rvo.hosid = report.hosid;
						if(report.type==1){
							Intent intent = new Intent(baseContext,LisReptorActivity.class);
							intent.putExtra("vo", rvo);
							startActivity(intent);
						}else if(report.type==2){
							Intent intent = new Intent(baseContext,RisReptorActivity.class);
							intent.putExtra("vo", rvo);
							startActivity(intent);
						}
					}
				});
				reportLayout.addView(view);
			}
		}else{
			reportText.setText("无");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels only the latest load task, the one the retry handler last replaced.
		AsyncTaskUtil.cancelTask(task);
	}

}
