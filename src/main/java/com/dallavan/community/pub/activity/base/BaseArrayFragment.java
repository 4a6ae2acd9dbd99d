/*
 * A generic tab that lists what one request returns. A subclass passes the item class, the request
 * path and the row layout to the constructor, and supplies key(), bind() and open(). onCreateView
 * builds the list with an adapter whose rows are filled by bind. onActivityCreated shows loading
 * and calls onRefresh, which also runs on a pull or a tap on a page state; it cancels any running
 * GetDataTask and starts another. That task posts key() plus the user's id and sn, then fills the
 * adapter or shows the empty or error view, ending the pull in every case.
 */
package com.dallavan.community.pub.activity.base;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.adapter.m.BaseAdapter;
import com.dallavan.community.pub.api.HttpApi;

import java.util.ArrayList;

/**
 * A tab listing what one request returns (parserArray of path, with key()), one row of itemLayout
 * per item: pull to reload, tap a row to open it.
 */
public abstract class BaseArrayFragment<T> extends BaseListFragment {
	Class<T> type;
	String path;
	int itemLayout;
	BaseAdapter<T> adapter;
	GetDataTask task;

	/**
	 * The three values are only stored here and are used later, by onCreateView and GetDataTask.
	 */
	public BaseArrayFragment(Class<T> type, String path, int itemLayout) {
		this.type = type;
		this.path = path;
		this.itemLayout = itemLayout;
	}

	/** The parameter naming whose list this is, e.g. the doctor's did. */
	protected abstract BsoftNameValuePair key();

	/** Fills row with item. */
	protected abstract void bind(T item, View row);

	/** A tap on item's row. */
	protected abstract void open(T item);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.base_ultralist_noactionbar, container, false);
		// For each position the adapter hands bind the item there and the row view inflated from
		// itemLayout.
		adapter = new BaseAdapter<T>(getActivity(), itemLayout) {
			@Override
			public void initItemView(int position, View convertView, ViewGroup parent) {
				bind(getItem(position), convertView);
			}
		};
		// initListView assigns listView, frame and viewHelper, so it must run before the click
		// listener is set on listView.
		initListView(adapter, mainView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				open(adapter.getItem(position));
			}
		});
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The full loading view appears only for this first load. Later pulls and retry taps call
		// onRefresh directly and show only the frame's own header.
		showLoadingView();
		onRefresh();
	}

	@Override
	public void onRefresh() {
		AsyncTaskUtil.cancelTask(task);
		task = new GetDataTask();
		task.execute();
	}

	@Override
	public boolean isEmpty() {
		// An empty adapter lets initFrame start a pull anywhere, not only at the top of the list.
		return adapter.getCount() == 0;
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

	private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<T>>> {
		@Override
		protected ResultModel<ArrayList<T>> doInBackground(Void... params) {
			// key() is called on the background thread. The server receives it first, then id and
			// sn.
			return HttpApi.getInstance().parserArray(type, path, key(),
					new BsoftNameValuePair("id", loginUser.id),
					new BsoftNameValuePair("sn", loginUser.sn));
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<T>> result) {
			super.onPostExecute(result);
			// The pull is ended in every outcome, so the refresh header does not stay open after
			// an error or an empty result.
			frame.refreshComplete();
			if (result.statue != 1) {
				showErrorView(result.message);
			} else if (result.list == null || result.list.isEmpty()) {
				// On an empty result, null replaces the previous rows in the adapter, so an older
				// list does not stay under the empty view.
				adapter.set(null);
				showEmptyView();
			} else {
				viewHelper.restore();
				adapter.set(result.list);
			}
		}
	}
}
