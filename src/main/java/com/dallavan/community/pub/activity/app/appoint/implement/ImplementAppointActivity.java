package com.dallavan.community.pub.activity.app.appoint.implement;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.WebActivity;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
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
	ImplementPlan plan;
	ImplementProduct product;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.implementappoint);
		findView();
		// Must follow findView, because the listeners attach to views that findView looks up.
		setClick();
	}

	void setClick() {
		planLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(baseContext, ImplementAppointPlanActivity.class);
				// Passes the current plan, which is null until a vaccine has been picked.
				it.putExtra("plan", plan);
				// Request code 1 comes back in onActivityResult as an ImplementPlan.
				startActivityForResult(it, 1);
			}
		});
		productLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The product, time and consent screens all need a chosen plan, which is set only
				// by a request 1 result.
				if (plan != null) {
					Intent it = new Intent(baseContext, ImplementAppointProductActivity.class);
					// The current product goes along too, and is null before the first pick.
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
					it.putExtra("orgid", String.valueOf(plan.orgid));
					// Shares request code 2 with the product picker, so any RESULT_OK data
					// carrying a "vo" extra is read as an ImplementProduct.
					startActivityForResult(it, 2);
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
					// Each vaccine code has its own consent page, built as "/static/protocol_" +
					// code + ".html".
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

		planLay = (RelativeLayout) findViewById(R.id.planLay);
		planText = (TextView) findViewById(R.id.planText);
		orgname = (TextView) findViewById(R.id.orgname);
		productLay = (RelativeLayout) findViewById(R.id.productLay);
		productText = (TextView) findViewById(R.id.productText);
		numberLay = (RelativeLayout) findViewById(R.id.numberLay);
		numberText = (TextView) findViewById(R.id.numberText);
		payText = (TextView) findViewById(R.id.payText);
		switch1 = (SwitchView) findViewById(R.id.switch1);
		// Labels for the two payment modes: Alipay or pay on arrival.
		switch1.setSwitchText("支付宝", "到付");
		protocol = (TextView) findViewById(R.id.protocol);
	}

	void setPlanView(ImplementPlan vo) {
		plan = vo;
		// Name and organisation are each passed through getTextLimit with a limit of 10.
		planText.setText(StringUtil.getTextLimit(plan.name, 10));
		orgname.setText(StringUtil.getTextLimit(plan.orgname, 10));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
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
					// A price of 0 shows "免费" (free); otherwise it reads, for example, 25 as
					// "￥25元".
					if (product.sjjg == 0) {
						payText.setText("免费");
					} else {
						payText.setText("￥" + product.sjjg + "元");
					}
				}
			}
		}
	}
}
