/*
 * Replacement of the maker's library class com.app.tanklib.view.EmptyLayout, written from its
 * callers: the loading, empty and error states of a list. They sit beside the list as its empty
 * view, so they show while the list's adapter has no rows; the error state has a retry button.
 */
package com.app.tanklib.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class EmptyLayout {
	private final Context context;
	private final AbsListView listView;
	private final FrameLayout container;
	private final LinearLayout loadingView;
	private final LinearLayout errorView;
	private final TextView errorText;
	private final Button retryButton;
	private View emptyView;
	private int emptyViewRes;
	private String emptyMessage = "暂无数据";
	private int emptyMessageViewId;

	public EmptyLayout(Context context, AbsListView listView) {
		this.context = context;
		this.listView = listView;
		container = new FrameLayout(context);

		loadingView = column();
		loadingView.addView(new ProgressBar(context));
		loadingView.addView(text("加载中..."));
		container.addView(loadingView);

		errorView = column();
		errorText = text("加载失败");
		errorView.addView(errorText);
		retryButton = new Button(context);
		retryButton.setText("点击重试");
		errorView.addView(retryButton);
		container.addView(errorView);
		showOnly(null);
	}

	private LinearLayout column() {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		return layout;
	}

	private TextView text(String s) {
		TextView tv = new TextView(context);
		tv.setText(s);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.parseColor("#888888"));
		tv.setPadding(20, 20, 20, 20);
		return tv;
	}

	/** Puts the states beside the list (with the list's layout params) as its empty view, once. */
	private void attach() {
		if (container.getParent() != null || !(listView.getParent() instanceof ViewGroup)) {
			return;
		}
		ViewGroup parent = (ViewGroup) listView.getParent();
		parent.addView(container, parent.indexOfChild(listView) + 1, copy(listView.getLayoutParams()));
		listView.setEmptyView(container);
	}

	private static ViewGroup.LayoutParams copy(ViewGroup.LayoutParams lp) {
		if (lp instanceof LinearLayout.LayoutParams) {
			return new LinearLayout.LayoutParams((LinearLayout.LayoutParams) lp);
		} else if (lp instanceof RelativeLayout.LayoutParams) {
			return new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) lp);
		} else if (lp instanceof FrameLayout.LayoutParams) {
			return new FrameLayout.LayoutParams((FrameLayout.LayoutParams) lp);
		} else if (lp instanceof ViewGroup.MarginLayoutParams) {
			return new ViewGroup.MarginLayoutParams((ViewGroup.MarginLayoutParams) lp);
		} else if (lp != null) {
			return new ViewGroup.LayoutParams(lp);
		}
		return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	private void showOnly(View view) {
		for (int i = 0; i < container.getChildCount(); i++) {
			View child = container.getChildAt(i);
			child.setVisibility(child == view ? View.VISIBLE : View.GONE);
		}
	}

	public void setErrorButtonClickListener(View.OnClickListener listener) {
		retryButton.setOnClickListener(listener);
	}

	/** The layout shown as the empty state in place of the plain text. */
	public void setEmptyViewRes(int layoutRes) {
		emptyViewRes = layoutRes;
		if (emptyView != null) {
			container.removeView(emptyView);
			emptyView = null;
		}
	}

	/** The text of the empty state; with setEmptyViewRes, it goes into that layout's TextView textViewId. */
	public void setEmptyMessage(String message, int textViewId) {
		emptyMessage = message;
		emptyMessageViewId = textViewId;
		if (emptyView != null) {
			container.removeView(emptyView);
			emptyView = null;
		}
	}

	public void showLoading() {
		attach();
		showOnly(loadingView);
	}

	public void showEmpty() {
		attach();
		if (emptyView == null) {
			if (emptyViewRes != 0) {
				emptyView = LayoutInflater.from(context).inflate(emptyViewRes, container, false);
				View message = emptyMessageViewId != 0 ? emptyView.findViewById(emptyMessageViewId) : null;
				if (message instanceof TextView) {
					((TextView) message).setText(emptyMessage);
				}
			} else {
				emptyView = column();
				((LinearLayout) emptyView).addView(text(emptyMessage));
			}
			container.addView(emptyView);
		}
		showOnly(emptyView);
	}

	public void showError() {
		showError(null);
	}

	/** The error state with message, or the default text when it is null or empty. */
	public void showError(String message) {
		attach();
		errorText.setText(message == null || message.length() == 0 ? "加载失败" : message);
		showOnly(errorView);
	}
}
