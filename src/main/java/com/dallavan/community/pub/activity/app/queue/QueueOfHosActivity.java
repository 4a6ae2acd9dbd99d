/*
 * Shows one hospital's queue screen as a two-page ViewPager, with an underline bar that follows
 * the swipe and an action-bar icon that switches between refresh and search. The QueueHosVo from
 * the launching intent sets the title and supplies the hospital code for searches, and both page
 * fragments get the same intent extras. On page 0 the icon spins and asks FragmentQueueMy to
 * reload; the spin runs until stopRefresh ends it. On page 1 the icon opens a SearchBox; each
 * search runs SearchTask in the background and fills searchAdapter. Picking a result opens
 * QueueFormOtherActivity.
 */
package com.dallavan.community.pub.activity.app.queue;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.searchbox.SearchBox;
import com.app.tanklib.util.AsyncTaskUtil;
import com.bigkoo.convenientbanner.ViewPagerScroller;
import com.dallavan.community.pub.AppApplication;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.adapter.queue.QueueDeptAdapter;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.app.queue.QueueDeptVo;
import com.dallavan.community.pub.model.app.queue.QueueHosVo;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class QueueOfHosActivity extends BaseActivity {
    private ViewPager mViewPager;
    private FragmentPagerAdapter mAdapter;
    /**
     * Page order is fixed by findView: index 0 is FragmentQueueMy and index 1 is
     * FragmentQueueOther, and togleAction's cast relies on that order.
     */
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    private TextView tv_indicator1;
    private TextView tv_indicator2;
    private View tv_flag;
    /**
     * Width of the underline bar in pixels, half the screen width. Page 1's bar offset equals this
     * value.
     */
    private int flagWidth;
    QueueHosVo hosVo;
    SearchBox searchBox;
    QueueDeptAdapter searchAdapter;
    SearchTask searchTask;
    ObjectAnimator anim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setContentView and findView, because initActionbar uses it for the title.
        hosVo = (QueueHosVo) getIntent().getSerializableExtra("QueueHosVo");
        setContentView(R.layout.queue_of_hos);
        findView();
    }

    @Override
    public void findView() {
        initActionbar();
        mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
        // Keeps at most one page on each side of the current one, so both pages of this two-page
        // pager stay alive.
        mViewPager.setOffscreenPageLimit(1);
        //反射改变viewpager的速度
        try {
            Field mScroller = null;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(
                    baseContext);
            // If the reflective lookup or set fails, the exception is only printed and the pager
            // keeps its default scroller.
            mScroller.set(mViewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_indicator1 = (TextView) findViewById(R.id.tv_indicator1);
        tv_indicator2 = (TextView) findViewById(R.id.tv_indicator2);
        tv_indicator1.setOnClickListener(new MyOnClickListener(0));
        tv_indicator2.setOnClickListener(new MyOnClickListener(1));
        tv_flag = findViewById(R.id.tv_flag);
        ViewGroup.LayoutParams params = tv_flag.getLayoutParams();
        // For example, on a 1080-pixel-wide screen the bar is 540 pixels, and it sits under either
        // half of the two-indicator row.
        flagWidth = AppApplication.getWidthPixels() / 2;
        params.width = flagWidth;
        FragmentQueueMy my = new FragmentQueueMy();
        my.setArguments(getIntent().getExtras());
        FragmentQueueOther other = new FragmentQueueOther();
        other.setArguments(getIntent().getExtras());
        mFragments.add(my);
        mFragments.add(other);
        mAdapter = new FragmentPagerAdapter(this.getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }
        };
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        mViewPager.setCurrentItem(0);

        searchBox = (SearchBox) findViewById(R.id.searchbox);
        searchBox.enableVoiceRecognition(this);
        // The adapter starts with no data. SearchTask fills it and closeSearch clears it.
        searchAdapter = new QueueDeptAdapter(baseContext, null, 7);
        searchAdapter.setSearch(true);
        searchBox.setSearchAdapter(searchAdapter);
    }

    private void initActionbar() {
        TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
        ImageView backImageView = (ImageView) findViewById(R.id.backImageView);
        if (hosVo != null) {
            titleTextView.setText(hosVo.title);
        }
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        // Sets the icon for page 0 at startup, before any page-change callback has fired.
        togleAction(0);
    }

    /**
     * Sets the icon for the given index and installs a fresh click listener. The listener reads
     * the pager's current item when clicked, not currentIndex, so it follows the page shown at
     * that moment.
     */
    private void togleAction(int currentIndex) {
        final ImageView refreshImageView = (ImageView) findViewById(R.id.refreshImageView);
        refreshImageView
                .setImageResource(currentIndex == 0 ? R.drawable.quque_refresh
                        : R.drawable.queue_search);
        refreshImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mViewPager.getCurrentItem() == 0) {
                    // Starts the spin before the reload. The spin is meant to end through
                    // stopRefresh.
                    roateAnim(refreshImageView);
                    ((FragmentQueueMy) mFragments.get(0)).loadData(false);
                } else {
                    openSearch();
                }
            }
        });
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    tv_indicator2.setTextColor(getResources().getColor(
                            R.color.gray_text));
                    tv_indicator1.setTextColor(getResources().getColor(
                            R.color.actionbar_bg));
                    break;
                case 1:
                    tv_indicator2.setTextColor(getResources().getColor(
                            R.color.actionbar_bg));
                    tv_indicator1.setTextColor(getResources().getColor(
                            R.color.gray_text));
                    break;
                default:
                    break;
            }
            // Runs after every page selection, including swipes, so the icon always matches the
            // selected page.
            togleAction(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            // While the user drags from page 0 toward page 1, the bar moves by flagWidth times the
            // offset. For example, with a 540-pixel bar at offset 0.5 it is shifted 270 pixels.
            if (position == 0) {
                float per = flagWidth * positionOffset;
                ViewHelper.setTranslationX(tv_flag, per);
            }
            // At rest on page 1 the bar is pinned a full flagWidth to the right.
            if (position == 1) {
                float per = flagWidth;
                ViewHelper.setTranslationX(tv_flag, per);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    private class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int position) {
            index = position;
        }

        @Override
        public void onClick(View v) {
            // Switches without animation. When the page actually changes, onPageSelected also
            // runs; the direct togleAction call also covers a tap on the page that is already
            // selected.
            mViewPager.setCurrentItem(index, false);
            togleAction(index);
        }
    }

    private void roateAnim(View view) {
        // Starts a new animator only when none exists or the last one has stopped, so repeated
        // taps do not stack spins.
        if (anim == null || !anim.isRunning()) {
            anim = ObjectAnimator.ofFloat(view, "rotation", 0.0F,
                    360.0F);
            // The rotation repeats without end, one full turn every 500 ms, until stopRefresh
            // calls end().
            anim.setRepeatCount(ValueAnimator.INFINITE);
            anim.setDuration(500L);
            anim.start();
        }
    }

    public void stopRefresh() {
        // Waits 500 ms before stopping, then ends and drops the animator only if it is still
        // running. The next roateAnim call then builds a new one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (anim != null) {
                    if (anim.isStarted() && anim.isRunning()) {
                        anim.end();
                        anim = null;
                    }
                }
            }
        }, 500L);
    }

    //////////////////下面是搜索框
    private class SearchTask extends
            AsyncTask<String, Void, ResultModel<ArrayList<QueueDeptVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<QueueDeptVo>> doInBackground(
                final String... params) {
            // With no argument the keyword stays empty, and the request is still sent.
            String keyword = "";
            if (params != null && params.length > 0) {
                keyword = params[0];
            }
            // Sends the hospital code, the keyword and the login session number to
            // auth/queue/call/other, and parses the reply into a list of QueueDeptVo.
            return HttpApi.getInstance().parserArray(QueueDeptVo.class,
                    "auth/queue/call/other",
                    new BsoftNameValuePair("oid", hosVo.code + ""),
                    new BsoftNameValuePair("keyword", keyword),
                    new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(
                ResultModel<ArrayList<QueueDeptVo>> result) {
            super.onPostExecute(result);
            // A null result makes no change and shows no message.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        searchAdapter.addData(result.list);
                    } else {
                        // An empty or missing list still goes to the adapter as null before the
                        // empty-result toast, so the adapter is not left holding earlier matches.
                        searchAdapter.addData(null);
                        Toast.makeText(baseContext, "搜索结果为空",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }
    }

    public void searchClick(QueueDeptVo item) {
        // Hides the keyboard first, then opens the form screen with the chosen item and the
        // current hospital.
        searchBox.hideInput();
        Intent intent = new Intent(baseContext, QueueFormOtherActivity.class);
        intent.putExtra("QueueDeptVo", item);
        intent.putExtra("QueueHosVo", hosVo);
        startActivity(intent);
    }

    public void openSearch() {
        searchBox.revealFromMenuItem(R.id.actionbar, this);
        // Each call to openSearch installs new listeners, replacing the ones from the last
        // opening.
        searchBox.setMenuListener(new SearchBox.MenuListener() {

            @Override
            public void onMenuClick() {
            }
        });
        searchBox.setSearchListener(new SearchBox.SearchListener() {

            @Override
            public void onSearchOpened() {
            }

            @Override
            public void onSearchClosed() {
                closeSearch();
            }

            @Override
            public void onSearchTermChanged() {
            }

            @Override
            public void onSearch(String searchTerm) {
                // Each search starts a new task with the box's current text. A task started
                // earlier is not cancelled here; only closeSearch cancels the task referenced by
                // searchTask.
                searchTask = new SearchTask();
                searchTask.execute(searchBox.getSearchText());
            }

            @Override
            public void onSearchCleared() {
            }

        });
    }

    /**
     * Clears the text and keyboard, then cancels the pending task before clearing the adapter, so
     * late results cannot refill the list after it is cleared. Last it plays the circular hide.
     */
    protected void closeSearch() {
        searchBox.setSearchString("");
        searchBox.hideInput();
        AsyncTaskUtil.cancelTask(searchTask);
        searchAdapter.clear();
        searchBox.hideCircularly(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // While the search box is open, Back only toggles the search and reports the key as
        // handled, so the activity is not closed.
        if (keyCode == KeyEvent.KEYCODE_BACK && searchBox.searchOpen()) {
            searchBox.toggleSearch();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;

    }


    //////////////////上面是搜索框
}
