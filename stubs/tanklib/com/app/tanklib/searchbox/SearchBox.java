/*
 * Replacement of the maker's library class com.app.tanklib.searchbox.SearchBox, written from its
 * callers: a search bar (id searchbox in the layouts), hidden until revealFromMenuItem, with a
 * close button, a text field that searches on the keyboard's search key, a spinner, a clear
 * button and the result list of its SearchAdapter below.
 */
package com.app.tanklib.searchbox;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SearchBox extends LinearLayout {

	public interface MenuListener {
		void onMenuClick();
	}

	public interface SearchListener {
		void onSearchOpened();

		void onSearchCleared();

		void onSearchClosed();

		void onSearchTermChanged();

		void onSearch(String searchTerm);
	}

	private EditText input;
	private ProgressBar progress;
	private Button clearButton;
	private ListView results;
	private boolean open;
	private boolean settingText;
	private SearchListener searchListener;
	private SearchAdapter adapter;

	public SearchBox(Context context) {
		super(context);
		init(context);
	}

	public SearchBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		setClickable(true);
		int pad = dp(8);

		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setPadding(pad, pad / 2, pad, pad / 2);
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		Button closeButton = new Button(context);
		closeButton.setText("返回");
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSearch();
			}
		});
		bar.addView(closeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		input = new EditText(context);
		input.setSingleLine(true);
		input.setHint("搜索");
		input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
								&& event.getAction() == KeyEvent.ACTION_DOWN)) {
					search(getSearchText());
					return true;
				}
				return false;
			}
		});
		input.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				clearButton.setVisibility(s.length() > 0 ? VISIBLE : GONE);
				if (settingText) {
					return;
				}
				if (adapter != null) {
					adapter.filter(s.toString());
				}
				if (searchListener != null) {
					searchListener.onSearchTermChanged();
				}
			}
		});
		bar.addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

		progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progress.setVisibility(GONE);
		bar.addView(progress, new LayoutParams(dp(24), dp(24)));

		clearButton = new Button(context);
		clearButton.setText("清除");
		clearButton.setVisibility(GONE);
		clearButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setSearchString("");
				if (searchListener != null) {
					searchListener.onSearchCleared();
				}
			}
		});
		bar.addView(clearButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		results = new ListView(context);
		addView(results, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		setVisibility(GONE);
	}

	private int dp(float value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Whether the search is open. */
	public boolean searchOpen() {
		return open;
	}

	/** Closes an open search (telling the listener), opens a closed one. */
	public void toggleSearch() {
		if (open) {
			open = false;
			hideInput();
			setVisibility(GONE);
			if (searchListener != null) {
				searchListener.onSearchClosed();
			}
		} else {
			openSearch();
		}
	}

	/** Shows the box (over the bar whose id is given) with the keyboard on its text field. */
	public void revealFromMenuItem(int anchorViewId, Activity activity) {
		openSearch();
	}

	private void openSearch() {
		open = true;
		setVisibility(VISIBLE);
		input.requestFocus();
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
		}
		if (searchListener != null) {
			searchListener.onSearchOpened();
		}
	}

	/** Hides the box again. */
	public void hideCircularly(Activity activity) {
		open = false;
		hideInput();
		setVisibility(GONE);
	}

	/** Spoken input needs a speech recogniser, which these devices lack: the box stays a text field. */
	public void enableVoiceRecognition(Activity activity) {
	}

	public void setSearchAdapter(SearchAdapter adapter) {
		this.adapter = adapter;
		results.setAdapter(adapter);
	}

	/** The open box shows a close button in place of a menu button, so this listener is never called. */
	public void setMenuListener(MenuListener menuListener) {
	}

	public void setSearchListener(SearchListener searchListener) {
		this.searchListener = searchListener;
	}

	public String getSearchText() {
		return input.getText().toString();
	}

	/** Puts text into the field without searching. */
	public void setSearchString(String text) {
		settingText = true;
		input.setText(text);
		input.setSelection(input.getText().length());
		settingText = false;
	}

	/** Searches for text: puts it into the field and hands it to the listener's onSearch. */
	public void search(String text) {
		if (!text.equals(getSearchText())) {
			setSearchString(text);
		}
		hideInput();
		if (searchListener != null) {
			searchListener.onSearch(text);
		}
	}

	public void setSearchHitText(String hint) {
		input.setHint(hint);
	}

	public void showLoading(boolean show) {
		progress.setVisibility(show ? VISIBLE : GONE);
	}

	/** Hides the keyboard. */
	public void hideInput() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
		}
	}
}
