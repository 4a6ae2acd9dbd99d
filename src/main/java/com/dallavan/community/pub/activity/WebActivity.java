/*
 * Shows a page in a WebView under an action bar with a back button, taking the title and address
 * from the "title" and "url" extras.
 */
package com.dallavan.community.pub.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;

/**
 * 功能：网页。标题为 extra "title"，加载 extra "url"。
 */
public class WebActivity extends BaseActivity {
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);
		findView();
		// findView has to run first because it creates webView; the page loads only after the
		// title and client are set.
		webView.loadUrl(getIntent().getStringExtra("url"));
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
		webView = (WebView) findViewById(R.id.webView);
		// 页面内的链接仍在本页打开
		webView.setWebViewClient(new WebViewClient());
	}
}
