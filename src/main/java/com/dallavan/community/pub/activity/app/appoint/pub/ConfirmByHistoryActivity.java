/*
 * Confirms a repeat booking with a doctor taken from a past appointment record. initData builds a
 * DoctorVo from the PubNoteVo passed under "vo", findView binds the views and shows hospital,
 * department and doctor, then GetDataTask loads that doctor's schedule into dataList; only a
 * non-empty list reaches setView, which fills slot, price and patient and wires the pickers and
 * the submit button. Picker screens answer through onActivityResult with codes 100 (patient), 110
 * (slot) and 120 (department), changing familyVo, groupPosition/childPosition or docVo. SubmitTask
 * posts the chosen patient, doctor and slot, and on success opens NotesActivity and finishes.
 */
package com.dallavan.community.pub.activity.app.appoint.pub;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.bitmap.IndexUrlCache;
import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.dialog.AlertDialog;
import com.app.tanklib.dialog.ProgressDialog;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.Setting;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.activity.my.NotesActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.DeptModelVo;
import com.dallavan.community.pub.model.DoctorVo;
import com.dallavan.community.pub.model.app.AppointNumList;
import com.dallavan.community.pub.model.my.MyFamilyVo;
import com.dallavan.community.pub.model.my.PubNoteVo;
import com.dallavan.community.pub.view.SwitchView;

import java.util.ArrayList;

/**
 * 预约确认
 */
public class ConfirmByHistoryActivity extends BaseActivity {
	TextView orgname;
	TextView deptname;
	TextView docname;
	TextView appointtime;
	TextView pay;
	TextView realname;
	RoundImageView header;
	TextView timebucket;
	TextView submit;
	SwitchView switch1, switch2;
	RelativeLayout familyLay, timebucketLay;

	/**
	 * Patient chosen in ChangePeoperActivity; while null, setView and SubmitTask use the logged-in
	 * user as the patient.
	 */
	MyFamilyVo familyVo;
	DoctorVo docVo;
	/**
	 * groupPosition picks a group in dataList and childPosition a slot in that group's list; both
	 * start at 0, so the first slot of the first group is shown until the user picks another.
	 */
	int groupPosition = 0;
	int childPosition = 0;
	/**
	 * Stays null until GetDataTask gets a non-empty list, which is why the submit click checks it
	 * before sending.
	 */
	ArrayList<AppointNumList> dataList;
	ProgressDialog progressDialog;
	AlertDialog dialog;

	GetDataTask task;
	SubmitTask submitTask;

