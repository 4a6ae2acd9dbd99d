/*
 * Shows the itemised fee list for one fee record. It reads hospital, patient, fee type code and
 * fee number from the launching intent and starts one PMPayDetailTask. That task calls the same
 * getFeeDetail endpoint as the drug screen, but always parses the response as PMHerbalMedicineVo,
 * whatever the fee type. On success it fills the header and binds PMDetailAdapter to the details,
 * and onDestroy cancels the task.
 */
package com.dallavan.community.pub.activity.app.payment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.adapter.payment.PMDetailAdapter;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.app.payment.PMHerbalMedicineVo;

/******
 * 费用明细
 */
public class PMPayDetailActivity extends BaseActivity {

	private TextView tv_deptName;
	private TextView tv_doctorName;
	private TextView tv_total_mony;
	private TextView tv_feeName;
	private ListView lv_listview;
	private String hospitalId;
	private String patientId;	
	private String feeTypeCode;
	private String feeNo;
	/**
	 * Created once in initData whenever an intent is present, and cancelled in onDestroy.
	 */
	private PMPayDetailTask pmPayDetailTask;
	private PMDetailAdapter pmDetailAdapter;
	private String service_id = "hcn.diagnosisPayTrade";
	private String service_method = "getFeeDetail";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pmpaydetail);
		findView();
		// Views are bound before initData starts the task, so the result always finds them in
		// place.
		initID();	
		initData();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("明细清单");
		actionBar.setBackAction(new BsoftActionBar.Action() {

			@Override
			public int getDrawable() {
				return R.drawable.back_n;
			}

			@Override
			public void performAction(View view) {
				back();
			}
		});
	}
	
	private void initID(){
		lv_listview = (ListView) findViewById(R.id.lv_listview);
		tv_deptName = (TextView) findViewById(R.id.tv_deptName);
		tv_doctorName = (TextView) findViewById(R.id.tv_doctorName);
		tv_total_mony = (TextView) findViewById(R.id.tv_total_money);
		tv_feeName = (TextView) findViewById(R.id.tv_feeName);
	}
	
	/**
	 * 获取数据
	 */
	private void initData()
	{
		Intent intent = getIntent();
		if(intent != null)
		{
			hospitalId = intent.getStringExtra("hospitalId");
			patientId = intent.getStringExtra("patientId");
			feeTypeCode = intent.getStringExtra("feeTypeCode");
			feeNo = intent.getStringExtra("feeNo");	
			// Unlike the drug screen, the task starts for every fee type code, because this list
			// does not depend on the fee type.
			pmPayDetailTask = new PMPayDetailTask();
			pmPayDetailTask.execute();
		}
	}
	
	class PMPayDetailTask extends AsyncTask<Void, Void, ResultModel<PMHerbalMedicineVo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<PMHerbalMedicineVo> doInBackground(
				Void... params) {
			// Sends the four intent values plus the logged-in user's id and sn.
			return HttpApi.getInstance().parserData(PMHerbalMedicineVo.class,
					"auth/pop/pay/getFeeDetail",new BsoftNameValuePair("orgId", hospitalId), 
					new BsoftNameValuePair("patientId", patientId),
					new BsoftNameValuePair("feeTypeCode", feeTypeCode),
					new BsoftNameValuePair("feeNo", feeNo),
					new BsoftNameValuePair("id", loginUser.id),
					new BsoftNameValuePair("sn", loginUser.sn));
		}

		@Override
		protected void onPostExecute(
				ResultModel<PMHerbalMedicineVo> result) {
			// Only a status of 1 with non-null data updates the header and list; other results
			// leave the screen empty and show no message.
			if (result.statue == 1 && result.data != null) {
				PMHerbalMedicineVo vo = result.data;
				pmDetailAdapter = new PMDetailAdapter(PMPayDetailActivity.this, vo.details);
				tv_deptName.setText(vo.deptName);
				tv_doctorName.setText(vo.doctorName);
				tv_total_mony.setText(vo.totalFee);
				tv_feeName.setText(vo.feeName);
				lv_listview.setAdapter(pmDetailAdapter);
			}
			// Placed after the success branch, so the loading dialog closes whether or not the
			// data was shown.
			closeLoadingDialog();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AsyncTaskUtil.cancelTask(pmPayDetailTask);
	}

}
