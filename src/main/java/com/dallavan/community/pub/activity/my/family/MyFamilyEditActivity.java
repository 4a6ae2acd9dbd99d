/*
 * Shows an edit screen for one family member, passed in as a serialized "vo" extra, and sends the
 * changes to the server. onCreate wires the views, fills them from vo and then listens for
 * broadcasts that return picks from DicActivity. The mobile field, the sex and relation choices
 * and the birthday string sTime are kept in fields. UpdateTask reads those fields when it posts
 * "auth/family/update". On success it posts the returned record on the EventBus and leaves the
 * screen; onDestroy cancels the task, closes the dialog and unregisters the receiver.
 */
package com.dallavan.community.pub.activity.my.family;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.dialog.ProgressDialog;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.time.WheelMain;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.AppApplication;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.activity.common.DicActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.cache.ModelCache;
import com.dallavan.community.pub.model.my.MyFamilyVo;
import com.dallavan.community.pub.util.DateUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

public class MyFamilyEditActivity extends BaseActivity
{
	LayoutInflater mInflater;
	UpdateTask task;
	ProgressDialog progressDialog;
	EditText name, mobile;
	ImageView mobileclear;
	TextView nationality, cardtype, idcard, sex, birthday, relation;
	RelativeLayout sexLayout, birthdayLayout, relationLayout;
	/**
	 * Parses sTime to seed the date wheel, so sTime must be in this pattern to preset the picker.
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	WheelMain wheelMain;
	View mainView;
	/**
	 * The current sex and relation picks; their index values are what UpdateTask sends, and the
	 * receiver replaces them after each DicActivity choice.
	 */
	ChoiceItem sexResult, relationResult;// 性别
	MyFamilyVo vo;
	/**
	 * Birthdate text shared by setView, the date dialog and UpdateTask, which sends it unchanged
	 * as "birthdate".
	 */
	String sTime = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.myfamily_edit);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// vo must be present: setView and UpdateTask dereference it without a null check.
		vo = (MyFamilyVo) getIntent().getSerializableExtra("vo");
		findView();
		// setClick runs before setView, so the mobile watcher is already attached when setView
		// fills the number, and the clear icon starts visible whenever a number exists.
		setClick();
		setView();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dallavan.community.pub.my.family.add.sex");
		filter.addAction("com.dallavan.community.pub.my.family.add.relation");
		// Registered after the views are filled, so a returning pick always finds sex and relation
		// set up; onDestroy undoes this.
		registerReceiver(broadcastReceiver, filter);
	}

	void setView()
	{
		nationality.setText(ModelCache.getInstance().getNationalityStr(vo.nationality));
		cardtype.setText(ModelCache.getInstance().getMyCardTypeStr(vo.cardtype));
		idcard.setText(vo.idcard);
		name.setText(vo.realname);
		// Only sexcode 1 gives the first label; every other code, including 0 or an unknown value,
		// gives the second, while index keeps the raw code.
		sexResult = new ChoiceItem(String.valueOf(vo.sexcode), vo.sexcode == 1 ? "男" : "女");
		sex.setText(vo.sexcode == 1 ? "男" : "女");
		sTime = DateUtil.getBirthDateTime(vo.birthdate);
		birthday.setText(sTime);

		mobile.setText(vo.mobile);

		// The stored relation code becomes the initial index, so an unchanged relation is sent
		// back as it came.
		relationResult = new ChoiceItem(vo.relation, ModelCache.getInstance().getFamilyRelationName(vo.relation));
		relation.setText(relationResult.itemName);
	}

	void setClick()
	{
		// The name cannot be edited; submit sends vo.realname, not the field's text.
		name.setEnabled(false);
		mobile.addTextChangedListener(new TextWatcher()
		{
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			public void afterTextChanged(Editable editable)
			{
				// Reads the field rather than editable; both hold the same text here, and an empty
				// field hides the clear icon.
				if (mobile.getText().toString().length() == 0)
				{
					mobileclear.setVisibility(View.INVISIBLE);
				}
				else
				{
					mobileclear.setVisibility(View.VISIBLE);
				}

			}
		});
		mobileclear.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mobile.setText("");
			}
		});
		sexLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				openDic("性别", ModelCache.getInstance().getSexList(), sexResult, "com.dallavan.community.pub.my.family.add.sex");
			}
		});
		relationLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				openDic("关系", ModelCache.getInstance().getFamilyRelationList(), relationResult,
						"com.dallavan.community.pub.my.family.add.relation");
			}
		});
		birthdayLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				View timepickerview = mInflater.inflate(R.layout.timepicker, null);
				// A new wheel is built on every tap, so the dialog always starts from the current
				// sTime.
				wheelMain = new WheelMain(timepickerview, false);
				Calendar calendar = Calendar.getInstance();
				try
				{
					// If sTime does not parse (for example an empty string), the exception is only
					// logged and the calendar keeps the current date. For "1990-05-20" the wheel
					// gets 1990, month 4 (Calendar months start at 0) and day 20.
					calendar.setTime(dateFormat.parse(sTime));
				}
				catch (ParseException e)
				{
					e.printStackTrace();
				}
				wheelMain.initDateTimePicker(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH));
				new AlertDialog.Builder(MyFamilyEditActivity.this).setTitle("出生日期").setView(timepickerview)
						.setPositiveButton("确定", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								// Only the confirm button changes sTime; cancelling leaves the
								// previous date in both the field and the request.
								sTime = wheelMain.getTime();
								birthday.setText(sTime);
							}
						}).setNegativeButton("取消", null).show();
			}
		});

		mainView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)
				{
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(MyFamilyEditActivity.this.getCurrentFocus().getWindowToken(), 0);
				}
				// Returning false lets the touch continue to child views after the keyboard is
				// hidden.
				return false;
			}
		});
		findViewById(R.id.submit).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The number is checked before any request; only a passing number starts a new
				// UpdateTask, with the name and number as params.
				if (isMobileNO(mobile.getText().toString()))
				{
					task = new UpdateTask();
					task.execute(vo.realname, mobile.getText().toString());
				}
				else
				{
					Toast.makeText(baseContext, "填写正确手机号", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void findView()
	{
		findActionBar();
		actionBar.setTitle("家庭成员修改");
		actionBar.setBackAction(new BsoftActionBar.Action()
		{
			@Override
			public void performAction(View view)
			{
				if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)
				{
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(MyFamilyEditActivity.this.getCurrentFocus().getWindowToken(), 0);
				}
				back();
			}

			@Override
			public int getDrawable()
			{
				return R.drawable.btn_back;
			}
		});
		nationality = (TextView) findViewById(R.id.nationality);
		cardtype = (TextView) findViewById(R.id.cardtype);

		name = (EditText) findViewById(R.id.name);
		idcard = (TextView) findViewById(R.id.idcard);
		mobile = (EditText) findViewById(R.id.mobile);
		sex = (TextView) findViewById(R.id.sex);
		birthday = (TextView) findViewById(R.id.birthday);
		relation = (TextView) findViewById(R.id.relation);
		sexLayout = (RelativeLayout) findViewById(R.id.sexLayout);
		birthdayLayout = (RelativeLayout) findViewById(R.id.birthdayLayout);
		relationLayout = (RelativeLayout) findViewById(R.id.relationLayout);

		mobileclear = (ImageView) findViewById(R.id.mobileclear);
		mainView = findViewById(R.id.mainView);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The task is cancelled so a late result does not act on a finished screen.
		AsyncTaskUtil.cancelTask(task);
		if (progressDialog != null)
		{
			progressDialog.dismiss();
		}
		if (broadcastReceiver != null)
		{
			unregisterReceiver(broadcastReceiver);
			// Nulling the receiver makes a second onDestroy pass skip unregisterReceiver.
			broadcastReceiver = null;
		}
	}

	class UpdateTask extends AsyncTask<String, Object, ResultModel<MyFamilyVo>>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// The dialog is built once per run and reused; onPostExecute sets it to null, so the
			// next submit builds a new one.
			if (progressDialog == null)
			{
				progressDialog = new ProgressDialog(baseContext);
				progressDialog.build(false, (int) (AppApplication.getWidthPixels() * .8));
				progressDialog.message("处理中...");
			}
			progressDialog.show();
		}

		@Override
		protected ResultModel<MyFamilyVo> doInBackground(String... params)
		{
			// Runs off the UI thread but reads sexResult, sTime and relationResult from the
			// activity at that moment; vo.id goes as "fid" and the login user's id and sn go with
			// it.
			return HttpApi.getInstance().parserData(MyFamilyVo.class, "auth/family/update", new BsoftNameValuePair("fid", vo.id),
					new BsoftNameValuePair("realname", params[0]), new BsoftNameValuePair("mobile", params[1]),
					new BsoftNameValuePair("sexcode", sexResult.index), new BsoftNameValuePair("birthdate", sTime),
					new BsoftNameValuePair("relation", relationResult.index), new BsoftNameValuePair("id", loginUser.id),
					new BsoftNameValuePair("sn", loginUser.sn));
		}

		@Override
		protected void onPostExecute(ResultModel<MyFamilyVo> result)
		{

			if (progressDialog != null)
			{
				progressDialog.dismiss();
				progressDialog = null;
			}
			// A null result only dismisses the dialog, with no message.
			if (result != null)
			{
				// A statue of 1 with data counts as success. A statue of 1 without data gets a
				// failure toast, and any other statue shows the result's own toast while the
				// screen stays open.
				if (result.statue == 1)
				{
					if (result.data != null)
					{
						Toast.makeText(baseContext, "修改家庭成员信息成功", Toast.LENGTH_SHORT).show();
						// Subscribers get the updated record before the screen closes.
						EventBus.getDefault().post(result.data);
						if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)
						{
							((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
									.hideSoftInputFromWindow(MyFamilyEditActivity.this.getCurrentFocus().getWindowToken(),
											0);
						}
						back();
					}
					else
					{
						Toast.makeText(baseContext, "修改家庭成员信息失败", Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					result.showToast(baseContext);
				}
			}
		}
	}

	/** Receives the chosen sex or relation and shows it. */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if ("com.dallavan.community.pub.my.family.add.sex".equals(intent.getAction()))
			{
				sexResult = (ChoiceItem) intent.getSerializableExtra("result");
				// The extra is cast and dereferenced directly, so a broadcast without "result"
				// would fail here.
				sex.setText(sexResult.itemName);
			}
			else if ("com.dallavan.community.pub.my.family.add.relation".equals(intent.getAction()))
			{
				relationResult = (ChoiceItem) intent.getSerializableExtra("result");
				relation.setText(relationResult.itemName);
			}
		}
	};

	/** DicActivity lists data, marks result and answers by a broadcast of action. */
	void openDic(String title, ArrayList<ChoiceItem> data, ChoiceItem result, String action)
	{
		// Each call starts a new DicActivity; the answer arrives later through broadcastReceiver,
		// not as an activity result.
		Intent intent = new Intent(baseContext, DicActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("data", data);
		intent.putExtra("result", result);
		intent.putExtra("action", action);
		startActivity(intent);
	}

	public static boolean isMobileNO(String mobiles)
	{
		// matches needs the whole string to fit: a 1, then a digit from 3 to 9, then nine digits,
		// 11 in all. "13812345678" passes; "12812345678" and a 12-digit number fail.
		String telRegex = "[1][3-9]\\d{9}";
		// Null or empty input returns false before the regex runs.
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}
}