	Setting setting;
	LinearLayout orgLay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pubappoint_confirm);
		urlMap = new IndexUrlCache(1);
		setting = application.getSetting();
		// initData has to run before findView, because findView copies docVo's hospital,
		// department and doctor names into the text views.
		initData();
		findView();

		// Kept in a field so onDestroy can cancel the schedule query.
		task = new GetDataTask();
		task.execute();
	}

	void initData() {
		// The caller must pass a PubNoteVo under "vo"; its numeric ids are turned into strings
		// because DoctorVo and the request parameters carry them as strings.
		PubNoteVo vo = (PubNoteVo) getIntent().getSerializableExtra("vo");
		docVo = new DoctorVo();
		docVo.deptid = String.valueOf(vo.deptid);
		docVo.deptname = vo.deptname;
		docVo.orgid = String.valueOf(vo.orgid);
		docVo.orgname = vo.orgname;
		docVo.name = vo.doctorname;
		docVo.id = String.valueOf(vo.doctorid);
	}

	/**
	 * Runs only from GetDataTask.onPostExecute after dataList has at least one group, so the slot
	 * getters below index into a loaded list.
	 */
	void setView() {
		appointtime.setText(getAppointTime());
		pay.setText(getPay());
		timebucket.setText(getTimebucket());
		if (familyVo != null) {
			realname.setText(familyVo.realname);
			if (!StringUtil.isEmpty(familyVo.header)) {
				// A family member's header is passed as it is, while the login user's header below
				// is first turned into a URL by HttpApi.getImageUrl with size 2.
				header.setImageUrl(familyVo.header, 2, R.drawable.avatar_none);// 设置默认
				urlMap.add(-1, familyVo.header);
			} else {
				header.setImageResource(R.drawable.avatar_none);// 设置默认图片
			}
		} else {
			realname.setText(loginUser.realname);
			if (!StringUtil.isEmpty(loginUser.header)) {
				header.setImageUrl(HttpApi.getImageUrl(loginUser.header, 2), 2,
						R.drawable.avatar_none);// 设置默认
			} else {
				header.setImageResource(R.drawable.avatar_none);// 设置默认图片
			}
		}
		familyLay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request 100 hands the current patient over (null when it is the login user); the
				// pick comes back as "data".
				Intent intent = new Intent(baseContext, ChangePeoperActivity.class);
				intent.putExtra("vo", familyVo);
				startActivityForResult(intent, 100);
			}
		});
		orgLay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DeptModelVo dept = new DeptModelVo();
				dept.id = docVo.deptid;
				dept.title = docVo.deptname;
				Intent intent = new Intent(baseContext, ChangeDeptActivity.class);
				intent.putExtra("oid", docVo.orgid);
				intent.putExtra("vo", dept);
				startActivityForResult(intent, 120);
			}
		});
		timebucketLay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(baseContext, ChangeTimeActivity.class);
				// The whole schedule goes to the picker, which answers with groupPosition and
				// childPosition under request 110.
				intent.putExtra("dataList", dataList);
				startActivityForResult(intent, 110);
			}
		});

		// Submit switches from the gray background set in findView to green only once a schedule
		// is loaded.
		submit.setBackgroundResource(R.drawable.bigbut_green);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (dataList != null && dataList.size() > 0) {
					submitTask = new SubmitTask();
					submitTask.execute();
				}
			}
		});
	}

	/**
	 * 获取时间段
	 */
	public String getTimebucket() {
		// Reads the slot at dataList[groupPosition].list[childPosition]; for example groupPosition
		// 1 and childPosition 2 give the third slot of the second group.
		return dataList.get(groupPosition).list.get(childPosition).getTime();
	}

	/**
	 * 获取号源
	 */
	public String getAppointNum() {
		return dataList.get(groupPosition).list.get(childPosition).reservenum;
	}

	/**
	 * 获取价格
	 */
	public String getPay() {
		// Price belongs to the group, so every slot of one group has the same pay.
		return dataList.get(groupPosition).pay;
	}

	/**
	 * 预约时间
	 */
	public String getAppointTime() {
		// Joins the group's date, week and duty with single spaces, in that order.
		return dataList.get(groupPosition).date + " " + dataList.get(groupPosition).week + " " + dataList.get(groupPosition).duty;
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("预约确认");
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
		orgLay = (LinearLayout) findViewById(R.id.orgLay);
		orgname = (TextView) findViewById(R.id.orgname);
		deptname = (TextView) findViewById(R.id.deptname);
		docname = (TextView) findViewById(R.id.docname);
		appointtime = (TextView) findViewById(R.id.appointtime);
		pay = (TextView) findViewById(R.id.pay);

		realname = (TextView) findViewById(R.id.realname);
		header = (RoundImageView) findViewById(R.id.header);

		timebucket = (TextView) findViewById(R.id.timebucket);
		familyLay = (RelativeLayout) findViewById(R.id.familyLay);
		timebucketLay = (RelativeLayout) findViewById(R.id.timebucketLay);

		submit = (TextView) findViewById(R.id.submit);
		switch1 = (SwitchView) findViewById(R.id.switch1);
		switch1.setSwitchText("初诊", "复诊");
		// With Alipay open, switch2 is shown to pick cash on arrival or Alipay; otherwise only
		// payText is shown and switch2 is never looked up.
		if (setting.isAlipayOpen()) {
			switch2 = (SwitchView) findViewById(R.id.switch2);
			switch2.setSwitchText("到付", "支付宝");
			switch2.setVisibility(View.VISIBLE);

		} else {
			((TextView) findViewById(R.id.payText)).setVisibility(View.VISIBLE);
		}
		// Gray until setView runs, marking submit as not yet usable.
		submit.setBackgroundResource(R.drawable.gray_corners_p);
		if (docVo != null) {
			orgname.setText(docVo.orgname);
			deptname.setText(docVo.deptname);
			docname.setText(docVo.name);
		}
	}

	/**
	 * 支付方式：开通支付宝时为2，否则为1
	 */
	public String getPayType() {
		// Decided from the setting alone, so the request sends "2" whenever Alipay is open,
		// whatever switch2 shows.
		return setting.isAlipayOpen() ? "2" : "1";
	}

	/**
	 * 更换就诊人
	 */
	void changHeaderView(MyFamilyVo familyVo) {
		// The avatar URL goes into urlMap only when the patient's idcard differs from the login
		// user's.
		realname.setText(familyVo.realname);
		if (!StringUtil.isEmpty(familyVo.header)) {
			// 设置默认
			header.setImageUrl(familyVo.header, 2, R.drawable.avatar_none);
			if (familyVo.idcard != null && !familyVo.idcard.equals(loginUser.idcard)) {
				urlMap.add(-1, this.familyVo.header);
			}
		} else {
			header.setImageResource(R.drawable.avatar_none);// 设置默认图片
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Any other result code, such as the user backing out, leaves the current choices
		// untouched.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 100:
				familyVo = (MyFamilyVo) intent.getSerializableExtra("data");
				if (familyVo != null) {
					changHeaderView(familyVo);
				}
				break;
			case 110:
				// Both positions fall back to -1 if the picker leaves the extra out.
				groupPosition = intent.getIntExtra("groupPosition", -1);
				childPosition = intent.getIntExtra("childPosition", -1);
				// The three labels that depend on the chosen slot are refreshed from the new
				// positions.
				appointtime.setText(getAppointTime());
				pay.setText(getPay());
				timebucket.setText(getTimebucket());
				break;
			case 120:
				// the department the visit is booked in; the doctor stays
				DeptModelVo dept = (DeptModelVo) intent.getSerializableExtra("data");
				// Only the department in docVo changes; the hospital and doctor ids go to submit
				// unchanged.
				docVo.deptid = dept.id;
				docVo.deptname = dept.title;
				deptname.setText(dept.title);
				break;
			}
		}
	}

	/**
	 * 提交预约
	 */
	private class SubmitTask extends
			AsyncTask<Void, Void, ResultModel<NullModel>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ResultModel<NullModel> doInBackground(Void... arg0) {
			// Patient fields (uid, name, idcard) come from familyVo or, when it is null, from
			// loginUser, while id and sn at the end always belong to the login user; treattype is
			// "1" when switch1 is checked and "2" otherwise, and cardtype and appointsource are
			// fixed at "1".
			BsoftNameValuePair[] params = {
					new BsoftNameValuePair("uid", familyVo == null ? loginUser.id : familyVo.id),
					new BsoftNameValuePair("name", familyVo == null ? loginUser.realname : familyVo.realname),
					new BsoftNameValuePair("cardtype", "1"),
					new BsoftNameValuePair("idcard", familyVo == null ? loginUser.idcard : familyVo.idcard),
					new BsoftNameValuePair("orgname", docVo.orgname),
					new BsoftNameValuePair("orgid", docVo.orgid),
					new BsoftNameValuePair("deptname", docVo.deptname),
					new BsoftNameValuePair("deptid", docVo.deptid),
					new BsoftNameValuePair("doctorid", docVo.id),
					new BsoftNameValuePair("doctorname", docVo.name),
					new BsoftNameValuePair("appointtime",
							dataList.get(groupPosition).date),
					new BsoftNameValuePair("appointpay", getPay()),
					new BsoftNameValuePair("treattype",
							switch1.isChecked() ? "1" : "2"),
					new BsoftNameValuePair("paytype", getPayType()),
					new BsoftNameValuePair("appointsource", "1"),
					new BsoftNameValuePair("startdate",
							dataList.get(groupPosition).list.get(childPosition).startdate),
					new BsoftNameValuePair("enddate",
							dataList.get(groupPosition).list.get(childPosition).enddate),
					new BsoftNameValuePair("numberid", getAppointNum()),
					new BsoftNameValuePair("id", loginUser.id),
					new BsoftNameValuePair("sn", loginUser.sn), };

			return HttpApi.getInstance().parserData(NullModel.class,
					"auth/appoint/pub/submit", params);
		}

		@Override
		protected void onPostExecute(ResultModel<NullModel> result) {
			super.onPostExecute(result);
			// A null result shows a load-failed toast, statue 1 shows the success dialog, and any
			// other statue shows the server's own message through showToast.
			if (result != null) {
				if (result.statue == 1) {
					dialog = new AlertDialog(baseContext).build(false, getDialogWidth()).message("预约成功！").color(R.color.actionbar_bg).setButton("确定", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// After confirming, the notes screen opens and this activity finishes,
							// so going back does not return to the booked form.
							dialog.dismiss();
							Intent intent = new Intent(baseContext, NotesActivity.class);
							startActivity(intent);
							finish();

						}
					});
					dialog.show();
				} else {
					result.showToast(baseContext);
				}
			} else {
				Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 查询排班情况
	 */
	private class GetDataTask extends
			AsyncTask<Void, Void, ResultModel<ArrayList<AppointNumList>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			actionBar.startTitleRefresh();
			progressDialog = new ProgressDialog(baseContext).build(false, getDialogWidth()).message("排班信息加载中...");
			progressDialog.show();
		}

		@Override
		protected ResultModel<ArrayList<AppointNumList>> doInBackground(Void... voids) {
			// Queries the schedule by the doctor's id, authenticated by the login user's id and
			// sn.
			return HttpApi.getInstance().parserArray(AppointNumList.class,

					"auth/appoint/pub/listbydoctor",
					new BsoftNameValuePair("did", docVo.id),
					new BsoftNameValuePair("id", loginUser.id),
					new BsoftNameValuePair("sn", loginUser.sn));
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<AppointNumList>> result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.statue == 1) {
					// Statue 1 with no groups means nothing can be booked, so the dialog closes
					// the activity when confirmed.
					if (result.list != null && result.list.size() > 0) {
						dataList = result.list;
						setView();
					} else {
						dialog = new AlertDialog(baseContext).build(false, getDialogWidth()).message("获取排班信息失败!").color(R.color.actionbar_bg).setButton("确定", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
								finish();
							}
						});
						dialog.show();
					}
				} else {
					result.showToast(baseContext);
				}
			} else {
				Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
			}
			// Progress and title refresh end on every path, including errors.
			progressDialog.dismiss();
			actionBar.endTitleRefresh();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both background tasks are cancelled so their onPostExecute does not touch views of a
		// destroyed activity.
		AsyncTaskUtil.cancelTask(submitTask);
		AsyncTaskUtil.cancelTask(task);
	}
}
