/*
 * Shows the signed-in user's medical records under a profile summary header, grouped by date,
 * hospital or disease as picked in a drop-down popup. A user with no ID card number gets a toast
 * and is sent to the profile screen, and this screen closes without loading. Otherwise every
 * reload builds a fresh GetDataTask, which reads lookType, calls the matching server list and
 * refills the adapter. Reloads come from onCreate, pull-to-refresh, a new grouping, the error
 * retry button or the record broadcast. The loading, error and empty panels sit inside the header
 * view, and onDestroy cancels the last task and unregisters the receiver.
 */
package com.dallavan.community.pub.activity.my.record;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.dialog.AlertDialog;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.adapter.MyRecordAdapter;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.activity.my.info.MyInfoActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.record.MyRecordVo;
import com.dallavan.community.pub.util.DateUtil;

import java.util.ArrayList;

/**
 * 我的档案
 */
public class MyRecordActivity extends BaseActivity implements WaterDropListView.IWaterDropListViewListener
{
	WaterDropListView waterDropListView;
	MyRecordAdapter adapter;
	View headerView;
	/**
	 * Holds only the most recently started load; each reload overwrites it, so onDestroy can
	 * cancel only that last task.
	 */
	GetDataTask getDataTask;
	LinearLayout bottom;
	AlertDialog dialog;
	/**
	 * Built on the first showWindow call and reused afterwards, so its three option listeners are
	 * created once.
	 */
	PopupWindow popupWindow;
	LayoutInflater mLayoutInflater;
	int lookType = 1;//1为按时间分类，2为按机构分类，3为按疾病分类
	TextView lookname;
	/**
	 * Set true after a load that returns at least one row; nothing in this class sets it back to
	 * false.
	 */
	boolean firstLoad=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_waterlist_nodriver);
		// With no ID card number, finish ends the screen before any view setup, receiver
		// registration or load, so the receiver is never registered in this case.
		if(StringUtil.isEmpty(loginUser.idcard)){
			Toast.makeText(baseContext, "证件号码还未填写，请先完善才能查看档案信息！", Toast.LENGTH_SHORT).show();
			Intent intent=new Intent(baseContext,MyInfoActivity.class);
			startActivity(intent);
			finish();
		}else{
			// The inflater must exist before findView, because setHeaderView inflates the header
			// with it.
			mLayoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			findView();
			setClick();
			// Listening for the record action lets another screen ask this list to reload;
			// isReceiver marks that onDestroy must unregister it.
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.dallavan.community.pub.my.record");
			registerReceiver(broadcastReceiver, filter);
			isReceiver=true;
			// The first load uses lookType 1, the date grouping.
			getDataTask = new GetDataTask();
			getDataTask.execute();
		}
	}

	void setClick()
	{
		
	}
	
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Each matching broadcast starts a new load in whatever grouping is currently
			// selected.
			if ("com.dallavan.community.pub.my.record".equals(intent.getAction()))
			{
				getDataTask = new GetDataTask();
				getDataTask.execute();
			}
		}
	};

	@Override
	public void findView()
	{
		findActionBar();
		actionBar.setTitle("我的档案");
		actionBar.setBackAction(new BsoftActionBar.Action()
		{
			
			@Override
			public void performAction(View view)
			{
				back();
			}
			
			@Override
			public int getDrawable()
			{
				return R.drawable.btn_back;
			}
		});
		actionBar.setRefreshTextView("上传病历",new BsoftActionBar.Action(){

			@Override
			public int getDrawable() {
				return R.drawable.btn_add;
			}

			@Override
			public void performAction(View view) {
				Intent intent=new Intent(baseContext, MyRecordAddActivity.class);
				startActivity(intent);
			}

		});
		// The header must be inflated before addHeaderView below and before any task runs, because
		// the loading, error and empty panels the task toggles are inside it.
		setHeaderView();
		bottom = (LinearLayout) findViewById(R.id.bottom);
		adapter = new MyRecordAdapter(this);
		waterDropListView = (WaterDropListView) findViewById(R.id.waterDropListView);
		waterDropListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		waterDropListView.addHeaderView(headerView);
		waterDropListView.setAdapter(adapter);
		waterDropListView.setWaterDropListViewListener(this);
		// Only pull-to-refresh is enabled; each task replaces the whole list, so onLoadMore has
		// nothing to do.
		waterDropListView.setPullLoadEnable(false);
	}

	void setHeaderView()
	{
		headerView = mLayoutInflater.inflate(R.layout.myrecord_header, null);
		lookname=(TextView) headerView.findViewById(R.id.lookname);
		headerView.findViewById(R.id.lookbutton).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				showWindow(v);
			}
			
		});
		if (!StringUtil.isEmpty(loginUser.header))
		{
			((RoundImageView) headerView.findViewById(R.id.header)).setImageUrl(
					HttpApi.getImageUrl(loginUser.header, 2), 2, R.drawable.avatar_none);
		}
		else
		{
			((RoundImageView) headerView.findViewById(R.id.header)).setImageResource(R.drawable.avatar_none);
		}
		((TextView) headerView.findViewById(R.id.name)).setText(loginUser.realname);
		// Example: sexcode 1, an age of 30, blood type A and rhbloodinfo 1 give "男   30岁   A
		// RH阴性"; any sexcode above 0 other than 1 gives 女.
		StringBuffer sb = new StringBuffer();
		if (loginUser.sexcode > 0)
		{
			sb.append(loginUser.sexcode == 1 ? "男" : "女").append("   ");
		}
		if (loginUser.birthdate > 0)
		{
			sb.append(DateUtil.getAge(loginUser.birthdate)).append("岁   ");
		}
		// Without demographic data the allergy text and lifestyle icons keep their layout
		// defaults.
		if(application.getDemographicinfoVo()!=null){
			sb.append(application.getDemographicinfoVo().bloodinfo== null?"":application.getDemographicinfoVo().bloodinfo).append("   ");//血型
			sb.append(application.getDemographicinfoVo().rhbloodinfo== 1?"RH阴性":"");//RH血型
			((TextView) headerView.findViewById(R.id.drugallergens)).setText("过敏史："+(application.getDemographicinfoVo().drugallergens== null?"无":application.getDemographicinfoVo().drugallergens));//过敏药物
			// Each lifestyle icon is shown only for its known codes and is set to GONE otherwise,
			// so the row closes up instead of leaving blank slots.
			if(application.getDemographicinfoVo().drink== 1){
				((ImageView) headerView.findViewById(R.id.drink)).setImageResource(R.drawable.lifestyle_drink);
			}else{
				((ImageView) headerView.findViewById(R.id.drink)).setVisibility(View.GONE);
			}
			// Eating habit codes 1 to 5 each map to their own picture; any other value hides the
			// icon.
			if(application.getDemographicinfoVo().eatEhabit== 1){
				((ImageView) headerView.findViewById(R.id.eat)).setImageResource(R.drawable.lifestyle_eat1);
			}else if(application.getDemographicinfoVo().eatEhabit== 2){
				((ImageView) headerView.findViewById(R.id.eat)).setImageResource(R.drawable.lifestyle_eat2);
			}else if(application.getDemographicinfoVo().eatEhabit== 3){
				((ImageView) headerView.findViewById(R.id.eat)).setImageResource(R.drawable.lifestyle_eat3);
			}else if(application.getDemographicinfoVo().eatEhabit== 4){
				((ImageView) headerView.findViewById(R.id.eat)).setImageResource(R.drawable.lifestyle_eat4);
			}else if(application.getDemographicinfoVo().eatEhabit== 5){
				((ImageView) headerView.findViewById(R.id.eat)).setImageResource(R.drawable.lifestyle_eat5);
			}else{
				((ImageView) headerView.findViewById(R.id.eat)).setVisibility(View.GONE);
			}
			if(application.getDemographicinfoVo().smoke== 1){
				((ImageView) headerView.findViewById(R.id.smoke)).setImageResource(R.drawable.lifestyle_smoke);
			}else{
				((ImageView) headerView.findViewById(R.id.smoke)).setVisibility(View.GONE);
			}
			if(application.getDemographicinfoVo().train== 1){
				((ImageView) headerView.findViewById(R.id.train)).setImageResource(R.drawable.lifestyle_train);
			}else{
				((ImageView) headerView.findViewById(R.id.train)).setVisibility(View.GONE);
			}
		}
		((TextView) headerView.findViewById(R.id.info)).setText(sb.toString());
	}
	
	private void showWindow(View parent) {

		if (popupWindow == null) {
			final View view = mLayoutInflater.inflate(R.layout.myrecord_look_popup, null);
			((TextView) view.findViewById(R.id.text1)).setTextColor(getResources().getColor(R.color.blue));
			view.findViewById(R.id.text1).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v){
					// Picking the grouping already shown only closes the popup; a different one
					// updates lookType, recolours the three options, relabels the header and
					// reloads.
					if(1!=lookType){
						lookType=1;
						((TextView) view.findViewById(R.id.text1)).setTextColor(getResources().getColor(R.color.blue));
						((TextView) view.findViewById(R.id.text2)).setTextColor(getResources().getColor(R.color.white));
						((TextView) view.findViewById(R.id.text3)).setTextColor(getResources().getColor(R.color.white));
						lookname.setText("时间分类");
						getDataTask = new GetDataTask();
						getDataTask.execute();
					}
					popupWindow.dismiss();
				}
			});
			view.findViewById(R.id.text2).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(2!=lookType){
						lookType=2;
						((TextView) view.findViewById(R.id.text1)).setTextColor(getResources().getColor(R.color.white));
						((TextView) view.findViewById(R.id.text2)).setTextColor(getResources().getColor(R.color.blue));
						((TextView) view.findViewById(R.id.text3)).setTextColor(getResources().getColor(R.color.white));
						lookname.setText("机构分类");
						getDataTask = new GetDataTask();
						getDataTask.execute();
					}
					popupWindow.dismiss();
				}
				
			});
			view.findViewById(R.id.text3).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(3!=lookType){
						lookType=3;
						((TextView) view.findViewById(R.id.text1)).setTextColor(getResources().getColor(R.color.white));
						((TextView) view.findViewById(R.id.text2)).setTextColor(getResources().getColor(R.color.white));
						((TextView) view.findViewById(R.id.text3)).setTextColor(getResources().getColor(R.color.blue));
						lookname.setText("疾病分类");
						getDataTask = new GetDataTask();
						getDataTask.execute();
					}
					popupWindow.dismiss();
				}
			});
			// The window is focusable, and with the transparent background set below, a tap
			// outside it dismisses it.
			popupWindow =  new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

		}
		// These settings are reapplied on every show, not only when the window is first built.
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0);// 实例化一个透明的ColorDrawable
		popupWindow.setBackgroundDrawable(dw);// 设置弹出窗体的背景
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

			}
		});
		// The popup drops down under the tapped look button passed in as parent.
		popupWindow.showAsDropDown(parent);
	}

	@Override
	public void onRefresh()
	{
		getDataTask = new GetDataTask();
		getDataTask.execute();
	}

	@Override
	public void onLoadMore()
	{
	}

	/**
	 * Runs one fetch of the list for the grouping captured in type and drives the header panels
	 * and refresh indicators around it.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<MyRecordVo>>>
	{
		/** The category selected when the task was made; a later pick doesn't change its rows. */
		final int type = lookType;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// Both spinners started here are stopped at the end of onPostExecute, whatever the
			// result.
			actionBar.startTitleRefresh();
			showMyLoadingView();
		}

		@Override
		protected ResultModel<ArrayList<MyRecordVo>> doInBackground(Void... params)
		{
			ResultModel<ArrayList<MyRecordVo>> resultModel=null;
			// lookType only takes 1, 2 or 3 in this class; any other value would leave resultModel
			// null and end in the error panel.
			switch (type){
			case 1:
				//按时间分类
				resultModel=HttpApi.getInstance().parserArray(MyRecordVo.class,"auth/opt/list/date",new BsoftNameValuePair("id",loginUser.id),new BsoftNameValuePair("sn",loginUser.sn));
				break;
			case 2:
				//按机构分类
				resultModel=HttpApi.getInstance().parserArray(MyRecordVo.class,"auth/opt/list/hospital",new BsoftNameValuePair("id",loginUser.id),new BsoftNameValuePair("sn",loginUser.sn));
				break;
			case 3:
				//按疾病分类
				resultModel=HttpApi.getInstance().parserArray(MyRecordVo.class,"auth/opt/list/disease",new BsoftNameValuePair("id",loginUser.id),new BsoftNameValuePair("sn",loginUser.sn));
				break;
			}
			return resultModel;
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<MyRecordVo>> result)
		{
			super.onPostExecute(result);
			// The list is emptied before the result is checked, so a failure or an empty reply
			// leaves no rows. The adapter is given the category the rows were fetched for.
			adapter.clear(type);
			if (result != null)
			{
				
				// Status -6 means access is refused: a dialog shows the server message, or a
				// default one when it is empty, and its button closes this screen.
				if (result.statue == -6)
				{
					dialog = new AlertDialog(baseContext).build(false, getDialogWidth()).message(StringUtil.isEmpty(result.message) ? "当前模块你无权限可访问!" : result.message)
							.color(R.color.actionbar_bg).setButton("确定", new View.OnClickListener()
							{

								@Override
								public void onClick(View v)
								{
									dialog.dismiss();
									finish();
								}
							});
					dialog.show();
				}else if(result.statue==1){
					// Status 1 is success; a null or empty list shows the empty panel rather than
					// the error panel.
					if (result.list != null && result.list.size() > 0)
					{
						adapter.addData(result.list, type);
						firstLoad=true;
						removeMyView();
					}
					else
					{
						// 没有数据
						showMyEmptyView();
					}
					
				}else{
					// Any status other than -6 or 1, like a null result, shows the error panel.
					showMyErrorView();
				}
			}
			else
			{
				showMyErrorView();
			}
			// Stopping the pull refresh in every branch ensures the pull header always retracts.
			waterDropListView.stopRefresh();
			actionBar.endTitleRefresh();
		}
	}

	/**
	 * Each of the four panel methods sets all three panels, so the last one called fully decides
	 * which panel, if any, is visible.
	 */
	void showMyLoadingView()
	{
		headerView.findViewById(R.id.loadingLay).setVisibility(View.VISIBLE);
		headerView.findViewById(R.id.errorLay).setVisibility(View.GONE);
		headerView.findViewById(R.id.emptyLay).setVisibility(View.GONE);
	}


	void showMyErrorView()
	{
		headerView.findViewById(R.id.loadingLay).setVisibility(View.GONE);
		headerView.findViewById(R.id.errorLay).setVisibility(View.VISIBLE);
		headerView.findViewById(R.id.emptyLay).setVisibility(View.GONE);
		// The retry listener is set again each time the error panel shows, replacing the previous
		// one, and reloads in the current grouping.
		headerView.findViewById(R.id.buttonError).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				getDataTask = new GetDataTask();
				getDataTask.execute();
			}
		});
	}

	void showMyEmptyView()
	{
		headerView.findViewById(R.id.loadingLay).setVisibility(View.GONE);
		headerView.findViewById(R.id.errorLay).setVisibility(View.GONE);
		headerView.findViewById(R.id.emptyLay).setVisibility(View.VISIBLE);
	}

	/**
	 * Hides all three panels once rows have loaded, leaving just the profile summary above the
	 * list.
	 */
	void removeMyView()
	{
		headerView.findViewById(R.id.loadingLay).setVisibility(View.GONE);
		headerView.findViewById(R.id.errorLay).setVisibility(View.GONE);
		headerView.findViewById(R.id.emptyLay).setVisibility(View.GONE);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Only the task in getDataTask is cancelled; an earlier task that is still running is not.
		AsyncTaskUtil.cancelTask(getDataTask);
		// isReceiver is checked because the ID card branch of onCreate never registers the
		// receiver, and setting broadcastReceiver to null stops a second unregister.
		if (broadcastReceiver != null&&isReceiver)
		{
			unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
		}
	}
	
}
