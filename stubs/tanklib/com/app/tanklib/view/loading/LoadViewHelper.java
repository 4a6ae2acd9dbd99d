/*
 * Replacement of the maker's library class com.app.tanklib.view.loading.LoadViewHelper, written
 * from its callers: puts a loading, empty or error view in the place of a content view (same parent,
 * position and layout params) and restore() puts the content back. A tap on the empty or error view
 * goes to the listener of setOnClickListener (the callers' retry).
 */
package com.app.tanklib.view.loading;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadViewHelper {
	private final View contentView;
	private final LinearLayout stateView;
	private final ProgressBar progress;
	private final TextView text;
	private View shown;
	private String emptyText = "暂无数据";
	private View.OnClickListener listener;

	public LoadViewHelper(View contentView) {
		this.contentView = contentView;
		shown = contentView;
		stateView = new LinearLayout(contentView.getContext());
		stateView.setOrientation(LinearLayout.VERTICAL);
		stateView.setGravity(Gravity.CENTER);
		progress = new ProgressBar(contentView.getContext());
		stateView.addView(progress);
		text = new TextView(contentView.getContext());
		text.setGravity(Gravity.CENTER);
		text.setTextColor(Color.parseColor("#888888"));
		text.setPadding(20, 20, 20, 20);
		stateView.addView(text);
		stateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null && progress.getVisibility() != View.VISIBLE) {
					listener.onClick(v);
				}
			}
		});
	}

	private void show(View view) {
		if (shown == view) {
			return;
		}
		ViewGroup parent = (ViewGroup) shown.getParent();
		if (parent == null) {
			return;
		}
		int index = parent.indexOfChild(shown);
		ViewGroup.LayoutParams params = shown.getLayoutParams();
		parent.removeViewAt(index);
		parent.addView(view, index, params);
		shown = view;
	}

	public void showLoading() {
		progress.setVisibility(View.VISIBLE);
		text.setText("加载中...");
		show(stateView);
	}

	public void showEmpty() {
		progress.setVisibility(View.GONE);
		text.setText(emptyText);
		show(stateView);
	}

	public void showError() {
		showError(null);
	}

	/** The error view with message, or the default text when it is null or empty. */
	public void showError(String message) {
		progress.setVisibility(View.GONE);
		text.setText(message == null || message.length() == 0 ? "加载失败，点击重试" : message);
		show(stateView);
	}

	/** Puts the content view back. */
	public void restore() {
		show(contentView);
	}

	public void setEmptyText(String emptyText) {
		this.emptyText = emptyText;
	}

	public void setOnClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}
}
