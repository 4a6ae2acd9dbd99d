package com.dallavan.community.pub.activity.base;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.fragment.index.BaseFragment;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * A fragment whose content is a pull-to-refresh list, as BaseListActivity: the frame R.id.ptr_frame
 * with the list R.id.listView inside.
 */
public abstract class BaseListFragment extends BaseFragment implements Refreshable {
	public PtrFrameLayout frame;
	public ListView listView;

	/** Shows adapter in the list of mainView and sets up the pull and the page states over it. */
	public void initListView(BaseAdapter adapter, View mainView) {
		listView = (ListView) mainView.findViewById(R.id.listView);
		listView.setAdapter(adapter);
		frame = (PtrFrameLayout) mainView.findViewById(R.id.ptr_frame);
		BaseListActivity.initFrame(this, frame, listView);
		viewHelper = new LoadViewHelper(frame);
		viewHelper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRefresh();
			}
		});
	}

	public abstract void onRefresh();

	public abstract boolean isEmpty();
}
