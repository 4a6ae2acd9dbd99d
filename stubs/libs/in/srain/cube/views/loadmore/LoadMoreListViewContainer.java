/*
 * Replacement of cube-sdk's in.srain.cube.views.loadmore.LoadMoreListViewContainer (the served
 * cube-sdk lacks loadMoreError): wraps the ListView it holds as its only child and adds a footer.
 * When the last row shows, or the footer is tapped, and more pages exist, it asks its
 * LoadMoreHandler for the next page; loadMoreFinish / loadMoreError end that request.
 */
package in.srain.cube.views.loadmore;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class LoadMoreListViewContainer extends LinearLayout {
	private ListView listView;
	private LinearLayout footer;
	private TextView footerText;
	private LoadMoreHandler handler;
	private boolean loading;
	private boolean hasMore;

	public LoadMoreListViewContainer(Context context) {
		super(context);
	}

	public LoadMoreListViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		listView = (ListView) getChildAt(0);
		footer = new LinearLayout(getContext());
		footerText = new TextView(getContext());
		footerText.setGravity(Gravity.CENTER);
		footerText.setTextColor(Color.GRAY);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		footerText.setPadding(pad, pad, pad, pad);
		footerText.setVisibility(View.GONE);
		footer.addView(footerText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		footerText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		listView.addFooterView(footer, null, false);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				if (visible > 0 && first + visible >= total) {
					loadMore();
				}
			}
		});
	}

	public ListView getListView() {
		return listView;
	}

	public void setLoadMoreHandler(LoadMoreHandler handler) {
		this.handler = handler;
	}

	void loadMore() {
		if (loading || !hasMore || handler == null) {
			return;
		}
		loading = true;
		showFooter("加载中...");
		handler.onLoadMore(this);
	}

	/** Ends a page: emptyResult when nothing at all was found, hasMore when another page exists. */
	public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
		loading = false;
		this.hasMore = hasMore;
		if (hasMore) {
			showFooter("点击加载更多");
		} else if (emptyResult) {
			footerText.setVisibility(View.GONE);
		} else {
			showFooter("已全部加载");
		}
	}

	/** Ends a failed page: the footer shows the message and a tap tries that page again. */
	public void loadMoreError(int errorCode, String errorMessage) {
		loading = false;
		hasMore = true;
		showFooter(errorMessage == null || errorMessage.length() == 0 ? "加载失败，点击重试" : errorMessage);
	}

	private void showFooter(String text) {
		footerText.setText(text);
		footerText.setVisibility(View.VISIBLE);
	}
}
