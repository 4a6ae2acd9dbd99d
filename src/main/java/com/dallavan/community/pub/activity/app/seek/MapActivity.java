/*
 * Shows one hospital on a Baidu map: centred at zoom 18 with a marker, and its title, distance and
 * address on the screen. The go button opens RouteActivity with the hospital's coordinates. The
 * HosVo comes either ready-made in the "vo" extra or, when that is absent, from GetTask, which
 * fetches it by the "oid" extra. initView needs a non-null vo, so it runs either at once or only
 * after a successful fetch. The MapView's resume, pause and destroy calls follow the activity's
 * lifecycle.
 */
package com.dallavan.community.pub.activity.app.seek;

import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.dialog.ProgressDialog;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.dallavan.community.pub.AppApplication;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.activity.common.RouteActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.my.HosVo;

public class MapActivity extends BaseActivity{
	public TextView title, distance, address;
	// 定位相关
	MapView mMapView = null;
	BaiduMap mBaidumap = null;
	public LinearLayout go;
	RelativeLayout searchLay;
	GetTask task;
	/**
	 * Defaults to 0 when the intent carries no "oid" extra; the detail request is then sent with
	 * "0".
	 */
	long oid;
	public TextView searchText;
	ImageView back;
	ProgressDialog progressDialog;
	
	HosVo vo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map);
		
		mMapView = (MapView) findViewById(R.id.map);
		mBaidumap = mMapView.getMap();
		mBaidumap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		
		findView();
		vo=(HosVo) getIntent().getSerializableExtra("vo");
		if (vo != null) {
			initView();
		} else {
			oid=getIntent().getLongExtra("oid", 0);
			task=new GetTask();
			task.execute();
		}
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * Requires vo to be set, since setClick and the map position both read it.
	 */
	void initView(){
		setClick();
		
		// 设置中心点和缩放
		LatLng point=new LatLng(vo.latitude, vo.longitude);

		MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(18).build();
		// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		// 改变地图状态
		mBaidumap.setMapStatus(mMapStatusUpdate);
		
		// 构建Marker图标
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
		// 构建MarkerOption，用于在地图上添加Marker
		OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
		// 在地图上添加Marker，并显示
		mBaidumap.addOverlay(option);
	}
	
	/**
	 * 两个经纬度之间的距离计算
	 * 
	 * @param lat_a 纬度1
	 * @param lng_a 经度1
	 * @param lat_b 纬度2
	 * @param lng_b 经度2
	 * @return 距离：单位为“公里”，保留两位小数
	 */
	public double getDistance(double lat_a, double lng_a, double lat_b, double lng_b) {
		// Location.distanceBetween writes the distance in metres into results[0]. Dividing by 1000
		// gives kilometres, and rounding to two places goes through a formatted string. For
		// example, 1234.5 m gives 1.2345, which becomes "1.23" and then 1.23.
		float[] results = { 0 };
		Location.distanceBetween(lat_a, lng_a, lat_b, lng_b, results);
		return Double.parseDouble(String.format("%.2f", results[0] / 1000));
	}
	
	/**
	 * When vo.distance renders as an empty string, the distance is computed from the application's
	 * last location, or replaced by a failure message if there is none. Otherwise vo.distance is
	 * taken as metres, so "2500" becomes "2.50KM".
	 */
	String getDistanceStr() {
		String distanceStr = "";
		
		if (StringUtil.isEmpty(String.valueOf(vo.distance))) {
			// 计算距离
			if (application.getLocation() != null) {
				distanceStr = getDistance(application.getLocation().getLatitude(),
						application.getLocation().getLongitude(), vo.latitude, vo.longitude)+"KM";
			} else {
				distanceStr = "定位失败";
			}
		} else {
			// 手机端距离 除1000
			distanceStr=String.format("%.2f",Float.valueOf(vo.distance)/1000)+"KM";
		}
		return distanceStr;
	}
	
	
	/**
	 * Fills the header texts from vo and binds the go button. It runs inside initView, so it
	 * happens only once a hospital is known.
	 */
	void setClick(){
		title.setText(vo.title);
		distance.setText(getDistanceStr());
		address.setText(vo.address);

		searchText.setText(vo.title);
		
		go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MapActivity.this, RouteActivity.class);
				intent.putExtra("title", vo.title);
				intent.putExtra("latitude", vo.latitude);
				intent.putExtra("longitude", vo.longitude);
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void findView() {
		title = (TextView) findViewById(R.id.title);
		distance = (TextView) findViewById(R.id.distance);
		address = (TextView) findViewById(R.id.address);
		go = (LinearLayout) findViewById(R.id.go);
		searchLay = (RelativeLayout) findViewById(R.id.searchLay);
		back=(ImageView) findViewById(R.id.back);
		searchText = (TextView) findViewById(R.id.searchText);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the map view with the activity and cancels a detail request that may still be
		// pending.
		mMapView.onDestroy();
		AsyncTaskUtil.cancelTask(task);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}
	/**
	 * Fetches one hospital's details by oid, under a progress dialog that is 80% of the screen
	 * width. On success, meaning statue 1 with non-null data, it stores vo and calls initView;
	 * otherwise it shows the server's message or a load-failure toast.
	 */
	private class GetTask extends AsyncTask<Void, Void, ResultModel<HosVo>> {
 		@Override
 		protected void onPreExecute() {
 			super.onPreExecute();
 			if (progressDialog == null) {
 				progressDialog = new ProgressDialog(baseContext).build(false, AppApplication.getWidthPixels() * 80 / 100);
 				progressDialog.message("获取医院信息中...");
			}
 			progressDialog.show();
 		}
 		@Override
 		protected ResultModel<HosVo> doInBackground(Void... params) {
 			
 			return HttpApi.getInstance().parserData(HosVo.class, "auth/hos/detail", 
 					new BsoftNameValuePair("oid", String.valueOf(oid)),
 					new BsoftNameValuePair("id", loginUser.id),
 					new BsoftNameValuePair("sn", loginUser.sn));
 		}
 
 		@Override
 		protected void onPostExecute(ResultModel<HosVo> result) {
 			super.onPostExecute(result);
 			// The dialog is dismissed and nulled so that a later run of onPreExecute builds a
 			// fresh one.
 			if(progressDialog != null){
 				progressDialog.dismiss();
 				progressDialog = null;
 			}
 			if (result != null) {
 				if (result.statue == 1 && result.data != null) {
 					vo = result.data;
 					initView();
 				} else {
 					result.showToast(baseContext);
 				}
 			} else {
 				Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
 			}
 		}
 	}
}
