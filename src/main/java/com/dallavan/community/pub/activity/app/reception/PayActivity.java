/*
 * Collects the user's chosen pay type and starts a fixed 365 payment for the uiid passed in the
 * intent through BasePayActivity's pay(). When dealResult runs, BuyTask registers the purchase
 * with the server. On success it broadcasts the new end day under the action that
 * ReceptionActivity listens for, then closes.
 */
package com.dallavan.community.pub.activity.app.reception;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.payment.BasePayActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.app.AppointBuyVo;
import com.dallavan.community.pub.model.app.payment.PMGetPayTypeVo;
import com.dallavan.community.pub.model.app.payment.PMTradeVo;

import java.util.List;

/**
 * 问医生：购买一年的电话服务。第三方支付成功后登记购买，广播新的到期时间
 */
public class PayActivity extends BasePayActivity {

	String uiid;
	String payType;
	BuyTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reception_pay);
		uiid = getIntent().getStringExtra("uiid");
		findView();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("支付");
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
		findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RadioGroup group = (RadioGroup) findViewById(R.id.rg_paytype);
				// The pay type is the checked button's position in the group plus one. For
				// example, the second radio button gives "2". With no button checked, the lookup
				// finds no view, indexOfChild gives -1, and the result is "0".
				payType = String.valueOf(group.indexOfChild(findViewById(group.getCheckedRadioButtonId())) + 1);
				PMTradeVo trade = new PMTradeVo();
				// The trade carries the uiid and the fixed amount 365 as a query-style string.
				trade.tradeInfo = "uiid=" + uiid + "&amount=365";
				pay(payType, trade);
			}
		});
	}

	@Override
	public void showPayType(List<PMGetPayTypeVo> payTypeVos) {
		// 三种支付方式总是显示
	}

	@Override
	public void dealResult() {
		// Keeps a reference so onDestroy can cancel the registration request if the screen closes
		// first.
		task = new BuyTask();
		task.execute();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AsyncTaskUtil.cancelTask(task);
	}

	private class BuyTask extends AsyncTask<Void, Void, ResultModel<AppointBuyVo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<AppointBuyVo> doInBackground(final Void... params) {
			// Sends the uiid, the pay type chosen at click time, and the login user's id and
			// session number.
			return HttpApi.getInstance().parserData(AppointBuyVo.class, "auth/reception/buy",
					new BsoftNameValuePair("uiid", uiid), new BsoftNameValuePair("payType", payType),
					new BsoftNameValuePair("id", loginUser.id), new BsoftNameValuePair("sn", loginUser.sn));
		}

		@Override
		protected void onPostExecute(final ResultModel<AppointBuyVo> result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			if (result.statue == 1 && result.data != null) {
				// The action string matches the filter that ReceptionActivity registers, so an
				// open ReceptionActivity updates its text and button from endday.
				Intent intent = new Intent("com.dallavan.community.pub.app.appoint");
				intent.putExtra("endday", result.data.endday);
				sendBroadcast(intent);
				Toast.makeText(baseContext, "支付成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				result.showToast(baseContext);
			}
		}
	}
}
