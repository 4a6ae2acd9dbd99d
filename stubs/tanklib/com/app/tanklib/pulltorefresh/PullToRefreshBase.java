/*
 * Replacement of the maker's library class com.app.tanklib.pulltorefresh.PullToRefreshBase, written
 * from its callers: a vertical frame around a refreshable view (getRefreshableView) with a header
 * that grows while the user pulls down from the view's top; released far enough, it calls the
 * OnRefreshListener and stays open until onRefreshComplete.
 */
package com.app.tanklib.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** The texts of the header. */
	public class LoadingLayoutProxy {
		public void setLastUpdatedLabel(CharSequence label) {
			lastUpdatedText.setText(label);
			lastUpdatedText.setVisibility(label == null || label.length() == 0 ? GONE : VISIBLE);
		}
	}

	private final LinearLayout header;
	private final TextView stateText;
	private final TextView lastUpdatedText;
	private final T refreshableView;
	private final LoadingLayoutProxy proxy = new LoadingLayoutProxy();
	private OnRefreshListener<T> listener;
	private Mode mode = Mode.PULL_FROM_START;
	private boolean refreshing;
	private boolean pulling;
	private float downY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = new LinearLayout(context);
		header.setOrientation(VERTICAL);
		header.setGravity(Gravity.CENTER);
		stateText = new TextView(context);
		stateText.setTextColor(Color.parseColor("#888888"));
		header.addView(stateText);
		lastUpdatedText = new TextView(context);
		lastUpdatedText.setTextColor(Color.parseColor("#888888"));
		lastUpdatedText.setVisibility(GONE);
		header.addView(lastUpdatedText);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the refreshable view shows its very top, so that a pull down means refresh. */
	protected abstract boolean isReadyForPullStart();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.listener = listener;
	}

	public LoadingLayoutProxy getLoadingLayoutProxy() {
		return proxy;
	}

	/** Ends a refresh: the header closes. */
	public void onRefreshComplete() {
		refreshing = false;
		setHeaderHeight(0);
	}

	private int dp(float value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	private void setHeaderHeight(int height) {
		LayoutParams lp = (LayoutParams) header.getLayoutParams();
		lp.height = Math.max(0, height);
		header.setLayoutParams(lp);
		if (!refreshing) {
			stateText.setText(lp.height >= dp(60) ? "松开刷新" : "下拉刷新");
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mode == Mode.DISABLED || refreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (ev.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop()
					&& (refreshableView.getVisibility() != VISIBLE || isReadyForPullStart())) {
				pulling = true;
			}
			break;
		default:
			break;
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mode == Mode.DISABLED || refreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			pulling = true;
			setHeaderHeight((int) ((ev.getY() - downY) / 2));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pulling = false;
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && header.getLayoutParams().height >= dp(60)) {
				refreshing = true;
				setHeaderHeight(dp(60));
				stateText.setText("正在刷新...");
				if (listener != null) {
					listener.onRefresh(this);
				}
			} else {
				setHeaderHeight(0);
			}
			return true;
		default:
			return false;
		}
	}
}
