package com.dallavan.community.pub.fragment.index;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.community.pub.AppApplication;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.model.LoginUser;

/**
 * Base of the app's fragments: the host activity, the application, the logged-in user, the page
 * states (through viewHelper or mEmptyLayout, whichever is set) and the visibility hints.
 * startHint() runs when the fragment becomes visible with its view in place: for the tab that is
 * visible from the start once its view exists, for the others when they are selected.
 */
public abstract class BaseFragment extends Fragment {
    /** The fragment's root view, set by the subclass in onCreateView. */
    public View mainView;
    public Activity baseContext;
    public AppApplication application;
    public LoginUser loginUser;
    public BsoftActionBar actionBar;
    public LoadViewHelper viewHelper;
    public EmptyLayout mEmptyLayout;
    public boolean isCreated = false;
    public boolean isLoaded = false;
    /** Set by the subclass once it registered a receiver. */
    public boolean isReceiver = false;
    /** True while the view exists and the fragment has been started since it was made. */
    boolean viewStarted = false;

    @Override
    public void onAttach(Context context) {
        baseContext = (Activity) context;
        application = (AppApplication) baseContext.getApplication();
        loginUser = application.getLoginUser();
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint that comes before the view exists is handled in onStart.
        if (viewStarted) {
            if (isVisibleToUser) {
                startHint();
            } else {
                endHint();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!viewStarted) {
            viewStarted = true;
            if (getUserVisibleHint()) {
                startHint();
            }
        }
    }

    @Override
    public void onDestroyView() {
        viewStarted = false;
        super.onDestroyView();
    }

    /** The fragment became visible. */
    public abstract void startHint();

    /** The fragment is no longer visible. */
    public abstract void endHint();

    public void findActionBar() {
        actionBar = (BsoftActionBar) mainView.findViewById(R.id.actionbar);
    }

    public void showLoadingView() {
        if (viewHelper != null) {
            viewHelper.showLoading();
        } else if (mEmptyLayout != null) {
            mEmptyLayout.showLoading();
        }
    }

    public void showEmptyView() {
        if (viewHelper != null) {
            viewHelper.showEmpty();
        } else if (mEmptyLayout != null) {
            mEmptyLayout.showEmpty();
        }
    }

    public void showErrorView() {
        if (viewHelper != null) {
            viewHelper.showError();
        } else if (mEmptyLayout != null) {
            mEmptyLayout.showError();
        }
    }

    /** As showErrorView(), with the message shown (null gives the default text). */
    public void showErrorView(String msg) {
        if (viewHelper != null) {
            viewHelper.showError(msg);
        } else if (mEmptyLayout != null) {
            mEmptyLayout.showError(msg);
        }
    }
}
