package com.dallavan.community.pub.activity.base;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.community.pub.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * A screen whose content is a pull-to-refresh list: the layout holds the frame R.id.ptr_frame with
 * the list R.id.listView inside. Pulling calls onRefresh(); the screen ends it with
 * frame.refreshComplete().
 */
public abstract class BaseListActivity extends BaseActivity implements Refreshable {
	public PtrFrameLayout frame;
	public ListView listView;

	/** Shows adapter in the list and sets up the pull and the page states over it. */
	public void initListView(BaseAdapter adapter) {
		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		frame = (PtrFrameLayout) findViewById(R.id.ptr_frame);
		initFrame(this, frame, listView);
		viewHelper = new LoadViewHelper(frame);
		viewHelper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRefresh();
			}
		});
	}

	/** Pulling starts onRefresh() when the list is empty or scrolled to its top. */
	static void initFrame(final Refreshable owner, PtrFrameLayout frame, final View list) {
		frame.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return owner.isEmpty() || PtrDefaultHandler.checkContentCanBePulledDown(frame, list, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				owner.onRefresh();
			}
		});
	}

	public abstract void onRefresh();

	public abstract boolean isEmpty();
}
