/*
 * Logs a user in: once mobile number and password are both filled, a LoginTask posts them to
 * auth/user/login behind a loading dialog. On success the user goes to
 * AppApplication.setLoginUser, which stores it for later starts, and IndexActivity opens in place
 * of this screen; otherwise the result shows its own toast.
 */
package com.dallavan.community.pub.activity.account;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.IndexActivity;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.LoginUser;

/**
 * 功能：登录
 */
public class LoginActivity extends BaseActivity {
	EditText mobile, password;
	LoginTask loginTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		findView();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("登录");
		mobile = (EditText) findViewById(R.id.mobile);
		password = (EditText) findViewById(R.id.password);
		findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mobile is checked before password, so an empty form only reports the missing
				// mobile number.
				if (StringUtil.isEmpty(mobile.getText().toString())) {
					Toast.makeText(baseContext, "请输入手机号", Toast.LENGTH_SHORT).show();
				} else if (StringUtil.isEmpty(password.getText().toString())) {
					Toast.makeText(baseContext, "请输入密码", Toast.LENGTH_SHORT).show();
				} else {
					// A fresh task per tap, since an AsyncTask instance can be executed only once.
					loginTask = new LoginTask();
					loginTask.execute();
				}
			}
		});
	}

	class LoginTask extends AsyncTask<Void, Void, ResultModel<LoginUser>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<LoginUser> doInBackground(Void... params) {
			return HttpApi.getInstance().parserData(LoginUser.class, "auth/user/login",
					new BsoftNameValuePair("mobile", mobile.getText().toString()),
					new BsoftNameValuePair("password", password.getText().toString()));
		}

		@Override
		protected void onPostExecute(ResultModel<LoginUser> result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			// Success needs both status 1 and a user object; a status-1 reply with no data falls
			// into the toast branch.
			if (result.statue == 1 && result.data != null) {
				application.setLoginUser(result.data);
				startActivity(new Intent(baseContext, IndexActivity.class));
				// Finishing means back from the home screen does not return to login.
				finish();
			} else {
				result.showToast(baseContext);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AsyncTaskUtil.cancelTask(loginTask);
	}
}
