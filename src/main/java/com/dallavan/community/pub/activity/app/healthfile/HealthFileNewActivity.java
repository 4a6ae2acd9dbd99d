/*
 * Shows a health file screen: a header with the user's name, age, blood type, job and lifestyle
 * icons above two tabs, a health summary and clinic records. onCreate sends a user with no ID card
 * number to MyInfoActivity and finishes. Otherwise it wires the back button. The header is filled
 * from a HealthFileIndex through setHealthFileIndex, which stores it and calls setView.
 * GetDataTask fetches an index for the logged-in user's idcard, sn and id and hands a successful
 * result to that same method.
 */
package com.dallavan.community.pub.activity.app.healthfile;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.IndicatorFragmentActivity;
import com.dallavan.community.pub.AppApplication;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.healthfile.fragment.ClinicRecordFragment;
import com.dallavan.community.pub.activity.app.healthfile.fragment.HealthModelFragment;
import com.dallavan.community.pub.activity.my.info.MyInfoActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.LoginUser;
import com.dallavan.community.pub.model.healthfile.HealthFileIndex;

import java.util.ArrayList;
import java.util.List;

public class HealthFileNewActivity extends IndicatorFragmentActivity {
	BsoftActionBar actionBar;
	LayoutInflater mLayoutInflater;
	/**
	 * Null until setHealthFileIndex stores an index; setView reads it without a null check, so it
	 * must be set before setView runs.
	 */
	public HealthFileIndex healthFileVo;
	GetDataTask task;
	public AppApplication application;
	public LoginUser loginUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (AppApplication) getApplication();
		// Both fields come from the same application object; loginUser.idcard is read right after
		// findView, so a null user would throw there.
		loginUser = ((AppApplication) getApplication()).getLoginUser();
		findView();
		// An empty or missing ID card number sends the user to MyInfoActivity and finishes this
		// screen, skipping the inflater and back button setup.
		if(StringUtil.isEmpty(loginUser.idcard)){
			Toast.makeText(this, "证件号码还未填写，请先完善才能查看报告信息！", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(this,MyInfoActivity.class);
			startActivity(intent);
			finish();
		}else{
		mLayoutInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setClick();
		}
	}

	/**
	 * Runs before the ID card check, so the title is set even on the branch that finishes at once;
	 * the header is drawn here only if an index is already stored.
	 */
	void findView() {
		actionBar = (BsoftActionBar) findViewById(R.id.actionbar);
		actionBar.setBackGround(getResources().getColor(R.color.actionbar_bg));
		actionBar.setTitle("健康档案");
		if (healthFileVo != null) {
			setView();
		}
	}

