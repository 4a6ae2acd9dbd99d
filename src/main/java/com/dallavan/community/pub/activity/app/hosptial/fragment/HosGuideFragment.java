/*
 * Shows the in-hospital guide tab. Once the host activity exists, GetDataTask requests
 * auth/hos/guide for the HosTabActivity hospital with the user's id and sn. It then writes the
 * remark text and, when a file url is present, loads the map into the SimpleDraweeView. The views
 * are found in onCreateView, before onActivityCreated starts the task, so onPostExecute can write
 * to them. onDestroy cancels the task.
 */
package com.dallavan.community.pub.activity.app.hosptial.fragment;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.dallavan.community.pub.model.my.HosGuideVo;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 医院首页的标签页：院内导航，指引文字和院内地图（auth/hos/guide）。
 */
public class HosGuideFragment extends BaseFragment {
	TextView remark;
	SimpleDraweeView image;
	/**
	 * Kept so that onDestroy can cancel the request.
	 */
	GetDataTask task;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_hos_guide, container, false);
		remark = (TextView) mainView.findViewById(R.id.remark);
		image = (SimpleDraweeView) mainView.findViewById(R.id.image);
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		task = new GetDataTask();
		task.execute();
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

	private class GetDataTask extends AsyncTask<Void, Void, ResultModel<HosGuideVo>> {
		@Override
		protected ResultModel<HosGuideVo> doInBackground(Void... params) {
			return HttpApi.getInstance().parserData(HosGuideVo.class, "auth/hos/guide",
					new BsoftNameValuePair("oid", String.valueOf(((HosTabActivity) baseContext).getHosId())),
					new BsoftNameValuePair("id", loginUser.id),
					new BsoftNameValuePair("sn", loginUser.sn));
		}

		@Override
		protected void onPostExecute(ResultModel<HosGuideVo> result) {
			super.onPostExecute(result);
			// There are three outcomes. A failed status toasts and shows 加载失败. Success with null
			// data shows 暂无院内导航. Otherwise the remark is shown, plus the map when a file url is
			// present.
			if (result.statue != 1) {
				result.showToast(baseContext);
				remark.setText("加载失败");
			} else if (result.data == null) {
				remark.setText("暂无院内导航");
			} else {
				remark.setText(result.data.remark);
				// The map picture at its 1280 px wide size.
				if (!StringUtil.isEmpty(result.data.fileurl)) {
					image.setImageURI(Uri.parse(HttpApi.getImageUrl(result.data.matchUrl("_1280x0"), 1)));
				}
			}
		}
	}
}
