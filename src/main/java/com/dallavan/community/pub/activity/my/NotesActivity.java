package com.dallavan.community.pub.activity.my;

import com.dallavan.community.pub.activity.base.BaseActivity;

/**
 * 我的预约
 */
public class NotesActivity extends BaseActivity {
    // PLACEHOLDER

    @Override
    public void findView() {
    }
}
