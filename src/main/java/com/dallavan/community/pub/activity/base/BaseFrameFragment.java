package com.dallavan.community.pub.activity.base;

import android.view.View;

import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.fragment.index.BaseFragment;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * A fragment whose content is a pull-to-refresh list, as BaseFrameActivity without paging: the
 * frame R.id.ptr_frame holds the list R.id.listView.
 */
public abstract class BaseFrameFragment extends BaseFragment implements Refreshable {
	public PtrFrameLayout frame;

	/** Sets up the pull and the page states over the list of mainView. */
	public void initPtrFrameLayout(View mainView) {
		frame = (PtrFrameLayout) mainView.findViewById(R.id.ptr_frame);
		BaseListActivity.initFrame(this, frame, mainView.findViewById(R.id.listView));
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
