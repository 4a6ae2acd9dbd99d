/*
 * Shows the details of one community activity, passed in as the Serializable extra "vo": a banner
 * image, title, publish time, time range, address, contact and fee. onCreate creates urlMap first,
 * then calls findView to bind the views and setView to fill them. When the extra is missing, both
 * calls are skipped and the bare layout stays. Tapping the address opens RouteActivity with the
 * activity's title and coordinates.
 */
package com.dallavan.community.pub.activity.app.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.bitmap.IndexUrlCache;
import com.app.tanklib.bitmap.view.ProgressImageView;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.AppApplication;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.activity.common.RouteActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.ActivityVo;
import com.dallavan.community.pub.util.DateUtil;

/****************
 * 活动详情
 */
public class ActivityDetailActivity extends BaseActivity {
	TextView title, createtime, content, pay, time, address, linkman, linkphone;
	ProgressImageView progressImageView;
	ActivityVo vo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		// Created before setView, which records the banner URL in it.
		urlMap = new IndexUrlCache(1);
		vo = (ActivityVo) getIntent().getSerializableExtra("vo");
		if (vo != null) {
			findView();
			setView();
		}
	}

	void setView() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.width = AppApplication.getWidthPixels();
		// The banner spans the full screen width at half that height; for example, 1080 px wide
		// gives a 540 px tall image.
		params.height = params.width / 2;
		if (null != progressImageView.getImageView() && null != progressImageView.getImageView().getDrawable()) {
			// Clears the callback of any drawable already in the image view before the view is
			// reset and reloaded.
			progressImageView.getImageView().getDrawable().setCallback(null);
		}
		progressImageView.setLatout(params);
		progressImageView.mIgImageView.resertStates();
		// The banner is loaded only when imgurl is non-empty, and the same size-4 URL is then also
		// stored in urlMap.
		if (!StringUtil.isEmpty(vo.imgurl)) {
			progressImageView.setImageUrl(HttpApi.getImageUrl(vo.imgurl, 4));
			urlMap.add(-1, HttpApi.getImageUrl(vo.imgurl, 4));
		}
		title.setText(vo.title);
		// The publish time is followed by the suffix 发布.
		createtime.setText(DateUtil.getDateTime(vo.createdate) + "  发布");
		address.setText(vo.address);
		// Shows start and end as yyyy-MM-dd HH:mm joined by 至.
		time.setText(DateUtil.getDateTime("yyyy-MM-dd HH:mm", vo.stime) + "至" + DateUtil.getDateTime("yyyy-MM-dd HH:mm", vo.etime));
		linkman.setText(vo.linkman);
		linkphone.setText(vo.linkphone);
		pay.setText(vo.pay);
		content.setText(vo.content);
		address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(baseContext, RouteActivity.class);
				intent.putExtra("title", vo.title);
				intent.putExtra("latitude", vo.latitude);
				intent.putExtra("longitude", vo.longitude);
				startActivity(intent);
			}
		});
	}

	// title 标题栏 按钮栏
	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("活动详情");
		actionBar.setBackAction(new BsoftActionBar.Action() {
			@Override
			public void performAction(View view) {
				ActivityDetailActivity.this.back();
			}

			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}
		});
		title = (TextView) findViewById(R.id.title);
		content = (TextView) findViewById(R.id.content);
		pay = (TextView) findViewById(R.id.pay);
		address = (TextView) findViewById(R.id.address);
		linkman = (TextView) findViewById(R.id.linkman);
		linkphone = (TextView) findViewById(R.id.linkphone);
		createtime = (TextView) findViewById(R.id.createtime);
		time = (TextView) findViewById(R.id.time);
		
		progressImageView = (ProgressImageView) findViewById(R.id.progressImageView);
	}
}
