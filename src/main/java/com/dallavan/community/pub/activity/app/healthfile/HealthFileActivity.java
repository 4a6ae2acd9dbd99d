/*
 * Shows the logged-in user's health file: profile details, lifestyle icons, medical histories and
 * a switchable line chart of blood pressure, blood sugar and weight. onCreate sends a user with no
 * ID card number to MyInfoActivity and finishes; otherwise it builds the header, configures the
 * empty chart and starts GetDataTask. When the request succeeds with data, onPostExecute calls
 * setView, which stores the result in healthFileVo, fills the views, attaches the tab listeners
 * and draws the blood pressure chart. Tab clicks call getLineData, which reads healthFileVo, and
 * move the highlight tracked by indexCurrent through targetTextArrs. onDestroy cancels the task
 * held in the task field.
 */
package com.dallavan.community.pub.activity.app.healthfile;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.activity.my.info.MyInfoActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.healthfile.HealthFileIndex;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.XLabels;

import java.util.ArrayList;

//# 健康档案
public class HealthFileActivity extends BaseActivity {

	SimpleDraweeView header;// 用户头像
	// 绘制表格
	LineChart mChart;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.healthfile);
		
		// The ID card number is one of the request parameters in GetDataTask, so without it the
		// screen does nothing else. It shows a toast, opens the profile screen and finishes. In
		// that branch findView and the task never run, so task stays null.
		if(StringUtil.isEmpty(loginUser.idcard)){
            //没有证件号码的用户需先完善个人信息
			Toast.makeText(baseContext, "证件号码还未填写，请先完善才能查看报告信息！", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(baseContext, MyInfoActivity.class);
			startActivity(intent);
			finish();
		}else{
			mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			findView();
			// The task is kept in a field so that onDestroy can cancel it.
			task = new GetDataTask();
			task.execute();
		}
	}
	
	/**
	 * These are the three chart tabs: blood pressure, blood sugar and weight.
	 */
	TextView xueya,xuetang,tiz;
	/**
	 * This list is filled in setView in tab order, so a tab's position here equals the index
	 * passed to getLineData.
	 */
	ArrayList<TextView> targetTextArrs = new ArrayList<>();
	/**
	 * indexCurrent is the position of the highlighted tab in targetTextArrs. It starts at 0
	 * because setView first draws the blood pressure chart.
	 */
	int indexCurrent=0;
	LayoutInflater mLayoutInflater;
	@Override
	public void findView() {
		// findActionBar has to run before actionBar is used below.
		findActionBar();
		actionBar.setTitle("健康档案");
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
		xueya = (TextView) findViewById(R.id.xueya);
		xuetang = (TextView) findViewById(R.id.xuetang);
		tiz = (TextView) findViewById(R.id.tiz);
        //设置头像
		header = (SimpleDraweeView) findViewById(R.id.header);
		// 设置姓名
		if (!StringUtil.isEmpty(loginUser.realname)) {
			((TextView)findViewById(R.id.name)).setText(loginUser.realname);
		}
		// 设置头像
		if (!StringUtil.isEmpty(loginUser.header)) {
			// The avatar is loaded from the user's stored URI when there is one.
			header.setImageURI(Uri.parse(loginUser.header));
		} else {
			header.setImageURI(Uri.parse("res:///" + R.drawable.avatar_none));
		}

		// The chart is configured here with no data. Its series are supplied later by setView and
		// the tab listener.
		createChart();
	}

	//数据赋值
	void setView(HealthFileIndex vo) {
		// Stored first because getLineData() reads healthFileVo, and the click listeners attached
		// below call it.
		healthFileVo = vo;
		// Each profile field is written and made visible only when the response holds a value. An
		// absent value leaves the view as the layout defines it. The name from the response
		// replaces the login name set in findView.
		if (vo.userInfo != null) {
			if(!StringUtil.isEmpty(vo.userInfo.name)){
				((TextView) findViewById(R.id.name)).setText(vo.userInfo.name);
				findViewById(R.id.name).setVisibility(View.VISIBLE);
			}
			// An age of 0 or less counts as unknown, so the age view is not shown.
			if (vo.userInfo.age > 0) {
				((TextView) findViewById(R.id.age)).setText(vo.userInfo.age
						+ "岁");
				findViewById(R.id.age).setVisibility(View.VISIBLE);
			}
			if(!StringUtil.isEmpty(vo.userInfo.bloodType)){
				((TextView) findViewById(R.id.bloodType)).setText(vo.userInfo.bloodType);
				findViewById(R.id.bloodType).setVisibility(View.VISIBLE);
			}
			if(!StringUtil.isEmpty(vo.userInfo.profession)){
				((TextView) findViewById(R.id.profession)).setText("职业："+ vo.userInfo.profession);
				findViewById(R.id.profession).setVisibility(View.VISIBLE);
			}
			//生活方式
			if(vo.userInfo.lifeStyle!= null){
				// A lifestyle icon appears only when its flag equals 1. Any other value leaves
				// that view untouched.
				if(vo.userInfo.lifeStyle.drink == 1){
					((ImageView) findViewById(R.id.drink)).setImageResource(R.drawable.lifestyle_drink);
					findViewById(R.id.drink).setVisibility(View.VISIBLE);
				}
				if(vo.userInfo.lifeStyle.smoke == 1){
					((ImageView) findViewById(R.id.smoke)).setImageResource(R.drawable.lifestyle_smoke);
					findViewById(R.id.smoke).setVisibility(View.VISIBLE);
				}
				if(vo.userInfo.lifeStyle.train == 1){
					((ImageView) findViewById(R.id.train)).setImageResource(R.drawable.lifestyle_train);
					findViewById(R.id.train).setVisibility(View.VISIBLE);
				}
			}
		}
		// Allergy history gets a bare "无" when empty. Each of the other histories gets a coloured
		// label, a run of non-breaking spaces, then either the value or "无".
		if (vo.info != null) {
			if(!StringUtil.isEmpty(vo.info.allergicHistory)){
				((TextView) findViewById(R.id.allergicHistory)).setText(vo.info.allergicHistory);
			}else{
				((TextView) findViewById(R.id.allergicHistory)).setText("无");
			}
			if(!StringUtil.isEmpty(vo.info.diseaseHistory)){
				((TextView) findViewById(R.id.diseaseHistory)).setText(Html.fromHtml("<font color='#1fac8c'>疾病史&nbsp&nbsp&nbsp&nbsp&nbsp</font>" + vo.info.diseaseHistory));
			}else{
				((TextView) findViewById(R.id.diseaseHistory)).setText(Html.fromHtml("<font color='#1fac8c'>疾病史&nbsp&nbsp&nbsp&nbsp&nbsp</font>无"));
			}
			if(!StringUtil.isEmpty(vo.info.operationHistory)){
				((TextView) findViewById(R.id.operationHistory)).setText(Html.fromHtml("<font color='#1fac8c'>手术史&nbsp&nbsp&nbsp&nbsp&nbsp</font>" + vo.info.operationHistory));
			}else{
				((TextView) findViewById(R.id.operationHistory)).setText(Html.fromHtml("<font color='#1fac8c'>手术史&nbsp&nbsp&nbsp&nbsp&nbsp</font>无"));
			}
			if(!StringUtil.isEmpty(vo.info.transfusionHistory)){
				((TextView) findViewById(R.id.transfusionHistory)).setText(Html.fromHtml("<font color='#1fac8c'>输血史&nbsp&nbsp&nbsp&nbsp&nbsp</font>" + vo.info.transfusionHistory));
			}else{
				((TextView) findViewById(R.id.transfusionHistory)).setText(Html.fromHtml("<font color='#1fac8c'>输血史&nbsp&nbsp&nbsp&nbsp&nbsp</font>无"));
			}
			// Entries are joined with a separator and the trailing one is removed. For example,
			// ["a","b"] becomes "a;b;" and then "a;b". The size check keeps deleteCharAt from
			// running on an empty buffer, where index -1 would throw.
			if(vo.info.familyHistorys != null && vo.info.familyHistorys.size()>0){
				StringBuffer sb = new StringBuffer();
				for(String temp:vo.info.familyHistorys){
					sb.append(temp).append(";");
				}
				sb.deleteCharAt(sb.length() - 1);
				((TextView) findViewById(R.id.familyHistorys)).setText(Html.fromHtml("<font color='#1fac8c'>家族史&nbsp&nbsp&nbsp&nbsp&nbsp</font>" + sb));
			}else{
				((TextView) findViewById(R.id.familyHistorys)).setText(Html.fromHtml("<font color='#1fac8c'>家族史&nbsp&nbsp&nbsp&nbsp&nbsp</font>无"));
			}
			if(!StringUtil.isEmpty(vo.info.heredityHistory)){
				((TextView) findViewById(R.id.heredityHistory)).setText(Html.fromHtml("<font color='#1fac8c'>遗传史&nbsp&nbsp&nbsp&nbsp&nbsp</font>" + vo.info.heredityHistory));
			}else{
				((TextView) findViewById(R.id.heredityHistory)).setText(Html.fromHtml("<font color='#1fac8c'>遗传史&nbsp&nbsp&nbsp&nbsp&nbsp</font>无"));
			}
		}
		// Listeners are attached only once data has arrived, so a tab click can never reach
		// getLineData() before healthFileVo is set.
		xueya.setOnClickListener(onClickListener);
		xuetang.setOnClickListener(onClickListener);
		tiz.setOnClickListener(onClickListener);
		// The add order must match the indexes used in onClickListener and getLineData(): 0 is
		// blood pressure, 1 is blood sugar, 2 is weight.
		targetTextArrs.add(xueya);
		targetTextArrs.add(xuetang);
		targetTextArrs.add(tiz);
		// The first chart drawn is blood pressure, index 0, which matches the initial
		// indexCurrent.
		mChart.setData(getLineData(0));
		mChart.invalidate();
	}
	
	/**
	 * Each case acts only when the clicked tab is not already selected. It loads that tab's chart,
	 * resets the old tab to white with black text, updates indexCurrent, and then highlights the
	 * new tab. The old tab must be restyled before indexCurrent is overwritten. For example, with
	 * indexCurrent 0, tapping tiz draws getLineData(2), resets xueya, sets indexCurrent to 2 and
	 * highlights tiz.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.xueya:
				if(indexCurrent != 0){
					mChart.setData(getLineData(0));  
					mChart.invalidate(); 
					targetTextArrs.get(indexCurrent).setBackgroundResource(R.color.white);
					targetTextArrs.get(indexCurrent).setTextColor(getResources().getColor(R.color.black));
					indexCurrent = 0;
					targetTextArrs.get(indexCurrent).setBackgroundResource(R.drawable.healthfile_target_corners_p);
					targetTextArrs.get(indexCurrent).setTextColor(getResources().getColor(R.color.orange));
				}
				break;
			case R.id.xuetang:
				if(indexCurrent != 1){
					mChart.setData(getLineData(1));  
					mChart.invalidate(); 
					targetTextArrs.get(indexCurrent).setBackgroundResource(R.color.white);
					targetTextArrs.get(indexCurrent).setTextColor(getResources().getColor(R.color.black));
					indexCurrent = 1;
					targetTextArrs.get(indexCurrent).setBackgroundResource(R.drawable.healthfile_target_corners_p);
					targetTextArrs.get(indexCurrent).setTextColor(getResources().getColor(R.color.orange));
				}
				break;
			case R.id.tiz:
				if(indexCurrent != 2){
					mChart.setData(getLineData(2));
					mChart.invalidate(); 
					mChart.invalidate(); 
					targetTextArrs.get(indexCurrent).setBackgroundResource(R.color.white);
					targetTextArrs.get(indexCurrent).setTextColor(getResources().getColor(R.color.black));
					indexCurrent = 2;
					targetTextArrs.get(indexCurrent).setBackgroundResource(R.drawable.healthfile_target_corners_p);
					targetTextArrs.get(indexCurrent).setTextColor(getResources().getColor(R.color.orange));
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * The y axis is not forced to start at zero, so readings such as 120 to 140 fill the plot
	 * height. The border is drawn only on the left and bottom. Values and highlighting are hidden,
	 * and drag and pinch zoom stay enabled.
	 */
	void createChart(){
		mChart = (LineChart) findViewById(R.id.chart);
		mChart.setDrawUnitsInChart(true); 
		mChart.setStartAtZero(false);
		mChart.setDrawYValues(false);// 不显示数值
		mChart.setDrawBorder(true); 
		mChart.setBorderPositions(new BarLineChartBase.BorderPosition[]{BarLineChartBase.BorderPosition.LEFT,BarLineChartBase.BorderPosition.BOTTOM});
		XLabels xl = mChart.getXLabels();
		xl.setPosition(XLabels.XLabelPosition.BOTTOM);
		mChart.setDescription("");
		mChart.setNoDataTextDescription("无数据！");
		mChart.setDrawGridBackground(false);
		mChart.setDrawVerticalGrid(false);
		mChart.setHighlightEnabled(false);
		mChart.setTouchEnabled(true);
		mChart.setDragEnabled(true); 
		mChart.setScaleEnabled(true);
		mChart.setPinchZoom(true);
		mChart.setHighlightIndicatorEnabled(false);
		// The x-axis animation runs for 2000 ms.
		mChart.animateX(2000);
	}
	
	/**
	 * Builds the chart data for one tab: 0 gives four blood pressure series, 1 gives two blood
	 * sugar series and 2 gives one weight series. Any other index returns null. Each reading
	 * becomes an Entry at x-index i, and its value string is parsed with Float.valueOf, so a
	 * non-numeric value throws NumberFormatException. The x labels come from the dates of the
	 * first series only, and the other series are plotted against those same positions. Cases 1
	 * and 2 iterate their lists without a null check, so those lists must be present.
	 */
	public LineData getLineData(int index) {  
        ArrayList<String> X;
        ArrayList<Entry> listTz;
        ArrayList<Entry> listPbs;
        ArrayList<Entry> listFbs;
        ArrayList<Entry> listDLp;
        ArrayList<Entry> listDRp;
        ArrayList<Entry> listSLp;
        ArrayList<Entry> listSRp;
        LineDataSet setDLp;
        LineDataSet setDRp;
        LineDataSet setSLp;
        LineDataSet setSRp;
        LineDataSet setFbs;
        LineDataSet setPbs;
        LineDataSet setTz;
        ArrayList<LineDataSet> dataSets;
        LineData lineData = null;
        switch (index) {
		case 0:
			dataSets = new ArrayList<LineDataSet>();
			X = new ArrayList<String>();
			listSLp = new ArrayList<Entry>();
			// Systolic readings supply both the left-arm series and the x labels. For example, two
			// readings dated d0 and d1 with left values "120" and "125" give entries (120,0) and
			// (125,1) and labels [d0, d1].
			if(healthFileVo.spBloodPressures != null && healthFileVo.spBloodPressures.size()>0){
				for(int i=0;i<healthFileVo.spBloodPressures.size();i++){
					listSLp.add(new Entry(Float.valueOf(healthFileVo.spBloodPressures.get(i).value_left), i));
					X.add(healthFileVo.spBloodPressures.get(i).date);
				}
			}
			
			// The right-arm systolic series reuses the same indexes, so reading i lines up with
			// label i.
			listSRp = new ArrayList<Entry>();
			if(healthFileVo.spBloodPressures != null && healthFileVo.spBloodPressures.size()>0){
				for(int i=0;i<healthFileVo.spBloodPressures.size();i++){
					listSRp.add(new Entry(Float.valueOf(healthFileVo.spBloodPressures.get(i).value_right), i));
				}
			}
			// Diastolic readings come from a separate list but are placed at the same indexes.
			// Their i-th value is therefore drawn under the i-th systolic date.
			listDLp = new ArrayList<Entry>();
			if(healthFileVo.dpBloodPressures != null && healthFileVo.dpBloodPressures.size()>0){
				for(int i=0;i<healthFileVo.dpBloodPressures.size();i++){
					listDLp.add(new Entry(Float.valueOf(healthFileVo.dpBloodPressures.get(i).value_left), i));
				}
			}
			listDRp = new ArrayList<Entry>();
			if(healthFileVo.dpBloodPressures != null && healthFileVo.dpBloodPressures.size()>0){
				for(int i=0;i<healthFileVo.dpBloodPressures.size();i++){
					listDRp.add(new Entry(Float.valueOf(healthFileVo.dpBloodPressures.get(i).value_right), i));
				}
			}
			
			// All four series share the same line width, circle size and fill alpha. They differ
			// only in colour and legend label.
			setSLp = new LineDataSet(listSLp, "左收缩压");  
			setSLp.setColor(getResources().getColor(R.color.actionbar_bg));  
			setSLp.setCircleColor(getResources().getColor(R.color.actionbar_bg));  
			setSLp.setLineWidth(1f);  
			setSLp.setCircleSize(2f);  
			setSLp.setFillAlpha(65);  
			setSLp.setFillColor(getResources().getColor(R.color.actionbar_bg));  

			setSRp = new LineDataSet(listSRp, "右收缩压");  
			setSRp.setColor(getResources().getColor(R.color.yellow));  
			setSRp.setCircleColor(getResources().getColor(R.color.yellow));  
			setSRp.setLineWidth(1f);  
			setSRp.setCircleSize(2f);  
			setSRp.setFillAlpha(65);  
			setSRp.setFillColor(getResources().getColor(R.color.yellow));  
			
			setDLp = new LineDataSet(listDLp, "左舒张压");  
			setDLp.setColor(getResources().getColor(R.color.blue));  
			setDLp.setCircleColor(getResources().getColor(R.color.blue));  
			setDLp.setLineWidth(1f);  
			setDLp.setCircleSize(2f);  
			setDLp.setFillAlpha(65);  
			setDLp.setFillColor(getResources().getColor(R.color.blue));  

			setDRp = new LineDataSet(listDRp, "右舒张压");  
			setDRp.setColor(getResources().getColor(R.color.red));  
			setDRp.setCircleColor(getResources().getColor(R.color.red));  
			setDRp.setLineWidth(1f);  
			setDRp.setCircleSize(2f);  
			setDRp.setFillAlpha(65);  
			setDRp.setFillColor(getResources().getColor(R.color.red));  

			dataSets.add(setSLp);
			dataSets.add(setSRp);
			dataSets.add(setDLp);
			dataSets.add(setDRp);
			// The number of x labels equals the number of systolic readings.
			lineData = new LineData(X, dataSets);  
			break;
		case 1:
			dataSets = new ArrayList<LineDataSet>();
			X = new ArrayList<String>();
			listFbs = new ArrayList<Entry>();  
			// Fasting readings supply the x labels. Post-meal readings are plotted at the same
			// indexes.
			for(int i=0;i<healthFileVo.fbsBloodSugars.size();i++){
				listFbs.add(new Entry(Float.valueOf(healthFileVo.fbsBloodSugars.get(i).value), i));
				X.add(healthFileVo.fbsBloodSugars.get(i).date);
			}
			listPbs = new ArrayList<Entry>(); 
			for(int i=0;i<healthFileVo.pbsBloodSugars.size();i++){
				listPbs.add(new Entry(Float.valueOf(healthFileVo.pbsBloodSugars.get(i).value), i));
			}
			setFbs = new LineDataSet(listFbs, "空腹血糖");  
			setFbs.setColor(getResources().getColor(R.color.actionbar_bg));  
			setFbs.setCircleColor(getResources().getColor(R.color.actionbar_bg));  
			setFbs.setLineWidth(1f);  
			setFbs.setCircleSize(2f);  
			setFbs.setFillAlpha(65);  
			setFbs.setFillColor(getResources().getColor(R.color.actionbar_bg));  
			
			setPbs = new LineDataSet(listPbs, "餐后血糖");  
			setPbs.setColor(getResources().getColor(R.color.blue));  
			setPbs.setCircleColor(getResources().getColor(R.color.blue));  
			setPbs.setLineWidth(1f);  
			setPbs.setCircleSize(2f);  
			setPbs.setFillAlpha(65);  
			setPbs.setFillColor(getResources().getColor(R.color.blue));  
			dataSets.add(setFbs);
			dataSets.add(setPbs);
			lineData = new LineData(X, dataSets);  
			break;
		case 2:
			X = new ArrayList<String>();
			listTz = new ArrayList<Entry>();  
			// Weight dates become the x labels, and values are placed at index i.
			for(int i=0;i<healthFileVo.weights.size();i++){
				listTz.add(new Entry(Float.valueOf(healthFileVo.weights.get(i).value), i));
				X.add(healthFileVo.weights.get(i).date);
			}
			setTz = new LineDataSet(listTz, "体重");  
			setTz.setColor(getResources().getColor(R.color.actionbar_bg));  
			setTz.setCircleColor(getResources().getColor(R.color.actionbar_bg));  
			setTz.setLineWidth(1f);  
			setTz.setCircleSize(2f);  
			setTz.setFillAlpha(65);  
			setTz.setFillColor(getResources().getColor(R.color.actionbar_bg));  
			// With one series, the single-dataset constructor is used.
			lineData = new LineData(X, setTz);  
			break;
		default:
			break;
		}
        
        return lineData;  
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This cancels the request held in task. In the no-ID-card branch of onCreate, task was
		// never assigned.
		AsyncTaskUtil.cancelTask(task);
	}
	
	GetDataTask task;
	/**
	 * healthFileVo is written by setView and read by getLineData for every chart switch.
	 */
	HealthFileIndex healthFileVo;
	/**
	 * 获取数据
	 * 
	 */
	private class GetDataTask extends
			AsyncTask<Void, Void, ResultModel<HealthFileIndex>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The title refresh indicator starts here and is ended in onPostExecute on every
			// outcome.
			actionBar.startTitleRefresh();
		}

		@Override
		protected ResultModel<HealthFileIndex> doInBackground(Void... params) {
			// Runs off the main thread. It posts the login user's idcard, sn and id to the health
			// file endpoint and parses the reply into HealthFileIndex.
			return HttpApi.getInstance().parserData(HealthFileIndex.class,
					"auth/healthfile/index",
					new BsoftNameValuePair("idcard", loginUser.idcard),
					new BsoftNameValuePair("sn", loginUser.sn),
					new BsoftNameValuePair("id", loginUser.id));
		}

		@Override
		protected void onPostExecute(ResultModel<HealthFileIndex> result) {
			super.onPostExecute(result);
			// A statue of 1 means success. A successful reply with null data updates nothing and
			// shows no toast. A null result or any other statue shows the "加载失败" toast.
			if (result != null) {
				if(result.statue == 1){
					if (result.data != null) {
						setView(result.data);
					}
				}else{
					Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
			}
			actionBar.endTitleRefresh();
		}

	}
}
