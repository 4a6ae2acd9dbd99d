/*
 * Loads the user's ask-a-doctor status when the screen is created and shows one of three states:
 * free uses left, already paid until a date, or unpaid with a pay button. It also listens for the
 * payment broadcast sent by PayActivity, so a purchase made from here switches the screen to the
 * paid state without reloading. The receiver is registered in onCreate and unregistered in
 * onDestroy, which also cancels the load.
 */
package com.dallavan.community.pub.activity.app.reception;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.WebActivity;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.activity.my.info.MyInfoActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.app.AppointVo;
import com.dallavan.community.pub.util.DateUtil;

public class  ReceptionActivity extends BaseActivity {

	GetDataTask task;

	TextView text,submit,protocol;
	LinearLayout protocolLay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appoint);
		findView();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dallavan.community.pub.app.appoint");
		// The receiver is registered before the load task starts, so a broadcast arriving during
		// loading is still handled.
		registerReceiver(broadcastReceiver, filter);
		task = new GetDataTask();
		task.execute();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("问医生");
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
		submit = (TextView) findViewById(R.id.submit);
		text = (TextView) findViewById(R.id.text);
		protocolLay = (LinearLayout) findViewById(R.id.protocolLay);
		protocol = (TextView) findViewById(R.id.protocol);
	}

	/**
	 * Checks the free count first, so a user with both free uses and an end day sees the free-use
	 * text. For example, frequency 3 gives "您还有3次免费机会，费用365/年".
	 */
	void setView(final AppointVo vo) {
		if (vo.frequency > 0) {//当前区间的免费次数的,显示免费次数
			text.setText("您还有" + vo.frequency + "次免费机会，费用365/年");
			text.setVisibility(View.VISIBLE);
			submit.setVisibility(View.VISIBLE);
			submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					// Dialing requires both a real name and an ID card number. If either is empty,
					// the user is sent to MyInfoActivity instead.
					if (StringUtil.isEmpty(loginUser.realname)||StringUtil.isEmpty(loginUser.idcard)){//没身份证或者姓名
						Toast.makeText(baseContext, "请先完善个人信息", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(baseContext, MyInfoActivity.class);
						startActivity(intent);
					}else{
						phone();
					}
				}
			});
			setProtocol();
		}else if(vo.endday>0){//有到期时间, 已经支付过
			// endday is a long timestamp formatted by DateUtil.getBirthDateTime.
			text.setText("您已支付，付费服务截至" + DateUtil.getBirthDateTime(vo.endday));
			text.setVisibility(View.VISIBLE);
			submit.setVisibility(View.VISIBLE);
			submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					if (StringUtil.isEmpty(loginUser.realname)||StringUtil.isEmpty(loginUser.idcard)){//没身份证或者姓名
						Toast.makeText(baseContext, "请先完善个人信息", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(baseContext, MyInfoActivity.class);
						startActivity(intent);
					}else{
						phone();
					}
				}
			});
			setProtocol();
		} else{
			text.setText("您的免费次数已用完，请支付365/年");
			// The unpaid state turns the text orange and the button into an orange pay button. The
			// receiver later sets both back when payment succeeds.
			text.setTextColor(getResources().getColor(R.color.orange));
			submit.setText("立即支付");
			submit.setBackgroundResource(R.drawable.bigbut_orange);
			text.setVisibility(View.VISIBLE);
			submit.setVisibility(View.VISIBLE);
			// Without a server id the pay button is shown but does nothing when tapped.
			if(!StringUtil.isEmpty(vo.id)){
				submit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(baseContext,PayActivity.class);
						// The record id is passed as "uiid", which PayActivity reads for its trade
						// info and purchase request.
						intent.putExtra("uiid", vo.id);
						startActivity(intent);
					}
				});
			}
		}
	}

	public void phone() {
		// ACTION_DIAL opens the dialer with the application's call number filled in. It does not
		// place the call itself.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" +
				application.getCallPhone()));
		startActivity(intent);
	}

	/**
	 * Shows the protocol row and links it to the ecard_protocol web page. It is used for the
	 * free-use and paid states, not the unpaid one.
	 */
	void setProtocol() {
		protocolLay.setVisibility(View.VISIBLE);
		protocol.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				Intent intent = new Intent(baseContext, WebActivity.class);
				intent.putExtra("url", HttpApi.getUrl("index/ecard_protocol"));
				intent.putExtra("title", "问医生协议");
				startActivity(intent);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AsyncTaskUtil.cancelTask(task);
		// Setting the field to null after unregistering stops a second onDestroy call from
		// unregistering the same receiver again.
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
		}
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("com.dallavan.community.pub.app.appoint".equals(action)) {
				// -1 means no end day was sent, in which case the screen is left unchanged.
				long endday = intent.getLongExtra("endday", -1);
				if (endday != -1) {
					text.setText("您已支付，付费服务截至" + DateUtil.getBirthDateTime(endday));
					// Resets the colour and button style that the unpaid state may have set, and
					// relabels the button for calling.
					text.setTextColor(getResources().getColor(R.color.appoint_text));
					submit.setText("立即拨打");
					submit.setBackgroundResource(R.drawable.bigbut_green);
					submit.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(final View v) {
							if (StringUtil.isEmpty(loginUser.realname)||StringUtil.isEmpty(loginUser.idcard)){//没身份证或者姓名
								Toast.makeText(baseContext, "请先完善个人信息", Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(baseContext, MyInfoActivity.class);
								startActivity(intent);
							}else{
								phone();
							}
						}
					});
					setProtocol();
				}
			}
		}
	};

	private class GetDataTask extends AsyncTask<Void, Void, ResultModel<AppointVo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The title spinner is stopped in onPostExecute on every outcome, including a null
			// result.
			actionBar.startTitleRefresh();
		}

		@Override
		protected ResultModel<AppointVo> doInBackground(final Void... params) {
			return HttpApi.getInstance().parserData(AppointVo.class, "auth/reception/info",
					new BsoftNameValuePair("id", loginUser.id), new BsoftNameValuePair("sn", loginUser.sn));
		}

		@Override
		protected void onPostExecute(final ResultModel<AppointVo> result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.statue == 1 && result.data != null) {
					setView(result.data);
				} else {
					result.showToast(baseContext);
				}
			} else {
				// A null result means nothing was parsed, so a generic load-failed toast is shown.
				// A non-success status shows the server's own message instead.
				Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
			}
			actionBar.endTitleRefresh();
		}
	}
}
