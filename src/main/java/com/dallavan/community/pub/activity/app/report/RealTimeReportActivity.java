/*
 * Collects a hospital, a patient name and a report number, queries the server for matching
 * reports, and opens the result screen when any come back. Tapping the hospital row first fetches
 * the hospital list on a background task and hands it to DicActivity. DicActivity sends the pick
 * back through a broadcast that this activity registers in onCreate and unregisters in onDestroy.
 * The report-type row opens the same picker straight from a cached list, and a scan button fills
 * the number field from a barcode scanner. The submit handler checks the inputs and runs
 * SearchTask, which either launches RealTimeReportResultActivity with the rows and query values or
 * shows a failure dialog.
 */
package com.dallavan.community.pub.activity.app.report;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.AppApplication;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.activity.common.DicActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.cache.ModelCache;
import com.dallavan.community.pub.model.app.report.ReportVo;
import com.dallavan.community.pub.model.my.HosVo;

import java.util.ArrayList;

public class RealTimeReportActivity extends BaseActivity{
	RelativeLayout layout1, layout2, layout3,layout4;
	TextView text1, text2;
	EditText text3, text4;
	
	SearchTask searchTask;
	
	String username,oddnumber;
	/**
	 * These hold the latest picks delivered by the broadcast receiver, and each is passed back to
	 * DicActivity as its "result" extra when that picker reopens. hospitalResult stays null until
	 * a hospital broadcast has arrived.
	 */
	ChoiceItem hospitalResult,recordTypeResult;
	Dialog dialog;
	LayoutInflater mLayoutInflater;
	View viewDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.real_time_report);
		mLayoutInflater=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		findView();
		setClick();
		

		// The two actions match the "action" extras handed to DicActivity below, so picks made
		// there come back to the receiver declared at the end of the class.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.dallavan.community.pub.realtime.record.hos");
		intentFilter.addAction("com.dallavan.community.pub.realtime.record.type");
		registerReceiver(broadcastReceiver, intentFilter);
	}
	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("实时查询");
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
		layout1 = (RelativeLayout) findViewById(R.id.layout1);
		layout2 = (RelativeLayout) findViewById(R.id.layout2);
		layout3 = (RelativeLayout) findViewById(R.id.layout3);
		layout4= (RelativeLayout) findViewById(R.id.layout4);
		
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		
		text3 = (EditText) findViewById(R.id.text3);
		text4 = (EditText) findViewById(R.id.text4);
		
		
	}
	void setClick() {
		layout1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hospitals are fetched again on every tap, and the picker opens only after
				// HosTask gets a usable list.
				new HosTask().execute();
			}
		});
		layout2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(baseContext,DicActivity.class);
				intent.putExtra("title", "报告类型");
				// Report types come from ModelCache rather than the network, so this row opens the
				// picker at once.
				intent.putExtra("data", ModelCache.getInstance().getRecordTypeList());
				intent.putExtra("result", recordTypeResult);
				intent.putExtra("action", "com.dallavan.community.pub.realtime.record.type");
				startActivity(intent);

			}
		});
	
		findViewById(R.id.right4).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(RealTimeReportActivity.this, MipcaActivityCapture.class);
				// Request code 1 is matched in onActivityResult, which puts the scanned code into
				// the report-number field.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent,1);
			}
		});

		findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				username=text3.getText().toString();
				oddnumber=text4.getText().toString();
				// A missing hospital is detected by the row still showing its placeholder, because
				// the receiver replaces it with the chosen name. The checks run in order, so only
				// the first missing field is reported.
				if(text1.getText().equals("请选择医院")){
					Toast.makeText(RealTimeReportActivity.this, "医院名称不能为空，请选择", Toast.LENGTH_SHORT).show();
				}else if(StringUtil.isEmpty(username)){
					Toast.makeText(RealTimeReportActivity.this, "姓名不能为空，请输入", Toast.LENGTH_SHORT).show();
				}else if(StringUtil.isEmpty(oddnumber)){
					Toast.makeText(RealTimeReportActivity.this, "报告单号不能为空，请输入", Toast.LENGTH_SHORT).show();
				}else{
					searchTask=new SearchTask();
					// doInBackground ignores the empty-string argument and reads the username and
					// oddnumber fields set just above.
					searchTask.execute("");
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled scan does not return RESULT_OK, so the field is left unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				Bundle bundle = data.getExtras();
				String barcode=bundle.getString("result");
				if(!StringUtil.isEmpty(barcode)){
					text4.setText(barcode);
				}else{
					Toast.makeText(RealTimeReportActivity.this, "条码为空", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}
	
	void showFailDialog(){
		//构造一个提示框  
		dialog = new Dialog(baseContext, R.style.alertDialogTheme);
		dialog.show();//显示对话框，不加这句是不会显示的哟
		viewDialog = mLayoutInflater.inflate(R.layout.record_search_fail_alert, null);
		// The dialog width is 85% of the screen, for example 1080 px gives 1080*85/100 = 918 px.
		// The multiply comes first so that integer division does not truncate to zero.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppApplication.getWidthPixels()*85/100, LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog.setContentView(viewDialog, layoutParams);
		viewDialog.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check and reset stop a second onDestroy from unregistering twice, which would
		// throw IllegalArgumentException.
		if(broadcastReceiver!=null){
			unregisterReceiver(broadcastReceiver);
			broadcastReceiver=null;
		}
	}
	
	private class SearchTask extends
	AsyncTask<String, Void, ResultModel<ArrayList<ReportVo>>> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// The title spinner started here is stopped in onPostExecute on every path.
			actionBar.startTitleRefresh();
		}
		
		@Override
		protected ResultModel<ArrayList<ReportVo>> doInBackground(String... params) {
			// hosid is the chosen hospital's, and the same value is forwarded to the result screen
			// for its refresh query.
			return HttpApi.getInstance().parserArray(ReportVo.class,
					"report/getReportRealTime", 
					new BsoftNameValuePair("sn",loginUser.sn),
					new BsoftNameValuePair("id", loginUser.id),
					new BsoftNameValuePair("hosid", hospitalResult.index),
					new BsoftNameValuePair("username", username),
					new BsoftNameValuePair("oddnumber", oddnumber));
		}
		
		@Override
		protected void onPostExecute(ResultModel<ArrayList<ReportVo>> result) {
			super.onPostExecute(result);
			if (result != null) {
				// Statue 1 with rows opens the result screen, and statue 1 with no rows shows the
				// fail dialog. Any other statue shows the server's message through showToast, and
				// a null result shows a generic load-failure toast.
				if (result.statue == 1) {
					if (result.list != null&&result.list.size()>0) {
						Intent intent=new Intent(RealTimeReportActivity.this,RealTimeReportResultActivity.class);
						// The result screen shows these rows directly, and the name and number let
						// it repeat the same query.
						intent.putExtra("result_list", result.list);
						intent.putExtra("hosid", hospitalResult.index);
						intent.putExtra("username", username);
						intent.putExtra("oddnumber", oddnumber);
						startActivity(intent);
					} else {
						showFailDialog();
					}
				}else{
					result.showToast(baseContext);
				}
			}else{
				Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
			}
			
			actionBar.endTitleRefresh();
		}
	}
	
	/** The hospitals that give out reports, offered for choice by DicActivity. */
	private class HosTask extends AsyncTask<Void, Void, ResultModel<ArrayList<HosVo>>> {

		@Override
		protected ResultModel<ArrayList<HosVo>> doInBackground(Void... params) {
			return HttpApi.getInstance().parserArray(HosVo.class, "report/getHospitals",
					new BsoftNameValuePair("sn", loginUser.sn),
					new BsoftNameValuePair("id", loginUser.id));
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<HosVo>> result) {
			super.onPostExecute(result);
			// Each HosVo becomes a ChoiceItem of id and title, so the id is what later travels as
			// hosid. Statue 1 with a null list falls through to the showToast branch.
			if (result != null && result.statue == 1 && result.list != null) {
				ArrayList<ChoiceItem> hospitals = new ArrayList<ChoiceItem>();
				for (HosVo hos : result.list) {
					hospitals.add(new ChoiceItem(hos.id, hos.title));
				}
				Intent intent = new Intent(baseContext, DicActivity.class);
				intent.putExtra("title", "医院");
				intent.putExtra("data", hospitals);
				intent.putExtra("result", hospitalResult);
				intent.putExtra("action", "com.dallavan.community.pub.realtime.record.hos");
				startActivity(intent);
			} else if (result != null) {
				result.showToast(baseContext);
			} else {
				Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * This field initializer runs before onCreate, so the receiver already exists when
	 * registerReceiver is called.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.dallavan.community.pub.realtime.record.hos".equals(intent.getAction())) {
				// The hospital branch writes the chosen name into text1, which the submit check
				// tests, and turns the text black to mark it as picked.
				hospitalResult = (ChoiceItem) intent.getSerializableExtra("result");
				text1.setText(hospitalResult.itemName);
				text1.setTextColor(Color.BLACK);
			}
			if ("com.dallavan.community.pub.realtime.record.type".equals(intent.getAction())) {
				recordTypeResult = (ChoiceItem) intent.getSerializableExtra("result");
				if (recordTypeResult != null) {
					// Only indexes "1" and "2" change the label. Any other index is stored but
					// leaves text2 as it was.
					if("1".equals(recordTypeResult.index)){
						text2.setText("检验报告");
					text2.setTextColor(Color.BLACK);
					}else if("2".equals(recordTypeResult.index)){
						text2.setText("检查报告");
						text2.setTextColor(Color.BLACK);
					}
				}
			}
		}
	};
	
}
