/*
 * Loads the exam summary and advice of one record and writes them into two text views. Unlike the
 * info list, the request starts on every onActivityCreated, not on startHint. A LoadViewHelper
 * wraps the loadLay area and reruns the request when its view is clicked. The task sends the same
 * recordId, id and sn parameters as the info list.
 */
package com.dallavan.community.pub.activity.app.physical;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.doctor.fragment.BaseFragment;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.app.physical.PhysicalSum;

/**
 * 体检总结页
 */
public class PhysicalSumFragment extends BaseFragment {
	GetDataTask getDataTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.physical_sum, container, false);
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findView();
		// The load starts here, so startHint plays no part in fetching data.
		getDataTask = new GetDataTask();
		getDataTask.execute();
	}

	void findView() {
		viewHelper = new LoadViewHelper(mainView.findViewById(R.id.loadLay));
		viewHelper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click replaces getDataTask, so onDestroy cancels only the most recent task.
				getDataTask = new GetDataTask();
				getDataTask.execute();
			}
		});
	}

	@Override
	public void startHint() {
		// Only records the hint and starts no request.
		if (!isLoaded) {
			isLoaded = true;
		}
	}

	@Override
	public void endHint() {
	}


	private class GetDataTask extends AsyncTask<Void, Void, ResultModel<PhysicalSum>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingView();
		}

		@Override
		protected ResultModel<PhysicalSum> doInBackground(Void... voids) {
			return HttpApi.getInstance().parserData(PhysicalSum.class, "auth/physical/sum",
					new BsoftNameValuePair("recordId", ((PhysicalDetailActivity) getActivity()).getRecord().recordId),
					new BsoftNameValuePair("id", loginUser.id),
					new BsoftNameValuePair("sn", loginUser.sn));
		}

		@Override
		protected void onPostExecute(ResultModel<PhysicalSum> result) {
			super.onPostExecute(result);
			// A null result, a statue other than 1, and a missing data object all end in the empty
			// view. On success, restore() brings back the content area before the two texts are
			// set.
			if (result != null) {
				if (result.statue == 1) {
					if (result.data != null) {
						viewHelper.restore();
						((TextView) mainView.findViewById(R.id.sumup)).setText(result.data.sumup);
						((TextView) mainView.findViewById(R.id.advice)).setText(result.data.advice);
					} else {
						showEmptyView();
					}
				} else {
					showEmptyView();
				}
			} else {
				showEmptyView();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the most recent request when the fragment is destroyed.
		AsyncTaskUtil.cancelTask(getDataTask);
	}
}
