/*
 * Collects a vaccination appointment: the user picks a plan, then a product and a time slot, each
 * on a child screen opened for a result, and then submits. The plan, product and number fields
 * hold the choices that onActivityResult receives under request codes 1, 2 and 3. The product
 * picker, slot picker and consent page all need a plan first. The 提交 action runs SubmitTask only
 * when all three choices are set, and the screen finishes when the server answers with a statue of
 * 1. onDestroy cancels a submit that is still pending.
 */
package com.dallavan.community.pub.activity.app.appoint.implement;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.WebActivity;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.app.AppointNumVo;
import com.dallavan.community.pub.model.app.implement.ImplementPlan;
import com.dallavan.community.pub.model.app.implement.ImplementProduct;
import com.dallavan.community.pub.view.SwitchView;

/**
 * 计免预约
 */
public class ImplementAppointActivity extends BaseActivity {
	TextView family;
	RelativeLayout familyLay;
	RoundImageView header;
	TextView name;
	RelativeLayout planLay;
	TextView planText, orgname;
	RelativeLayout productLay;
	TextView productText;
	RelativeLayout numberLay;
	TextView numberText;
	TextView payText;
	SwitchView switch1;
	TextView protocol;
	/**
	 * Chosen plan; null until request code 1 returns one, and every click handler and the submit
	 * check test it first.
	 */
	ImplementPlan plan;
	ImplementProduct product;
	AppointNumVo number;
	/**
	 * Latest SubmitTask, kept so onDestroy can cancel it.
	 */
	SubmitTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.implementappoint);
		// findView must run before setClick, because setClick attaches listeners to the layouts
		// that findView looks up.
		findView();
		setClick();
	}

	void setClick() {
		planLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(baseContext, ImplementAppointPlanActivity.class);
				// Sends the current plan, null on the first pick, under "plan"; the picked plan
				// comes back under "vo" with request code 1.
				it.putExtra("plan", plan);
				startActivityForResult(it, 1);
			}
		});
		productLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (plan != null) {
					Intent it = new Intent(baseContext, ImplementAppointProductActivity.class);
					// Sends the current product and the plan's code; the picked product comes back
					// under "vo" with request code 2.
					it.putExtra("vo", product);
					it.putExtra("code", plan.code);
					startActivityForResult(it, 2);
				} else {
					Toast.makeText(baseContext, "请先选择接种疫苗", Toast.LENGTH_SHORT).show();
				}
			}
		});
		numberLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (plan != null) {
					Intent it = new Intent(baseContext, ImplementAppointNumberActivity.class);
					// The org id goes as a String because ImplementAppointNumberActivity reads it
					// with getStringExtra and posts it to the numbers endpoint.
					it.putExtra("orgid", String.valueOf(plan.orgid));
					// Request code 3 comes back in onActivityResult as an AppointNumVo.
					startActivityForResult(it, 3);
				} else {
					Toast.makeText(baseContext, "请先选择接种疫苗", Toast.LENGTH_SHORT).show();
				}
			}
		});
		protocol.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (plan != null) {
					Intent it = new Intent(baseContext, WebActivity.class);
					// The consent page is chosen by plan code; for example, a code of 12 opens
					// /static/protocol_12.html, resolved through HttpApi.getUrl.
					it.putExtra("url", HttpApi.getUrl("/static/protocol_" + plan.code + ".html"));
					it.putExtra("title", "同意书");
					startActivity(it);
				} else {
					Toast.makeText(baseContext, "请先选择接种疫苗", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("计免预约");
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

		actionBar.setRefreshTextView("提交", new BsoftActionBar.Action() {
			@Override
			public void performAction(View view) {
				// The checks run in order: a missing plan gives one toast, a missing product or
				// slot gives another, and only with all three set is a new SubmitTask started.
				if (plan == null) {
					Toast.makeText(baseContext, "请先选择接种疫苗", Toast.LENGTH_SHORT).show();
				} else if (product == null || number == null) {
					Toast.makeText(baseContext, "请选择疫苗产品和接种时间", Toast.LENGTH_SHORT).show();
				} else {
					task = new SubmitTask();
					task.execute();
				}
			}

			@Override
			public int getDrawable() {
				return 0;
			}
		});

		planLay = (RelativeLayout) findViewById(R.id.planLay);
		planText = (TextView) findViewById(R.id.planText);
		orgname = (TextView) findViewById(R.id.orgname);
		productLay = (RelativeLayout) findViewById(R.id.productLay);
		productText = (TextView) findViewById(R.id.productText);
		numberLay = (RelativeLayout) findViewById(R.id.numberLay);
		numberText = (TextView) findViewById(R.id.numberText);
		payText = (TextView) findViewById(R.id.payText);
		switch1 = (SwitchView) findViewById(R.id.switch1);
		switch1.setSwitchText("支付宝", "到付");
		protocol = (TextView) findViewById(R.id.protocol);
	}

	void setPlanView(ImplementPlan vo) {
		plan = vo;
		// Name and org name are cut by StringUtil.getTextLimit to 10 characters to fit the row.
		planText.setText(StringUtil.getTextLimit(plan.name, 10));
		orgname.setText(StringUtil.getTextLimit(plan.orgname, 10));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Hands the current submit task to AsyncTaskUtil.cancelTask so the request stops with the
		// screen.
		AsyncTaskUtil.cancelTask(task);
	}

	/** Sends the plan, product and slot; the form closes once the server has booked the slot. */
	private class SubmitTask extends AsyncTask<Void, Void, ResultModel<NullModel>> {
		@Override
		protected void onPreExecute() {
			// Starts the action bar's text refresh for the length of the request; onPostExecute
			// ends it on both outcomes.
			actionBar.startTextRefresh();
		}

		@Override
		protected ResultModel<NullModel> doInBackground(Void... params) {
			// Reads plan, product and number directly, relying on the submit check that found all
			// three non-null before execute.
			return HttpApi.getInstance().parserData(NullModel.class, "auth/appoint/implement/submit",
					new BsoftNameValuePair("planid", String.valueOf(plan.planid)),
					new BsoftNameValuePair("productid", String.valueOf(product.id)),
					new BsoftNameValuePair("numberid", String.valueOf(number.id)),
					new BsoftNameValuePair("id", loginUser.id),
					new BsoftNameValuePair("sn", loginUser.sn));
		}

		@Override
		protected void onPostExecute(ResultModel<NullModel> result) {
			actionBar.endTextRefresh();
			// A statue of 1 means the booking succeeded and the form closes; any other statue
			// shows the server's message through showToast.
			if (result.statue == 1) {
				Toast.makeText(baseContext, "预约成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				result.showToast(baseContext);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker (anything but RESULT_OK) and a result without a "vo" extra both leave
		// the current choices as they are.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {// 疫苗
				ImplementPlan vo = (ImplementPlan) data.getSerializableExtra("vo");
				if (vo != null) {
					setPlanView(vo);
				}
			} else if (requestCode == 2) {// 疫苗类型
				ImplementProduct vo = (ImplementProduct) data.getSerializableExtra("vo");
				if (vo != null) {
					product = vo;
					productText.setText(StringUtil.getTextLimit(product.xsmc, 10));
					// A price (sjjg) of 0 shows 免费; any other value is shown in yuan, so 35
					// becomes ￥35元.
					if (product.sjjg == 0) {
						payText.setText("免费");
					} else {
						payText.setText("￥" + product.sjjg + "元");
					}
				}
			} else if (requestCode == 3) {// 接种时间
				AppointNumVo vo = (AppointNumVo) data.getSerializableExtra("vo");
				if (vo != null) {
					number = vo;
					// Keeps startdate up to and including its first space, then appends getTime();
					// if there is no space, indexOf gives -1, substring(0, 0) is empty and only
					// the time is shown.
					numberText.setText(number.startdate.substring(0, number.startdate.indexOf(" ") + 1) + number.getTime());
				}
			}
		}
	}
}
