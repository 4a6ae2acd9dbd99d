package com.dallavan.community.pub.activity.app.sign;

import com.dallavan.community.pub.activity.base.BaseActivity;

/**
 * 功能：签到取号 挂号列表
 */
public class SignTakeNumberActivity extends BaseActivity {
    // PLACEHOLDER

    @Override
    public void findView() {
    }
}
