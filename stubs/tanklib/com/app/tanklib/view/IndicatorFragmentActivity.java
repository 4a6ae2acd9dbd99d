/*
 * Replacement of the maker's library class com.app.tanklib.view.IndicatorFragmentActivity, written
 * from its callers: a screen of tabs. The subclass's layout (getMainViewResId) holds a ViewPager
 * with id pager and a LinearLayout with id indicator; this class puts one page per TabInfo into the
 * pager and one tab title per page into the indicator.
 */
package com.app.tanklib.view;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.R;

import java.util.ArrayList;
import java.util.List;

public abstract class IndicatorFragmentActivity extends FragmentActivity {

	/** One tab: its id, its title, the fragment class shown and that fragment's arguments. */
	public static class TabInfo {
		public int id;
		public String name;
		public Class<?> clss;
		public Bundle args;

		public TabInfo(int id, String name, Class<?> clss) {
			this(id, name, clss, null);
		}

		public TabInfo(int id, String name, Class<?> clss, Bundle args) {
			this.id = id;
			this.name = name;
			this.clss = clss;
			this.args = args;
		}
	}

	/** The tab shown: the one supplyTabs returned, then the one the user moves to. */
	protected int index;
	private final List<TabInfo> tabs = new ArrayList<TabInfo>();
	private final List<TextView> tabViews = new ArrayList<TextView>();
	private ViewPager pager;

	/** Adds the tabs to the list and returns the index of the tab shown first. */
	protected abstract int supplyTabs(List<TabInfo> tabs);

	/** The layout of the screen, holding the ViewPager pager and the LinearLayout indicator. */
	protected abstract int getMainViewResId();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getMainViewResId());
		int first = supplyTabs(tabs);
		index = first >= 0 && first < tabs.size() ? first : 0;

		LinearLayout indicator = (LinearLayout) findViewById(R.id.indicator);
		indicator.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < tabs.size(); i++) {
			final int position = i;
			TextView tab = new TextView(this);
			tab.setText(tabs.get(i).name);
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			int padding = (int) (12 * getResources().getDisplayMetrics().density);
			tab.setPadding(0, padding, 0, padding);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			indicator.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
			tabViews.add(tab);
		}

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				TabInfo tab = tabs.get(position);
				return Fragment.instantiate(IndicatorFragmentActivity.this, tab.clss.getName(), tab.args);
			}

			@Override
			public int getCount() {
				return tabs.size();
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return tabs.get(position).name;
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				index = position;
				markTab();
			}
		});
		pager.setCurrentItem(index, false);
		markTab();
	}

	private void markTab() {
		for (int i = 0; i < tabViews.size(); i++) {
			TextView tab = tabViews.get(i);
			boolean selected = i == index;
			tab.setTextColor(selected ? Color.parseColor("#1E88E5") : Color.parseColor("#888888"));
			tab.setBackgroundColor(selected ? Color.parseColor("#E3F2FD") : Color.WHITE);
		}
	}
}
