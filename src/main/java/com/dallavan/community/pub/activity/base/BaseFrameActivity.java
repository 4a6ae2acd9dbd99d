package com.dallavan.community.pub.activity.base;

import android.view.View;

import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.community.pub.R;

import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * A screen whose content is a paged pull-to-refresh list: the layout holds the frame R.id.ptr_frame,
 * inside it the container R.id.load_more_container, inside that the list. Pulling calls onRefresh(),
 * reaching the end of the list calls onLoadMore() while loadMoreContainer reports more pages.
 */
public abstract class BaseFrameActivity extends BaseActivity implements Refreshable {
	public PtrFrameLayout frame;
	public LoadMoreListViewContainer loadMoreContainer;
	/** The page the screen asks for next, from 1. */
	public int pageNo = 1;
	public int pageSize = 10;

	/** Sets up the pull, the load-more and the page states over the list; call after setContentView. */
	public void initPtrFrameLayout() {
		frame = (PtrFrameLayout) findViewById(R.id.ptr_frame);
		loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_container);
		BaseListActivity.initFrame(this, frame, loadMoreContainer.getListView());
		loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
			@Override
			public void onLoadMore(LoadMoreListViewContainer container) {
				BaseFrameActivity.this.onLoadMore();
			}
		});
		viewHelper = new LoadViewHelper(frame);
		viewHelper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRefresh();
			}
		});
	}

	/** Asks for the next page; screens without paging leave it empty. */
	protected void onLoadMore() {
	}

	/** Takes the loading view away again; an empty or error view stays. */
	public void hideView() {
		if (loadingShown && viewHelper != null) {
			viewHelper.restore();
		}
		loadingShown = false;
	}

	public abstract void onRefresh();

	public abstract boolean isEmpty();
}
