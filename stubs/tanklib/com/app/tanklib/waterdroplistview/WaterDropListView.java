/*
 * Replacement of the maker's library class com.app.tanklib.waterdroplistview.WaterDropListView,
 * written from its callers: a ListView that refreshes when pulled down from its top (a header that
 * grows with the pull) and, while load-more is enabled, loads more from a footer (tapped, or the
 * list pulled up at its end). stopRefresh / stopLoadMore end each state.
 */
package com.app.tanklib.waterdroplistview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class WaterDropListView extends ListView {

	public interface IWaterDropListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IWaterDropListViewListener listener;
	private TextView headerText;
	private TextView footerText;
	private boolean refreshing;
	private boolean loadingMore;
	private boolean pullLoadEnable;
	private float lastY = -1;
	private float pullUp;

	public WaterDropListView(Context context) {
		super(context);
		init(context);
	}

	public WaterDropListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WaterDropListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LinearLayout header = new LinearLayout(context);
		header.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		headerText = new TextView(context);
		headerText.setGravity(Gravity.CENTER);
		headerText.setTextColor(Color.parseColor("#888888"));
		header.addView(headerText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);

		LinearLayout footer = new LinearLayout(context);
		footer.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		footerText = new TextView(context);
		footerText.setGravity(Gravity.CENTER);
		footerText.setTextColor(Color.parseColor("#888888"));
		footerText.setPadding(0, dp(14), 0, dp(14));
		footerText.setText("查看更多");
		footerText.setVisibility(GONE);
		footerText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footer.addView(footerText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addFooterView(footer, null, false);
	}

	private int dp(float value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	private int headerHeight() {
		return headerText.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerText.getLayoutParams();
		lp.height = Math.max(0, height);
		headerText.setLayoutParams(lp);
		if (!refreshing) {
			headerText.setText(lp.height >= dp(60) ? "松开刷新" : "下拉刷新");
		}
	}

	public void setWaterDropListViewListener(IWaterDropListViewListener listener) {
		this.listener = listener;
	}

	/** Shows or hides the load-more footer. */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		if (!enable) {
			loadingMore = false;
		}
		footerText.setText("查看更多");
		footerText.setVisibility(enable ? VISIBLE : GONE);
	}

	/** Ends a refresh: the header closes. */
	public void stopRefresh() {
		refreshing = false;
		setHeaderHeight(0);
	}

	/** Ends a load-more: the footer offers more again. */
	public void stopLoadMore() {
		loadingMore = false;
		footerText.setText("查看更多");
	}

	private void startRefresh() {
		refreshing = true;
		setHeaderHeight(dp(60));
		headerText.setText("正在刷新...");
		if (listener != null) {
			listener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (!pullLoadEnable || loadingMore || refreshing) {
			return;
		}
		loadingMore = true;
		footerText.setText("正在加载...");
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pullUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY < 0) {
				lastY = ev.getRawY();
			}
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (!refreshing && getFirstVisiblePosition() == 0 && (headerHeight() > 0 || dy > 0)) {
				setHeaderHeight((int) (headerHeight() + dy / 2));
				if (headerHeight() > 0) {
					return true;
				}
			}
			if (getLastVisiblePosition() == getCount() - 1) {
				pullUp -= dy;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (!refreshing && headerHeight() > 0) {
				if (headerHeight() >= dp(60) && ev.getActionMasked() == MotionEvent.ACTION_UP) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
				// The pull is no tap on the row under the finger.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			} else if (pullUp > dp(40)) {
				startLoadMore();
			}
			pullUp = 0;
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
}
