package com.dallavan.community.pub.activity.app.sign;

import com.dallavan.community.pub.activity.base.BaseActivity;

/**
 * 功能：挂号单
 */
public class SignRegisterListActivity extends BaseActivity {
    // PLACEHOLDER

    @Override
    public void findView() {
    }
}
