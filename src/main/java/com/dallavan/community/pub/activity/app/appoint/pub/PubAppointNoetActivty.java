/*
 * Shows the user's appointment history and lets them cancel pending appointments. On start,
 * AppointValidateTask checks the health card stored in preferences. If the check passes, it saves
 * the returned auth code and starts GetDataTask, which loads appointments from 45 days ago to 14
 * days ahead into NoteAdapter. If it fails, the user is sent to BoundCardActivity and this screen
 * closes. A confirmed cancel runs CancelTask and, on success, SendMsgTask for an SMS notice.
 * Tapping a row's address area runs SearchTask to find the hospital by name and open
 * RouteActivity.
 */
package com.dallavan.community.pub.activity.app.appoint.pub;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.TPreferences;
import com.app.tanklib.dialog.AlertDialogWithButton;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.AppApplication;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseListActivity;
import com.dallavan.community.pub.activity.common.RouteActivity;
import com.dallavan.community.pub.activity.my.info.BoundCardActivity;
import com.dallavan.community.pub.api.HisConfig;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.my.HosValidateVo;
import com.dallavan.community.pub.model.my.HosVo;
import com.dallavan.community.pub.model.my.PubNoteVo;
import com.dallavan.community.pub.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class PubAppointNoetActivty extends BaseListActivity
{
	NoteAdapter adapter;
	GetDataTask task;
	CancelTask cancelTask;
	LayoutInflater mLayoutInflater;
	AppointValidateTask validateTask;
	/**
	 * Backing list for NoteAdapter; addData swaps in the list it is given, so this reference
	 * changes on every successful load.
	 */
	private List<PubNoteVo> dataList = new ArrayList<>();
	/**
	 * Shared hand-off slot: getView writes it for each row it binds, and SendMsgTask reads it when
	 * constructed, so CancelTask sets it just before creating that task.
	 */
	private PubNoteVo item;
	/**
	 * Stays null until AppointValidateTask succeeds; GetDataTask sends it as authCode.
	 */
	private String authcode;
	/**
	 * Captured once when the activity is created; getView compares cancelled rows' dates against
	 * this moment, not against the current time.
	 */
	private Calendar c = Calendar.getInstance();
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{ 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_ultralist_nodriver);
		mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		findView();
		// The list is not fetched here; GetDataTask starts only from the validation task's
		// onPostExecute, after the server accepts the card.
		validateTask = new AppointValidateTask();
		validateTask.execute();
	}
	
	@Override
	public void findView()
	{
		findActionBar();
		actionBar.setTitle("历史预约");
		actionBar.setBackAction(new BsoftActionBar.Action()
		{
			
			@Override
			public void performAction(View view)
			{
				finish();
			}
			
			@Override
			public int getDrawable()
			{
				return R.drawable.btn_back;
			}
		});
		adapter = new NoteAdapter();
		initListView(adapter);
	}
	
	/**
	 * Pull-to-refresh reloads the list with the stored authcode; it does not validate the card
	 * again.
	 */
	@Override
	public void onRefresh()
	{
		task = new GetDataTask();
		task.execute();
	}
	
	@Override
	public boolean isEmpty()
	{
		return adapter.getCount() == 0;
	}
	
	class NoteAdapter extends BaseAdapter
	{
		AlertDialogWithButton dialogWithButton;
		public NoteAdapter()
		{
			
		}
		
		/** 添加数据集，并且更新 */
		public void addData(List<PubNoteVo> msgs)
		{
			if (null != msgs)
			{
				dataList = msgs;
			}
			else
			{
				dataList = new ArrayList<>();
			}
			
			notifyDataSetChanged();
		}
		
		/**
		 * Appends to the current backing list; a null argument only triggers a redraw.
		 */
		public void addMoreData(List<PubNoteVo> msgs)
		{
			if (null != msgs)
			{
				dataList.addAll(msgs);
			}
			notifyDataSetChanged();
		}
		
		/** 添加一个Item，并且更新 */
		public void addData(PubNoteVo vo)
		{
			dataList.add(vo);
			notifyDataSetChanged();
		}
		
		/**
		 * The index must be valid for dataList, otherwise ArrayList.remove throws.
		 */
		public void remove(int index)
		{
			dataList.remove(index);
			notifyDataSetChanged();
		}
		
		public void changeStatue(int index)
		{
			// Only the field is changed and no redraw is triggered; CancelTask updates the visible
			// button itself, and a later rebind shows the row as cancelled (stat 1).
			dataList.get(index).stat = 1;
		}
		
		@Override
		public int getCount()
		{
			return dataList.size();
		}
		
		@Override
		public PubNoteVo getItem(int position)
		{
			return dataList.get(position);
		}
		
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		@Override
		public View getView(final int position, View contentView, ViewGroup parent)
		{
			final ViewHolder holder;
			// Inflates a row only when no recycled view is passed in; a recycled row reuses the
			// ViewHolder stored in its tag, so every field must be reset below for the new item.
			if (null == contentView)
			{
				holder = new ViewHolder();
				contentView = mLayoutInflater.inflate(R.layout.note_item, null);
				holder.hospname = contentView.findViewById(R.id.hospname);
				holder.docname = contentView.findViewById(R.id.docname);
				holder.deptype = contentView.findViewById(R.id.deptype);
				holder.timeperiod = contentView.findViewById(R.id.timeperiod);
				holder.addressLay = contentView.findViewById(R.id.addressLay);
				holder.name = contentView.findViewById(R.id.name);
				holder.statue = contentView.findViewById(R.id.statue);
				holder.num = contentView.findViewById(R.id.num);
				holder.bottomView =  contentView.findViewById(R.id.bottomView);
				contentView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) contentView.getTag();
			}
			// Overwrites the activity-wide item on every bind, so after scrolling it holds the
			// last row bound, not the row the user tapped.
			item = dataList.get(position);
			// keep the row's own item for the click handlers below
			final PubNoteVo rowItem = item;
			// The hospital name passes through StringUtil.getTextLimit with a limit of 14.
			holder.hospname.setText(StringUtil.getTextLimit(item.hosNm, 14));
			holder.docname.setText(item.docNm);
			holder.deptype.setText(item.proNm);
			holder.name.setText("就诊人   " + (StringUtil.isEmpty(item.patNm) ? "" : item.patNm));
			
			// The text is scheDate formatted as yyyy-MM-dd, then three spaces, then the start and
			// end times joined by a hyphen.
			holder.timeperiod.setText(DateUtil.dateFormate(item.scheDate , "yyyy-MM-dd")+"   "+item.scheStime+"-"+item.scheEtime);
			// Looks up the hospital by this row's name, not by the shared item, which may hold
			// another row by the time of the click.
			holder.addressLay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SearchTask searchTask = new SearchTask(rowItem.getHosNm());
					searchTask.execute();
				}
			});
			// stat 0 shows a working cancel button, stat 1 shows a grey label with no action, and
			// any other value hides the whole bottom bar.
			switch (item.stat)
			{
			case 0:
				holder.statue.setText("取消预约");
				holder.statue.setTextColor(baseContext.getResources().getColor(R.color.gray_text));
				holder.statue.setBackgroundResource(R.drawable.bigbut_white_linegray);
				holder.statue.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v)
					{
						
						// The dialog width is 80% of the screen width; on a 1080-pixel-wide screen
						// that is 1080 * 80 / 100 = 864 pixels.
						dialogWithButton = new AlertDialogWithButton(baseContext).build(true, AppApplication.getWidthPixels() * 80 / 100)
								.title("提示")
								.message("您确定要取消预约吗？")
								.color(R.color.actionbar_bg)
								.setPositiveButton("确定", new View.OnClickListener() {
									
			                        @Override
			                        public void onClick(View view) {
										// Passes the row's button and its position at bind time;
										// CancelTask reads the entry at that position from
										// dataList when it is constructed.
										cancel(holder.statue, position);
										dialogWithButton.dismiss();
			                        }
			                    })
			                    .setNegativeButton("取消");
						dialogWithButton.show();
					}
				});
				holder.bottomView.setVisibility(View.VISIBLE);
				break;
			case 1:
				// A cancelled entry whose date lies before the activity's creation time reads as
				// expired; otherwise it reads as cancelled.
				if (dataList.get(position).getScheDate().before(c.getTime())) {
					holder.statue.setText("已过期");
				} else {
					holder.statue.setText("已取消");
				}
				holder.statue.setTextColor(getResources().getColor(R.color.gray_text));
				holder.statue.setBackgroundResource(R.color.transparent);
				// a recycled row may still hold the cancel listener of a stat-0 item
				holder.statue.setOnClickListener(null);
				holder.bottomView.setVisibility(View.VISIBLE);
				break;
			default:
				holder.bottomView.setVisibility(View.GONE);
				break;
			}
			
			return contentView;
		}
		
		public class ViewHolder
        {
            public TextView hospname;
            public TextView docname;
            public TextView deptype;
            public TextView name;
            public RelativeLayout addressLay;
            public TextView timeperiod;
            public TextView num;
            public TextView statue;
            public LinearLayout bottomView;
			public TextView appointsource;
			public TextView createdatefmt;
			public TextView depname;
        }
		
		public String getCardStr(String idcard) {
			String ret = "";
			if (StringUtil.isEmpty(idcard)) return ret;
			if (idcard.length() <= 4) return ret;
			try {
				ret = idcard.substring(0, idcard.length() - 4) + "****";
			} catch (Exception e) {
			}
			return ret;
		}
		
		String getSource(int src, String jgmc) {
			String ret = jgmc;
			switch (src) {
			case 1:
				ret = "电话";
				break;
			case 2:
				ret = "web";
				break;
			case 3:
				ret = "app";
				break;
			case 4:
				ret = "微信";
				break;
			default:
				if (-1 != jgmc.indexOf("市")) {
					ret = jgmc.substring(jgmc.indexOf("市") + 1);
				}
				break;
			}
			return ret;
		}
	}
	
	/**
	 * Cancels the list task and the latest cancel task through AsyncTaskUtil after the base class
	 * finishes its own teardown.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		AsyncTaskUtil.cancelTask(task);
		AsyncTaskUtil.cancelTask(cancelTask);
	}
	
	/**
	 * Each call replaces the cancelTask field, so onDestroy reaches only the most recently started
	 * cancel.
	 */
	public void cancel(TextView view, int index)
	{
		cancelTask = new CancelTask(view, index);
		cancelTask.execute();
	}
	
	/** 获取预约列表 */
	private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<PubNoteVo>>>
	{
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			showLoadingView();
			actionBar.startTitleRefresh();
		}
		
		@Override
		protected ResultModel<ArrayList<PubNoteVo>> doInBackground(Void... params)
		{
			// Sends the auth code from validation, the card number stored under "mycard" in
			// preferences, and a booking-date window built by getksrq and getjsrq.
			return HttpApi.getInstance().parserArray(PubNoteVo.class, "auth/appoint/pub/listAppointment",

					new BsoftNameValuePair("authCode", authcode),
					new BsoftNameValuePair("userName", HisConfig.USER_NAME),
					new BsoftNameValuePair("host", ""),
					new BsoftNameValuePair("ip", ""),
					new BsoftNameValuePair("yljgdm", HisConfig.ORG_CODE),
					new BsoftNameValuePair("Jkkh", TPreferences.getInstance().getStringData("mycard")),
					new BsoftNameValuePair("Klx","0"),
					new BsoftNameValuePair("Pwd",""),
					new BsoftNameValuePair("kyyrq", getksrq()),
					new BsoftNameValuePair("eyyrq", getjsrq()),
					
					new BsoftNameValuePair("params", ""),
					new BsoftNameValuePair("id", loginUser.id),
					new BsoftNameValuePair("sn", loginUser.sn));
		}
		
		/**
		 * Start of the window: today minus 45 days, as yyyy-MM-dd. Calendar.add carries the change
		 * into earlier months or years when the day count runs past the start of the month.
		 */
		private String getksrq() {
			Calendar c = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			c.add(Calendar.DAY_OF_MONTH, -45);
			return sdf.format(c.getTime());
		}
		
		/**
		 * End of the window: today plus 14 days in the same format, again carrying into later
		 * months or years.
		 */
		private String getjsrq() {
			Calendar c = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			c.add(Calendar.DAY_OF_MONTH, 14);
			return sdf.format(c.getTime());
		}
		
		@Override
		protected void onPostExecute(ResultModel<ArrayList<PubNoteVo>> result)
		{
			super.onPostExecute(result);
			// A status of 1 with a non-empty list fills the adapter. A status of 1 with an empty
			// list shows the empty view. Any other status, or a null result, shows the error view.
			// The refresh indicators are ended in every case.
			if (null != result)
			{
				if (result.statue==1)
				{
					if (null != result.list && result.list.size() > 0)
					{
						viewHelper.restore();
						// Reverses the server's list in place before it becomes the adapter's
						// backing list, so rows appear in the opposite order to the response.
						Collections.reverse(result.list);
						adapter.addData(result.list);
					}
					else
					{
						showEmptyView();
					}
				}
				else
				{
					showErrorView();
				}
			}
			else
			{
				showErrorView();
			}
			actionBar.endTitleRefresh();
			frame.refreshComplete();
		}
	}
	private SendMsgTask sendMsgTask;
	/**
	 * Sends the SMS notice for a cancelled appointment; it only shows a toast and does not touch
	 * the list.
	 */
	private class SendMsgTask extends AsyncTask<Void, Object, ResultModel<HosValidateVo>>
	{
		// taken on the UI thread, before getView can overwrite the shared item
		final PubNoteVo vo = item;
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}
		
		@Override
		protected ResultModel<HosValidateVo> doInBackground(Void... args)
		{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// Uses the logged-in user's mobile number and the cancelled entry's date and start
			// time, with type fixed at "2".
			return HttpApi.getInstance().parserData(HosValidateVo.class,
					"auth/appoint/pub/sms/notification",
					new BsoftNameValuePair("mobile", loginUser.mobile),
					new BsoftNameValuePair("scheDate", sdf.format(vo.scheDate)),
					new BsoftNameValuePair("scheStime", vo.scheStime),
					new BsoftNameValuePair("type", "2"),
					new BsoftNameValuePair("id", loginUser.id),
					new BsoftNameValuePair("sn", loginUser.sn));
		}
		
		@Override
		protected void onPostExecute(ResultModel<HosValidateVo> result)
		{
			super.onPostExecute(result);
			// A status of 1 reports that the message was sent; any other status, or a null result,
			// reports that sending failed.
			if (null != result)
			{
				if (result.statue == 1) {
					Toast.makeText(baseContext, "取消预约消息发送成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(baseContext, "取消预约成功消息发送失败", Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				Toast.makeText(baseContext, "取消预约成功消息发送失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	/** 验证健康卡信息，成功后加载预约列表 */
	private class AppointValidateTask extends AsyncTask<Void, Object, ResultModel<HosValidateVo>>
	{
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			actionBar.startTitleRefresh();
			showLoadingView();
		}
		
		@Override
		protected ResultModel<HosValidateVo> doInBackground(Void... args)
		{
			// Sends the card number and password stored under "mycard" and "cardpwd" with userType
			// "1", using the fixed HisConfig.AUTH_CODE rather than a per-session code.
			return HttpApi.getInstance().parserData(HosValidateVo.class,
					"auth/loginValidate/validate",
					new BsoftNameValuePair("authCode", HisConfig.AUTH_CODE),
					new BsoftNameValuePair("userId", TPreferences.getInstance().getStringData("mycard")),
					new BsoftNameValuePair("password", TPreferences.getInstance().getStringData("cardpwd")),
					new BsoftNameValuePair("userType", "1"),
					new BsoftNameValuePair("params", ""),
					new BsoftNameValuePair("id", loginUser.id),
					new BsoftNameValuePair("sn", loginUser.sn));
		}
		
		@Override
		protected void onPostExecute(ResultModel<HosValidateVo> result)
		{
			super.onPostExecute(result);
			if (null != result)
			{
				// A server status of 1 is not enough: only a responseFlag of "1" proceeds to load
				// the list. Any other flag or status sends the user to bind a card and closes this
				// screen.
				if (result.statue == 1 )
				{
					if ("1".equals(result.data.responseFlag))
					{
						authcode = result.data.authCode;
						task = new GetDataTask();
						task.execute();
					}
					else
					{
						Toast.makeText(PubAppointNoetActivty.this, "请正确完善健康卡信息！", Toast.LENGTH_LONG).show();
						Intent intent = new Intent();
						intent.setClass(PubAppointNoetActivty.this, BoundCardActivity.class);
						startActivity(intent);
						finish();
					}
				}
				else
				{
					Toast.makeText(baseContext, "请正确完善健康卡信息", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.setClass(PubAppointNoetActivty.this, BoundCardActivity.class);
					startActivity(intent);
					finish();
				}
			}
			else
			{
				// A null result, such as a failed request, keeps the user here on the error view
				// instead of redirecting.
				showErrorView();
			}
			actionBar.endTitleRefresh();
		}
	}
	
	
	/**
	 * 取消任务
	 */
	private class CancelTask extends AsyncTask<Void, Void, ResultModel<NullModel>>
	{
		/**
		 * The row's status button, updated directly while the request runs and when it completes.
		 */
		TextView textView;
		int index;
		// the entry to cancel, taken now: a refresh may replace dataList before the request runs
		PubNoteVo vo;
		public CancelTask(TextView textView, int index)
		{
			this.textView = textView;
			this.index = index;
			this.vo = dataList.get(index);
		}
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// Placeholder label while the request runs; both failure branches set it back to the
			// cancel text.
			textView.setText("取消中...");
		}
		
		@Override
		protected ResultModel<NullModel> doInBackground(Void... params)
		{
			// Identifies the appointment by the captured entry's order number and patient name,
			// with the fixed HisConfig.AUTH_CODE.
			return HttpApi.getInstance().parserData(NullModel.class,
					"auth/appoint/pub/cancleAppointment",
					new BsoftNameValuePair("authCode", HisConfig.AUTH_CODE),
					new BsoftNameValuePair("userName", HisConfig.USER_NAME),
					new BsoftNameValuePair("host", ""),
					new BsoftNameValuePair("ip", ""),
					new BsoftNameValuePair("yljgdm", HisConfig.ORG_CODE),
					new BsoftNameValuePair("orderNo", vo.getOrdNo()),
					new BsoftNameValuePair("xm", vo.getPatNm()),
					new BsoftNameValuePair("params", ""),
					new BsoftNameValuePair("id", loginUser.id),
					new BsoftNameValuePair("sn", loginUser.sn));
		}
		
		@Override
		protected void onPostExecute(ResultModel<NullModel> result)
		{
			super.onPostExecute(result);
			if (null != result)
			{
				// On success, the button is changed to the grey cancelled style with no click
				// action, and the entry is marked stat 1, so both the visible row and later
				// rebinds agree.
				if (result.statue==1)
				{
					textView.setText("已取消");
					textView.setTextColor(getResources().getColor(R.color.gray_text));
					textView.setBackgroundResource(R.color.transparent);
					textView.setOnClickListener(null);
					adapter.changeStatue(index);
					// The SMS goes out once the cancel succeeded. SendMsgTask takes the shared item
					// field, which every getView call overwrites, so it is set to this row's item.
					item = vo;
					sendMsgTask = new SendMsgTask();
					sendMsgTask.execute();
				}
				else
				{
					// A non-success status shows the server's message through
					// ResultModel.showToast and restores the cancel label so the user can retry.
					result.showToast(baseContext);
					textView.setText("取消预约");
				}
			}
			else
			{
				// A null result shows a generic load-failure toast and restores the cancel label.
				Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
				textView.setText("取消预约");
			}
		}
	}ChoiceItem cityResult= new ChoiceItem("114247", "佛山市");
	/** 按名称查找医院并打开路线页面 */
	private class SearchTask extends AsyncTask<String, Void, ResultModel<ArrayList<HosVo>>>
	{
		/**
		 * The hospital name taken from the tapped row; it is sent as the search keyword and then
		 * compared against the returned titles.
		 */
		String keyword;
		
		public SearchTask(String keyword) {
			this.keyword = keyword;
		}
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}
		
		@Override
		protected ResultModel<ArrayList<HosVo>> doInBackground(String... params)
		{
			
			// Searches within the fixed cityResult region, in a single page of up to 1000 results.
			// The device location is sent when the application has one; otherwise longitude and
			// latitude are empty strings.
			return HttpApi.getInstance().parserArray(HosVo.class, "auth/hos/list",
					new BsoftNameValuePair("region", cityResult.index),
					new BsoftNameValuePair("iscity", "1"),
					new BsoftNameValuePair("keyword", keyword),
					new BsoftNameValuePair("longitude", application.getLocation() == null ? "" : application.getLocation().getLongitude() + ""),
					new BsoftNameValuePair("latitude", application.getLocation() == null ? "" : application.getLocation().getLatitude() + ""),
					new BsoftNameValuePair("start", "0"),
					new BsoftNameValuePair("length", "1000"),
					new BsoftNameValuePair("id", loginUser.id),
					new BsoftNameValuePair("sn", loginUser.sn));
		}
		
		@Override
		protected void onPostExecute(ResultModel<ArrayList<HosVo>> result)
		{
			super.onPostExecute(result);
			if (null != result)
			{
				if (result.statue==1)
				{
					// Scans every result and keeps the last one whose trimmed title equals the
					// trimmed keyword. With no exact match, or on any failure, nothing happens and
					// no message is shown.
					HosVo hosVo = null;
					if (null != result.list && result.list.size()>0)
					{
						for (int i = 0; i < result.list.size(); i++) {
							if (result.list.get(i).title.trim().equals(keyword.trim())) {
								hosVo = result.list.get(i);
							}
						}
						if (null != hosVo) {
							// Opens the route screen with the matched hospital's title and
							// coordinates.
							Intent intent = new Intent(PubAppointNoetActivty.this, RouteActivity.class);
							intent.putExtra("title", hosVo.title);
							intent.putExtra("latitude", hosVo.latitude);
							intent.putExtra("longitude", hosVo.longitude);
							startActivity(intent);
						}
					}
				}
			}
		}
	}
	
}
