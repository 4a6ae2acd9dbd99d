/*
 * Shows the hospital introduction tab. If the host already holds a HosVo, it is drawn at once.
 * Otherwise GetDataTask fetches auth/hos/detail by the host's hospital id and, on success, stores
 * the HosVo back in the host before drawing it, so later getHosVo calls return it without a
 * request. getHosVo, getHosId and setHosVo are the only links to the host and are package-private,
 * so InfoFragment can point them at another activity.
 */
package com.dallavan.community.pub.activity.app.hosptial.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.hosptial.HosTabActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.fragment.index.BaseFragment;
import com.dallavan.community.pub.model.my.HosVo;

/**
 * 医院首页的标签页：医院介绍。页面没有带来医院时，按 id 取（auth/hos/detail）并交给页首。
 */
public class HosInfoFragment extends BaseFragment {
	TextView introduce;
	/**
	 * Stays null when the host already had a HosVo and no request was made.
	 */
	GetDataTask task;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_hos_info, container, false);
		introduce = (TextView) mainView.findViewById(R.id.introduce);
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A HosVo cached in the host skips the request entirely.
		if (getHosVo() != null) {
			setView(getHosVo());
		} else {
			task = new GetDataTask();
			task.execute();
		}
	}

	HosVo getHosVo() {
		return ((HosTabActivity) getActivity()).getHosVo();
	}

	long getHosId() {
		return ((HosTabActivity) getActivity()).getHosId();
	}

	void setHosVo(HosVo vo) {
		((HosTabActivity) getActivity()).setHosVo(vo);
	}

	void setView(HosVo vo) {
		// An empty introduce shows 暂无; otherwise the text is parsed as HTML, so tags in it format
		// the text instead of appearing.
		introduce.setText(StringUtil.isEmpty(vo.introduce) ? "暂无" : Html.fromHtml(vo.introduce));
	}

	@Override
	public void startHint() {
	}

	@Override
	public void endHint() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AsyncTaskUtil.cancelTask(task);
	}

	private class GetDataTask extends AsyncTask<Void, Void, ResultModel<HosVo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// This loading text stays until onPostExecute replaces it with the introduction or
			// 加载失败.
			introduce.setText("加载医院数据中...");
		}

		@Override
		protected ResultModel<HosVo> doInBackground(Void... params) {
			return HttpApi.getInstance().parserData(HosVo.class, "auth/hos/detail",
					new BsoftNameValuePair("oid", String.valueOf(getHosId())),
					new BsoftNameValuePair("id", loginUser.id),
					new BsoftNameValuePair("sn", loginUser.sn));
		}

		@Override
		protected void onPostExecute(ResultModel<HosVo> result) {
			super.onPostExecute(result);
			if (result.statue == 1 && result.data != null) {
				// The result is stored in the host before drawing, so this tab and later readers
				// of getHosVo share it.
				setHosVo(result.data);
				setView(result.data);
			} else {
				result.showToast(baseContext);
				introduce.setText("加载失败");
			}
		}
	}
}
