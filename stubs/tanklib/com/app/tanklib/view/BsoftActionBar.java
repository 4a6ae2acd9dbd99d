/*
 * Replacement of the maker's library class com.app.tanklib.view.BsoftActionBar, written from its
 * callers: the app's own title bar (id actionbar in the layouts) with a back button, a title with a
 * refresh spinner, and buttons on the right (icons or one text button).
 */
package com.app.tanklib.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class BsoftActionBar extends LinearLayout {

	/** One button of the bar: its icon (0 for none) and what a click does. */
	public interface Action {
		int getDrawable();

		void performAction(View view);
	}

	private TextView backButton;
	private TextView titleView;
	private ProgressBar titleProgress;
	private LinearLayout actionsLayout;
	private TextView textButton;
	private ProgressBar textProgress;

	public BsoftActionBar(Context context) {
		super(context);
		init(context);
	}

	public BsoftActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setMinimumHeight(dp(48));
		if (getBackground() == null) {
			setBackgroundColor(Color.parseColor("#1E88E5"));
		}

		backButton = newTextButton(context);
		backButton.setText("返回");
		backButton.setVisibility(GONE);
		addView(backButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

		titleView = new TextView(context);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleView.setSingleLine(true);
		titleView.setPadding(dp(12), 0, dp(4), 0);
		addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		titleProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		titleProgress.setVisibility(GONE);
		addView(titleProgress, new LayoutParams(dp(20), dp(20)));

		View space = new View(context);
		addView(space, new LayoutParams(0, 1, 1f));

		actionsLayout = new LinearLayout(context);
		actionsLayout.setOrientation(HORIZONTAL);
		actionsLayout.setGravity(Gravity.CENTER_VERTICAL);
		addView(actionsLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	private int dp(float value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	private ImageButton newButton(Context context) {
		ImageButton button = new ImageButton(context);
		button.setBackgroundColor(Color.TRANSPARENT);
		button.setPadding(dp(8), 0, dp(8), 0);
		button.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48)));
		return button;
	}

	private TextView newTextButton(Context context) {
		TextView button = new TextView(context);
		button.setTextColor(Color.WHITE);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		button.setGravity(Gravity.CENTER);
		button.setPadding(dp(12), 0, dp(12), 0);
		return button;
	}

	private static OnClickListener clickOf(final Action action) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				action.performAction(v);
			}
		};
	}

	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	public void setBackAction(Action action) {
		backButton.setOnClickListener(clickOf(action));
		backButton.setVisibility(VISIBLE);
	}

	/** A further icon button on the right, after the ones already there. */
	public void addAction(Action action) {
		setRefreshImageView(action.getDrawable(), action);
	}

	/** An icon button on the right with the given icon. */
	public void setRefreshImageView(int drawableRes, Action action) {
		ImageButton button = newButton(getContext());
		if (drawableRes != 0) {
			button.setImageResource(drawableRes);
		}
		button.setOnClickListener(clickOf(action));
		actionsLayout.addView(button);
	}

	/** The text button on the right ("保存", "提交" ...); a second call replaces the first. */
	public void setRefreshTextView(String text, Action action) {
		if (textButton == null) {
			textButton = newTextButton(getContext());
			actionsLayout.addView(textButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			textProgress = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
			textProgress.setVisibility(GONE);
			LayoutParams lp = new LayoutParams(dp(20), dp(20));
			lp.setMargins(dp(12), 0, dp(12), 0);
			actionsLayout.addView(textProgress, lp);
		}
		textButton.setText(text);
		textButton.setOnClickListener(clickOf(action));
	}

	public void startTitleRefresh() {
		titleProgress.setVisibility(VISIBLE);
	}

	public void endTitleRefresh() {
		titleProgress.setVisibility(GONE);
	}

	/** The text button gives way to a spinner (and takes no clicks) until endTextRefresh. */
	public void startTextRefresh() {
		if (textButton != null) {
			textButton.setVisibility(GONE);
			textProgress.setVisibility(VISIBLE);
		}
	}

	public void endTextRefresh() {
		if (textButton != null) {
			textProgress.setVisibility(GONE);
			textButton.setVisibility(VISIBLE);
		}
	}

	/** color is a colour value (0 gives a transparent bar). */
	public void setBackGround(int color) {
		setBackgroundColor(color);
	}
}
