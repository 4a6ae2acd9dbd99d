/*
 * Plans a walking route with the Baidu map SDK, from the application's last known location to the
 * point in extras "latitude" and "longitude". It shows the distance, time, step instructions and
 * destination name "title". Without a location the screen reads "定位失败" and no search is made. When
 * a route comes back, the listener fills a RouteStepVo from the first route line and setView shows
 * it; if none comes back, it shows "未找到路线". onDestroy destroys search only when it was created.
 */
package com.dallavan.community.pub.activity.common;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.view.BsoftActionBar;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.model.RouteStepVo;

/**
 * 功能：路线。从当前位置步行到 extra "latitude"、"longitude" 所指地点（名称 "title"）的路线。
 */
public class RouteActivity extends BaseActivity {
	TextView distance, time, endtext;
	ListView listView;
	RoutePlanSearch search;
	RouteStepVo vo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route);
		findView();
		BDLocation location = application.getLocation();
		// Returning early leaves search null, which is why onDestroy checks it before destroying.
		if (location == null) {
			distance.setText("定位失败");
			return;
		}
		search = RoutePlanSearch.newInstance();
		search.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
			@Override
			public void onGetWalkingRouteResult(WalkingRouteResult result) {
				if (result == null || result.getRouteLines() == null || result.getRouteLines().isEmpty()) {
					distance.setText("未找到路线");
					return;
				}
				// Only the first of the returned route lines is shown.
				WalkingRouteLine line = result.getRouteLines().get(0);
				vo = new RouteStepVo();
				// The distance is in meters, shown as kilometers with two decimals: 1234 gives
				// "1.23".
				vo.distance = String.format("%.2f", line.getDistance() / 1000.0);
				// The duration is kept as text in seconds; setView parses it back into minutes.
				vo.time = String.valueOf(line.getDuration());
				for (WalkingRouteLine.WalkingStep step : line.getAllStep()) {
					vo.steps.add(step.getInstructions());
				}
				vo.endtext = getIntent().getStringExtra("title");
				setView();
			}
		});
		search.walkingSearch(new WalkingRoutePlanOption()
				.from(new LatLng(location.getLatitude(), location.getLongitude()))
				.to(new LatLng(getIntent().getDoubleExtra("latitude", 0), getIntent().getDoubleExtra("longitude", 0))));
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle(getIntent().getStringExtra("title"));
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
		distance = (TextView) findViewById(R.id.distance);
		time = (TextView) findViewById(R.id.time);
		endtext = (TextView) findViewById(R.id.endtext);
		listView = (ListView) findViewById(R.id.listView);
	}

	void setView() {
		distance.setText("全程" + vo.distance + "公里");
		// 不足一分钟按一分钟计
		time.setText("步行约" + Math.max(1, (Integer.parseInt(vo.time) + 59) / 60) + "分钟");
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, vo.steps));
		endtext.setText("终点：" + vo.endtext);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// search is null when there was no location, because onCreate returned before creating it.
		if (search != null) {
			search.destroy();
		}
	}
}
