/*
 * Shows a family doctor in two passes. The doctor from the intent is drawn at once. GetDataTask
 * then fetches auth/pop/sign/getDocInfo for docId, redraws the doctor with the server's copy, and
 * fills the signing period and the service list. showDoctor draws both passes, so the server's
 * values replace the intent's only when the load succeeds. The task starts in onCreate after
 * findView and is cancelled in onDestroy.
 */
package com.dallavan.community.pub.activity.app.familydoc;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.app.familydoc.DoctorInfo;
import com.dallavan.community.pub.model.app.familydoc.DoctorVo;
import com.dallavan.community.pub.model.app.familydoc.ServiceItemVo;
import com.dallavan.community.pub.util.DateUtil;

/**
 * 家庭医生详情: the doctor ("vo") at once, then from the server the doctor's services and, when the
 * user signed with this doctor, the signing period.
 */
public class FamilyDocDetailActivity extends BaseActivity {
	/**
	 * Comes from the "vo" extra and must be present, because showDoctor(vo) runs even when "docId"
	 * is given.
	 */
	DoctorVo vo;
	/**
	 * Sent as "docId": the extra when present, otherwise the vo's id as text.
	 */
	String docId;
	/**
	 * The one load started in onCreate, kept so that onDestroy can cancel it.
	 */
	GetDataTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.familydoc_detail);
		vo = (DoctorVo) getIntent().getSerializableExtra("vo");
		docId = getIntent().getStringExtra("docId");
		// FamilyDocListActivity passes only the doctor: the id is its own.
		if (docId == null) {
			docId = String.valueOf(vo.id);
		}
		// findView sets up the action bar that onPreExecute starts refreshing, so it has to run
		// before task.execute().
		findView();
		showDoctor(vo);
		task = new GetDataTask();
		task.execute();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("家庭医生");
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
	}

	/**
	 * With a header set, this shows the photo at _200x200 with doc_header as placeholder.
	 * Otherwise it shows the default picture for the doctor's sexcode. A null expert shows as an
	 * empty 专家特色 line.
	 */
	void showDoctor(DoctorVo doctor) {
		RoundImageView header = (RoundImageView) findViewById(R.id.header);
		if (!StringUtil.isEmpty(doctor.header)) {
			header.setImageUrl(HttpApi.getImageUrl(doctor.header, "_200x200", 2), 2, R.drawable.doc_header);
		} else {
			header.setImageResource(HttpApi.getDefaultDoctorHeader(doctor.sexcode));
		}
		((TextView) findViewById(R.id.name)).setText(doctor.name);
		((TextView) findViewById(R.id.professionaltitle)).setText(doctor.professionaltitle);
		((TextView) findViewById(R.id.orgname)).setText(doctor.orgname);
		((TextView) findViewById(R.id.signcount)).setText("已签约" + doctor.signcount + "人");
		((TextView) findViewById(R.id.expert)).setText("专家特色：" + (doctor.expert == null ? "" : doctor.expert));
		((TextView) findViewById(R.id.introduce)).setText(doctor.introduce);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AsyncTaskUtil.cancelTask(task);
	}

	class GetDataTask extends AsyncTask<Void, Void, ResultModel<DoctorInfo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			actionBar.startTitleRefresh();
		}

		@Override
		protected ResultModel<DoctorInfo> doInBackground(Void... params) {
			return HttpApi.getInstance().parserData(DoctorInfo.class, "auth/pop/sign/getDocInfo",
					new BsoftNameValuePair("docId", docId),
					new BsoftNameValuePair("sn", loginUser.sn));
		}

		@Override
		protected void onPostExecute(ResultModel<DoctorInfo> result) {
			super.onPostExecute(result);
			actionBar.endTitleRefresh();
			// On a failed status or missing data, the toast is shown and the doctor from the
			// intent stays on screen.
			if (result.statue != 1 || result.data == null) {
				result.showToast(baseContext);
				return;
			}
			showDoctor(result.data.doctorVo);
			((TextView) findViewById(R.id.signdate)).setText(result.data.signdate == null ? "未签约"
					: "签约期限：" + DateUtil.dateFormate(result.data.signdate, "yyyy-MM-dd") + " 至 "
							+ DateUtil.dateFormate(result.data.expiredate, "yyyy-MM-dd"));
			// Each service becomes "title：info" on its own line, and trim drops the last newline.
			// For example, services A/x and B/y show as "A：x\nB：y".
			StringBuilder services = new StringBuilder();
			for (ServiceItemVo item : result.data.serviceItems) {
				services.append(item.title).append("：").append(item.info).append("\n");
			}
			((TextView) findViewById(R.id.services)).setText(services.toString().trim());
		}
	}
}
