package com.dallavan.community.pub.activity.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.app.tanklib.bitmap.IndexUrlCache;
import com.app.tanklib.dialog.ProgressDialog;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.community.pub.AppApplication;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.model.LoginUser;

/**
 * Base of the app's screens: the application, the logged-in user, the action bar, and the page
 * states (loading, empty, error) shown through viewHelper or mEmptyLayout, whichever is set.
 */
public abstract class BaseActivity extends FragmentActivity {
	public AppApplication application;
	public Activity baseContext;
	public LoginUser loginUser;
	public BsoftActionBar actionBar;
	/** Set by the screen (or BaseList/BaseFrame) to show page states over its content. */
	public LoadViewHelper viewHelper;
	/** Set by the screen on its list to show page states there. */
	public EmptyLayout mEmptyLayout;
	/** Image addresses the screen shows, by position. */
	public IndexUrlCache urlMap;
	/** Set by the screen once it registered a receiver. */
	public boolean isReceiver = false;
	ProgressDialog loadingDialog;
	/** True from showLoadingView() until another page state is shown. */
	boolean loadingShown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseContext = this;
		application = (AppApplication) getApplication();
		loginUser = application.getLoginUser();
	}

	public abstract void findView();

	public void findActionBar() {
		actionBar = (BsoftActionBar) findViewById(R.id.actionbar);
	}

	public void back() {
		finish();
	}

	/** Width of this screen's dialogs: 80% of the screen. */
	public int getDialogWidth() {
		return AppApplication.getWidthPixels() * 80 / 100;
	}

	public void showLoadingView() {
		loadingShown = true;
		if (viewHelper != null) {
			viewHelper.showLoading();
		} else if (mEmptyLayout != null) {
			mEmptyLayout.showLoading();
		}
	}

	public void showEmptyView() {
		loadingShown = false;
		if (viewHelper != null) {
			viewHelper.showEmpty();
		} else if (mEmptyLayout != null) {
			mEmptyLayout.showEmpty();
		}
	}

	public void showErrorView() {
		loadingShown = false;
		if (viewHelper != null) {
			viewHelper.showError();
		} else if (mEmptyLayout != null) {
			mEmptyLayout.showError();
		}
	}

	/** As showErrorView(), with the message shown (null gives the default text). */
	public void showErrorView(String msg) {
		loadingShown = false;
		if (viewHelper != null) {
			viewHelper.showError(msg);
		} else if (mEmptyLayout != null) {
			mEmptyLayout.showError(msg);
		}
	}

	public void showLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(baseContext);
			loadingDialog.build(false, getDialogWidth());
			loadingDialog.message("加载中...");
		}
		loadingDialog.show();
	}

	public void closeLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		closeLoadingDialog();
		if (urlMap != null) {
			urlMap.cleanAll();
		}
		super.onDestroy();
	}
}
