/*
 * findView has to run after vo is read, since it writes the doctor, organisation and department
 * line from it. Submitting checks the three bars, then starts a SubmitTask that reads the bars and
 * the text and posts them. A failed post keeps the screen open with the server's message. The task
 * is cancelled on destroy.
 */
package com.dallavan.community.pub.activity.app.appoint.pub;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.app.SatisfiedVo;

/**
 * 就医评价提交: the visit passed as "vo" is rated 1 to 5 for attitude, love and effect, with a text,
 * and sent to auth/doctorevaluation/add; RESULT_OK once the server has it.
 */
public class PubAppointSatisfiedSubmitActivity extends BaseActivity {
	/**
	 * Taken from the "vo" extra; its eid identifies the visit being rated.
	 */
	SatisfiedVo vo;
	RatingBar ratingBar1;
	RatingBar ratingBar2;
	RatingBar ratingBar3;
	EditText edit;
	SubmitTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pubappoint_satisfied_submit);
		vo = (SatisfiedVo) getIntent().getSerializableExtra("vo");
		findView();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("就医评价");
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
				// Each of the three ratings must be given.
				if (ratingBar1.getRating() < 1 || ratingBar2.getRating() < 1 || ratingBar3.getRating() < 1) {
					// An untouched bar reads 0, so any value under 1 means that score was left out
					// and nothing is sent.
					Toast.makeText(baseContext, "请为三项都评分", Toast.LENGTH_SHORT).show();
				} else {
					task = new SubmitTask();
					task.execute();
				}
			}

			@Override
			public int getDrawable() {
				// Returning 0 gives no drawable id, so the action appears as the "提交" text only.
				return 0;
			}
		});
		((TextView) findViewById(R.id.name)).setText(vo.doctorname + "    " + vo.orgname + "    " + vo.deptname);
		ratingBar1 = (RatingBar) findViewById(R.id.ratingBar1);
		ratingBar2 = (RatingBar) findViewById(R.id.ratingBar2);
		ratingBar3 = (RatingBar) findViewById(R.id.ratingBar3);
		edit = (EditText) findViewById(R.id.edit);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AsyncTaskUtil.cancelTask(task);
	}

	private class SubmitTask extends AsyncTask<Void, Void, ResultModel<NullModel>> {
		@Override
		protected void onPreExecute() {
			actionBar.startTextRefresh();
		}

		@Override
		protected ResultModel<NullModel> doInBackground(Void... params) {
			// The cast drops any fraction of the float rating, so a bar at 3.5 is sent as "3";
			// each score goes as a whole-number string.
			return HttpApi.getInstance().parserData(NullModel.class, "auth/doctorevaluation/add",
					new BsoftNameValuePair("eid", vo.eid),
					new BsoftNameValuePair("attitude", String.valueOf((int) ratingBar1.getRating())),
					new BsoftNameValuePair("love", String.valueOf((int) ratingBar2.getRating())),
					new BsoftNameValuePair("effect", String.valueOf((int) ratingBar3.getRating())),
					new BsoftNameValuePair("content", edit.getText().toString()),
					new BsoftNameValuePair("sn", loginUser.sn),
					new BsoftNameValuePair("id", loginUser.id));
		}

		@Override
		protected void onPostExecute(ResultModel<NullModel> result) {
			// The text spinner stops before either branch, so it ends on both success and failure.
			actionBar.endTextRefresh();
			if (result.statue == 1) {
				Toast.makeText(baseContext, "评价成功", Toast.LENGTH_SHORT).show();
				// Only RESULT_OK is returned, with no data, so the caller learns only that the
				// rating was saved.
				setResult(RESULT_OK);
				finish();
			} else {
				// On failure the activity stays open with its inputs, so the user can submit
				// again.
				result.showToast(baseContext);
			}
		}
	}
}
