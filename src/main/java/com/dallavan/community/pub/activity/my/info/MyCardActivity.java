package com.dallavan.community.pub.activity.my.info;

import com.dallavan.community.pub.activity.base.BaseActivity;

/**
 * 我的卡
 */
public class MyCardActivity extends BaseActivity {
    // PLACEHOLDER

    @Override
    public void findView() {
    }
}
