/*
 * Views are built in onCreateView, and the task is created in onActivityCreated, where its field
 * initialisers read the host. One background pass fetches the doctor only when the host has none,
 * then the comments with the same did. onPostExecute fills the profile, gives a fetched doctor to
 * the host if it still has none, and then shows the error view, the empty view or the list. The
 * task is cancelled on destroy.
 */
package com.dallavan.community.pub.activity.app.doctor.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.EmptyLayout;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.adapter.m.BaseAdapter;
import com.dallavan.community.pub.activity.adapter.m.ViewHolder;
import com.dallavan.community.pub.activity.app.doctor.DoctorHomeActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.Comment;
import com.dallavan.community.pub.model.DoctorVo;
import com.dallavan.community.pub.util.DateUtil;

import java.util.ArrayList;

/**
 * 医生主页的标签页：医生简介和患者评价。页面没有带来医生时，按 id 取（auth/doctor/info）并交给页首。
 */
public class InfoFragment extends BaseFragment {
	TextView expert, introduce;
	BaseAdapter<Comment> adapter;
	GetDataTask task;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_doc_info, container, false);
		expert = (TextView) mainView.findViewById(R.id.expert);
		introduce = (TextView) mainView.findViewById(R.id.introduce);
		ListView listView = (ListView) mainView.findViewById(R.id.listView);
		// The shared row layout is reused: its title holds the author and date, its address line
		// the comment text.
		adapter = new BaseAdapter<Comment>(baseContext, R.layout.seek_hos_item) {
			@Override
			public void initItemView(int position, View convertView, ViewGroup parent) {
				Comment item = getItem(position);
				((TextView) ViewHolder.get(convertView, R.id.title)).setText(item.realname + "  " + DateUtil.getDateTime("yyyy-MM-dd", item.createdate));
				((TextView) ViewHolder.get(convertView, R.id.address)).setText(item.content);
			}
		};
		listView.setAdapter(adapter);
		// The empty layout wraps the list for the loading, empty and error views the task switches
		// between.
		mEmptyLayout = new EmptyLayout(baseContext, listView);
		mEmptyLayout.setEmptyMessage("暂无评价", 0);
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		task = new GetDataTask();
		task.execute();
	}

	void setView(DoctorVo vo) {
		// An empty specialty shows "暂无".
		expert.setText("擅长: " + (StringUtil.isEmpty(vo.expert) ? "暂无" : vo.expert));
		// The introduction is HTML, so it is rendered through Html.fromHtml rather than shown as
		// raw text.
		introduce.setText(StringUtil.isEmpty(vo.introduce) ? "暂无简介" : Html.fromHtml(vo.introduce));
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

	/** Loads the doctor when the screen has none yet, then the comments. */
	private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<Comment>>> {
		/**
		 * These run when the task is constructed on the UI thread, so `doctor` holds the host's
		 * doctor as it was then.
		 */
		DoctorHomeActivity home = (DoctorHomeActivity) baseContext;
		DoctorVo doctor = home.getDoctor();
		BsoftNameValuePair did = new BsoftNameValuePair("did", String.valueOf(home.getDoctorId()));

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingView();
		}

		@Override
		protected ResultModel<ArrayList<Comment>> doInBackground(Void... params) {
			if (doctor == null) {
				ResultModel<DoctorVo> info = HttpApi.getInstance().parserData(DoctorVo.class, "auth/doctor/info", did,
						new BsoftNameValuePair("id", loginUser.id),
						new BsoftNameValuePair("sn", loginUser.sn));
				// info.data is taken whatever the status, so a failed info request leaves doctor
				// as it came back.
				doctor = info.data;
			}
			// The comments are fetched whether or not the doctor request succeeded.
			return HttpApi.getInstance().parserArray(Comment.class, "auth/doctor/comment", did,
					new BsoftNameValuePair("id", loginUser.id),
					new BsoftNameValuePair("sn", loginUser.sn));
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<Comment>> result) {
			super.onPostExecute(result);
			// The profile is shown even when the comments fail.
			if (doctor != null) {
				// A doctor the host obtained in the meantime is not overwritten.
				if (home.getDoctor() == null) {
					home.setDoctor(doctor);
				}
				setView(doctor);
			}
			// statue 1 is success; anything else shows the server's message in the error view.
			if (result.statue != 1) {
				showErrorView(result.message);
			} else if (result.list == null || result.list.isEmpty()) {
				showEmptyView();
			} else {
				adapter.set(result.list);
			}
		}
	}
}