	private void setClick() {
		actionBar.setBackAction(new BsoftActionBar.Action() {
			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}

			@Override
			public void performAction(View view) {
				finish();
			}
		});
	}

	/**
	 * Views are only switched to VISIBLE here and nothing hides them again, so a field shown by an
	 * earlier call stays shown if a later index leaves it empty. A null userInfo draws nothing,
	 * and a null lifeStyle stops after the text fields, before any icon.
	 */
	public void setView() {
		if (healthFileVo.userInfo == null)
			return;
		if (!StringUtil.isEmpty(healthFileVo.userInfo.name)) {
			((TextView) findViewById(R.id.name)).setText(healthFileVo.userInfo.name);
			findViewById(R.id.name).setVisibility(View.VISIBLE);
		}
		// An age of 0 or below is not shown; 35 is shown as 35岁.
		if (healthFileVo.userInfo.age > 0) {
			((TextView) findViewById(R.id.age)).setText(healthFileVo.userInfo.age
					+ "岁");
			findViewById(R.id.age).setVisibility(View.VISIBLE);
		}
		if (!StringUtil.isEmpty(healthFileVo.userInfo.bloodType)) {
			((TextView) findViewById(R.id.bloodType))
					.setText(healthFileVo.userInfo.bloodType);
			findViewById(R.id.bloodType).setVisibility(View.VISIBLE);
		}
		if (!StringUtil.isEmpty(healthFileVo.userInfo.profession)) {
			((TextView) findViewById(R.id.profession))
					.setText("职业：" + healthFileVo.userInfo.profession);
			findViewById(R.id.profession).setVisibility(View.VISIBLE);
		}
		if (healthFileVo.userInfo.lifeStyle == null)
			return;

		// Each lifestyle icon is shown only when its flag is exactly 1; 0, 2 or any other value
		// leaves it untouched.
		if (healthFileVo.userInfo.lifeStyle.drink == 1) {
			((ImageView) findViewById(R.id.drink)).setImageResource(R.drawable.lifestyle_drink);
			findViewById(R.id.drink).setVisibility(View.VISIBLE);
		}

        // getHealthFileData never returns null, so this check always passes; an empty list leaves
        // the eat icon untouched.
        ArrayList<String> datalist = getHealthFileData();
        if(datalist != null)
        {
            // Every code from 1 to 6 writes to the same eat image, so the last valid code wins:
            // "1,3" shows eat3. Other numbers are ignored. A part that is not an integer, such as
            // "a", makes parseInt throw.
            for (String vo : datalist)
            {
                if (Integer.parseInt(vo) == 1) {
                    ((ImageView) findViewById(R.id.eat)).setImageResource(R.drawable.lifestyle_eat1);
                    findViewById(R.id.eat).setVisibility(View.VISIBLE);
                }
                else if (Integer.parseInt(vo) == 2) {
                    ((ImageView) findViewById(R.id.eat)).setImageResource(R.drawable.lifestyle_eat2);
                    findViewById(R.id.eat).setVisibility(View.VISIBLE);
                }
                else if (Integer.parseInt(vo) == 3) {
                    ((ImageView) findViewById(R.id.eat)).setImageResource(R.drawable.lifestyle_eat3);
                    findViewById(R.id.eat).setVisibility(View.VISIBLE);
                }
                else if (Integer.parseInt(vo) == 4) {
                    ((ImageView) findViewById(R.id.eat)).setImageResource(R.drawable.lifestyle_eat4);
                    findViewById(R.id.eat).setVisibility(View.VISIBLE);
                }
                else if (Integer.parseInt(vo) == 5) {
                    ((ImageView) findViewById(R.id.eat)).setImageResource(R.drawable.lifestyle_eat5);
                    findViewById(R.id.eat).setVisibility(View.VISIBLE);
                }
                else if (Integer.parseInt(vo) == 6) {
                    ((ImageView) findViewById(R.id.eat)).setImageResource(R.drawable.lifestyle_eat6);
                    findViewById(R.id.eat).setVisibility(View.VISIBLE);
                }
            }
        }

		if (healthFileVo.userInfo.lifeStyle.smoke == 1) {
			((ImageView) findViewById(R.id.smoke)).setImageResource(R.drawable.lifestyle_smoke);
			findViewById(R.id.smoke).setVisibility(View.VISIBLE);
		}

		if (healthFileVo.userInfo.lifeStyle.train == 1) {
			((ImageView) findViewById(R.id.train)).setImageResource(R.drawable.lifestyle_train);
			findViewById(R.id.train).setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected int supplyTabs(List<TabInfo> tabs) {
		// The order of adds fixes the tab indexes: 0 for the summary fragment, 1 for the clinic
		// records fragment.
		tabs.add(new TabInfo(0, "健康摘要", HealthModelFragment.class));
		tabs.add(new TabInfo(1, "门诊记录", ClinicRecordFragment.class));

		return 0;
	}

	@Override
	protected int getMainViewResId() {
		return R.layout.healthfilenew;
	}

	public HealthFileIndex getHealthFileIndex() {
		return healthFileVo;
	}

	/**
	 * Public entry that replaces the stored index and redraws the header; a null argument throws
	 * on the userInfo check.
	 */
	public void setHealthFileIndex(HealthFileIndex healthFileVo) {
		this.healthFileVo = healthFileVo;
		if (healthFileVo.userInfo != null && healthFileVo.userInfo.lifeStyle != null
				&& healthFileVo.userInfo.lifeStyle.eatEhabit != null) {
			getHealthFileData();
		}
		setView();
	}

	/**
	 * The caller must ensure userInfo and lifeStyle are non-null. Returns an empty list when
	 * eatEhabit is null. "1, ,3" gives "1", "3": parts are trimmed and empty ones dropped.
	 */
	private ArrayList<String> getHealthFileData() {
		ArrayList<String> eatEhabitList = new ArrayList<String>();
		if (healthFileVo.userInfo.lifeStyle.eatEhabit != null)
		{
			String[] str = healthFileVo.userInfo.lifeStyle.eatEhabit.split(",");
			for (int i = 0; i < str.length; i++) {
				if (!str[i].trim().isEmpty())
					eatEhabitList.add(str[i].trim());
			}
		}
		return eatEhabitList;
	}

	/**
	 * Loads the health file index for the logged-in user and spins the action bar title while the
	 * request runs.
	 */
	private class GetDataTask
			extends AsyncTask<Void, Void, ResultModel<HealthFileIndex>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			actionBar.startTitleRefresh();
		}

		@Override
		protected ResultModel<HealthFileIndex> doInBackground(Void... params) {
			return HttpApi.getInstance().parserData(HealthFileIndex.class,
					"auth/healthfile/index",
					new BsoftNameValuePair("idcard", loginUser.idcard),
					new BsoftNameValuePair("sn", loginUser.sn),
					new BsoftNameValuePair("id", loginUser.id));
		}

		@Override
		protected void onPostExecute(ResultModel<HealthFileIndex> result) {
			super.onPostExecute(result);
			// Success needs statue 1 and non-null data. Statue 1 with null data changes nothing
			// and shows no toast, while any other statue or a null result shows 加载失败. The title
			// refresh ends in every case.
			if (result != null) {
				if (result.statue == 1) {
					if (result.data != null) {
						healthFileVo = result.data;
						setHealthFileIndex(result.data);
					}
				} else {
					Toast.makeText(HealthFileNewActivity.this, "加载失败",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(HealthFileNewActivity.this, "加载失败",
						Toast.LENGTH_SHORT).show();
			}
			actionBar.endTitleRefresh();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AsyncTaskUtil.cancelTask(task);
	}
}
