/*
 * Shows a blood-sugar screen: the latest reading on a gauge and in text, the pre- and post-meal
 * target ranges, and a line chart of readings over a 1, 7, 14 or 30 day range loaded from the
 * server. onActivityCreated binds the views, wires the listeners and starts GetDataTask. Its
 * onPostExecute sorts and de-duplicates each range, stores the data and target, fills the texts
 * through setData and draws the one-day chart. The range buttons and the sugar-type dialog both
 * redraw through setChartData, so currentSugarList and currentSugarFormat must always describe the
 * range on screen. MonTarget events refresh the target texts, and MonDataVo events reload
 * everything.
 */
package com.dallavan.community.pub.activity.app.monitor2.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.doctor.fragment.BaseFragment;
import com.dallavan.community.pub.activity.app.monitor2.BaseInfoSettingActivity;
import com.dallavan.community.pub.activity.app.monitor2.SugarTypeDialog;
import com.dallavan.community.pub.activity.app.monitor2.view.SugarView;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.monitor2.MonAllVo;
import com.dallavan.community.pub.model.monitor2.MonBaseDataVo;
import com.dallavan.community.pub.model.monitor2.MonDataVo;
import com.dallavan.community.pub.model.monitor2.MonTarget;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.XLabels;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TreeSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class XTFragment extends BaseFragment {
	/**
	 * Full timestamp format, used for the latest reading's date text.
	 */
	SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * Hour:minute labels, used for the one-day chart.
	 */
	SimpleDateFormat dateFormat2 = new SimpleDateFormat("HH:mm");
	/**
	 * Month-day labels, used for the 7, 14 and 30 day charts.
	 */
	SimpleDateFormat dateFormat3 = new SimpleDateFormat("MM-dd");

	/**
	 * The range and label format now on screen, shared by the range listener and the sugar-type
	 * dialog, so that picking a type redraws the same range.
	 */
	SimpleDateFormat currentSugarFormat;
	/**
	 * -1 shows every reading. Any other value is compared with each reading's jsondata().sugartype
	 * in classifyDataList.
	 */
	int currentSugarType = -1;
	ArrayList<MonBaseDataVo> currentSugarList;

	TextView tvDate, tvValue, tvSugarCH, tvSugarCQ, tvSugarType;
	RadioButton btn1, btn7, btn14, btn30;
	ImageView ivGoal;
	SegmentedGroup segmentedGroup;
	LineChart mChart;
	SugarTypeDialog sugarTypeDialog;
	SugarView sugarView;

	/**
	 * The running load, cancelled when a new one starts and in onDestroy.
	 */
	GetDataTask mTask;
	/**
	 * Stays null until the first successful load; the range listener ignores clicks until then.
	 */
	MonAllVo data;
	MonTarget target;
	private int monitorType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_xt, container, false);
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle bundle = this.getArguments();
		// Without arguments monitorType keeps its default 0, and that value is still sent as the
		// request's monitortype.
		if (bundle != null)
			monitorType = bundle.getInt("monitorType");
		// findView must run first, because setListener attaches to the views it binds, and the
		// task's onPostExecute writes into them.
		findView();
		setListener();
		mTask = new GetDataTask();
		mTask.execute();
	}

	private void setListener() {
		segmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Before the first load there are no ranges to switch between.
				if (data == null)
					return;
				switch (checkedId) {
				// Each case stores the list and format before drawing, so a later sugar-type pick
				// redraws this range rather than an earlier one.
				case R.id.btn1:
					currentSugarList = data.day_1;
					currentSugarFormat = dateFormat2;
					setChartData(data.day_1, dateFormat2);
					break;
				case R.id.btn2:
					currentSugarList = data.day_7;
					currentSugarFormat = dateFormat3;
					setChartData(data.day_7, dateFormat3);
					break;
				case R.id.btn3:
					currentSugarList = data.day_14;
					currentSugarFormat = dateFormat3;
					setChartData(data.day_14, dateFormat3);
					break;
				case R.id.btn4:
					currentSugarList = data.day_30;
					currentSugarFormat = dateFormat3;
					setChartData(data.day_30, dateFormat3);
					break;
				default:
					break;
				}
			}
		});
		ivGoal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The goal screen opens only once a target has arrived, from a load or a MonTarget
				// event.
				if (target == null)
					return;
				Intent intent = new Intent(baseContext,
						BaseInfoSettingActivity.class);
				intent.putExtra("target", target);
				startActivity(intent);
			}
		});
		tvSugarType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sugarTypeDialog = new SugarTypeDialog();
				sugarTypeDialog.show(baseContext, MonDataVo.sugarList2,
						new SugarTypeDialog.OnItemClickListener() {
							@Override
							public void onItemClick(int position) {
								tvSugarType
										.setText(MonDataVo.sugarList2
												.get(position));
								// Dialog positions are shifted down by one. Position 0 becomes -1,
								// which shows everything; position 2 filters to sugartype 1.
								currentSugarType = position - 1;
								// Before any load currentSugarList is null; classifyDataList then
								// returns null and the chart is just cleared.
								setChartData(currentSugarList, currentSugarFormat);
							}
						});
			}
		});
	}

	@Override
	public void startHint() {
		// The isLoaded guard keeps repeated hints from registering this fragment twice; onDestroy
		// unregisters it.
		if (!isLoaded) {
			EventBus.getDefault().register(this);
			isLoaded = true;
		}
	}

	@Override
	public void endHint() {
	}

	void findView() {
		tvDate = (TextView) mainView.findViewById(R.id.tv_date);
		tvValue = (TextView) mainView.findViewById(R.id.tv_value);
		tvSugarCQ = (TextView) mainView.findViewById(R.id.tv_xt_cq);
		tvSugarCH = (TextView) mainView.findViewById(R.id.tv_xt_ch);
		tvSugarType = (TextView) mainView.findViewById(R.id.tv_sugar_type);
		ivGoal = (ImageView) mainView.findViewById(R.id.iv_goal);
		segmentedGroup = (SegmentedGroup)mainView.findViewById(R.id.segmented);
		btn1 = (RadioButton) mainView.findViewById(R.id.btn1);
		btn7 = (RadioButton) mainView.findViewById(R.id.btn2);
		btn14 = (RadioButton) mainView.findViewById(R.id.btn3);
		btn30 = (RadioButton) mainView.findViewById(R.id.btn4);
		sugarView = (SugarView) mainView.findViewById(R.id.sugar_view);
		segmentedGroup.setTintColor(
				getActivity().getResources().getColor(R.color.actionbar_bg));
		mChart = (LineChart) mainView.findViewById(R.id.chart);
		createChart();
	}

	/**
	 * Sets up the chart once. The no-data text appears whenever setChartData clears the chart.
	 */
	void createChart() {
		mChart.setDrawUnitsInChart(true);
		mChart.setStartAtZero(false);
		mChart.setDrawYValues(false);
		mChart.setDrawBorder(true);
		mChart.setBorderPositions(new BarLineChartBase.BorderPosition[] {BarLineChartBase.BorderPosition.LEFT,
				BarLineChartBase.BorderPosition.BOTTOM });
		XLabels xLabels = mChart.getXLabels();
		xLabels.setCenterXLabelText(false);
		xLabels.setPosition(XLabels.XLabelPosition.BOTTOM);
		xLabels.setAvoidFirstLastClipping(true);
		xLabels.setAdjustXLabels(true);
		mChart.setDescription("");
		mChart.setNoDataTextDescription("无数据，请添加");
		mChart.setHighlightEnabled(true);
		mChart.setTouchEnabled(true);
		mChart.setDragEnabled(true);
		mChart.setScaleEnabled(true);
		mChart.setPinchZoom(true);
		mChart.setHighlightIndicatorEnabled(false);
		mChart.animateX(2000);
	}

	/**
	 * Filters the list by the current sugar type, then rebuilds the chart with one label and one
	 * point per reading. An empty or missing result leaves the chart cleared.
	 */
	private void setChartData(ArrayList<MonBaseDataVo> dataList,SimpleDateFormat format) {
		ArrayList<MonBaseDataVo> list = classifyDataList(dataList);
		if (list == null || list.size() == 0) {
			mChart.clear();
			return;
		}
		
		mChart.clear();
		
		ArrayList<String> xVals = new ArrayList<String>();
		ArrayList<Entry> yVals1 = new ArrayList<Entry>();

		// The x position of each entry is its index in the list, so points are drawn in list
		// order. For example, one-day readings at 08:00, 12:30 and 19:00 give the labels "08:00",
		// "12:30" and "19:00" and the entries (value, 0), (value, 1) and (value, 2).
		for (int i = 0; i < list.size(); i++) {
			MonBaseDataVo sugar = list.get(i);
			xVals.add(format.format(new Date(sugar.adddate)));
			yVals1.add(new Entry((float)sugar.jsondata().sugar, i));
		}
		LineDataSet set1;
		set1 = new LineDataSet(yVals1, "血糖");

		set1.setColor(Color.parseColor("#fbc764"));
		set1.setCircleColor(Color.parseColor("#fbc764"));
		set1.setLineWidth(1f);
		set1.setCircleSize(2f);
		set1.setFillAlpha(65);
		set1.setFillColor(Color.BLACK);
		ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
		dataSets.add(set1);
		LineData data = new LineData(xVals, dataSets);

		mChart.setData(data);
		mChart.animateX(2000);
		mChart.invalidate();
	}

	/**
	 * Returns null for a null or empty input. With no filter it returns the input list itself;
	 * otherwise it returns a new list, which may be empty. setChartData treats an empty list like
	 * null.
	 */
	private ArrayList<MonBaseDataVo> classifyDataList(ArrayList<MonBaseDataVo> dataList) {
		if (dataList == null || dataList.size() == 0)
			return null;
		// -1 means no sugar type filter
		if (currentSugarType == -1)
			return dataList;
		ArrayList<MonBaseDataVo> list = new ArrayList<MonBaseDataVo>();
		for (MonBaseDataVo sugar : dataList) {
			if (sugar.jsondata().sugartype == currentSugarType) {
				list.add(sugar);
			}
		}
		return list;
	}

	private void setData() {
		// With no last reading (or no load yet) the gauge drops to 0 and the date and value texts
		// keep their old contents.
		if (data != null && data.last != null) {
			MonBaseDataVo last = data.last;
			// adddate is used as epoch milliseconds; java.sql.Date is a java.util.Date, so the
			// formatter accepts it.
			tvDate.setText(dateFormat1.format(new java.sql.Date(last.adddate)));
			tvValue.setText(String.valueOf(last.jsondata().sugar));
			sugarView.setValue((float) last.jsondata().sugar);
		} else {
			sugarView.setValue(0f);
		}
		// Without a target the range texts keep whatever they showed before.
		if (target != null) {
			// Both ranges start at minsugar. The pre-meal range ends at midsugar and the post-meal
			// range ends at maxsugar.
			tvSugarCQ.setText("餐前 " + String.valueOf(target.minsugar) + "-"
					+ String.valueOf(target.midsugar) + " mmol/L");
			tvSugarCH.setText("餐后 " + String.valueOf(target.minsugar) + "-"
					+ String.valueOf(target.maxsugar) + " mmol/L");
		}		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops any pending load and drops the EventBus registration made in startHint.
		AsyncTaskUtil.cancelTask(mTask);
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Runs on the main thread because setData writes to views.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onTarget(MonTarget target) {
		this.target = target;
		setData();
	}

	/**
	 * Main thread, because the new task must be created and executed from the UI thread.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onAdd(MonDataVo dataVo) {
		// Every newly added reading reloads all ranges. The earlier load, now stale, is cancelled,
		// and onDestroy cancels the new one.
		AsyncTaskUtil.cancelTask(mTask);
		mTask = new GetDataTask();
		mTask.execute();
	}

	private class GetDataTask extends
			AsyncTask<Void, Void, ResultModel<MonAllVo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ResultModel<MonAllVo> doInBackground(Void... params) {
			// Sends monitortype and the logged-in user's sn to the curve endpoint. A null return
			// is reported as a failed load in onPostExecute.
			return HttpApi.getInstance().parserData(
					MonAllVo.class,
					"auth/healthmonitor/curve",
					new BsoftNameValuePair("monitortype", String
							.valueOf(monitorType)), new BsoftNameValuePair(
							"sn", loginUser.sn));
		}

		/**
		 * Builds a copy in which every range has passed through a TreeSet. Each range is sorted by
		 * MonBaseDataVo's ordering, and readings that compare equal collapse into one. A null
		 * range becomes an empty list, so later code can read any range without a null check. The
		 * target and the last reading are copied over unchanged.
		 */
		private MonAllVo filter(MonAllVo vo) {
			MonAllVo newvo = new MonAllVo();
			newvo.mytarget = vo.mytarget;
			newvo.last = vo.last;
			TreeSet<MonBaseDataVo> ts1 = new TreeSet<MonBaseDataVo>(
					vo.day_1 == null ? new ArrayList<MonBaseDataVo>()
							: vo.day_1);
			TreeSet<MonBaseDataVo> ts2 = new TreeSet<MonBaseDataVo>(
					vo.day_7 == null ? new ArrayList<MonBaseDataVo>()
							: vo.day_7);
			TreeSet<MonBaseDataVo> ts3 = new TreeSet<MonBaseDataVo>(
					vo.day_14 == null ? new ArrayList<MonBaseDataVo>()
							: vo.day_14);
			TreeSet<MonBaseDataVo> ts4 = new TreeSet<MonBaseDataVo>(
					vo.day_30 == null ? new ArrayList<MonBaseDataVo>()
							: vo.day_30);
			TreeSet<MonBaseDataVo> ts5 = new TreeSet<MonBaseDataVo>(
					vo.day_365 == null ? new ArrayList<MonBaseDataVo>()
							: vo.day_365);
			newvo.day_1 = new ArrayList<MonBaseDataVo>(ts1);
			newvo.day_7 = new ArrayList<MonBaseDataVo>(ts2);
			newvo.day_14 = new ArrayList<MonBaseDataVo>(ts3);
			newvo.day_30 = new ArrayList<MonBaseDataVo>(ts4);
			newvo.day_365 = new ArrayList<MonBaseDataVo>(ts5);
			return newvo;
		}

		@Override
		protected void onPostExecute(ResultModel<MonAllVo> result) {
			super.onPostExecute(result);
			if (result != null) {
				// A statue of 1 means success. Any other status shows the model's own message.
				if (result.statue == 1) {
					if (result.data != null) {
						data = filter(result.data);
						// A response without a target keeps the one already held, which may have
						// come from an event.
						if (data.mytarget != null)
							target = data.mytarget;
						setData();
						// Each successful load points the current list back at the one-day series
						// with hour:minute labels, matching the chart drawn below and the button
						// checked again.
						segmentedGroup.check(R.id.btn1);
						currentSugarList = data.day_1;
						currentSugarFormat = dateFormat2;
						setChartData(data.day_1,dateFormat2);
					} else {
						Toast.makeText(baseContext, "数据为空", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					result.showToast(baseContext);
				}
			} else {
				// A null result is treated as a failed request.
				Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
