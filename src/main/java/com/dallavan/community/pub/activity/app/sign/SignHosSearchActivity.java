package com.dallavan.community.pub.activity.app.sign;

import com.dallavan.community.pub.activity.base.BaseActivity;

/**
 * 功能：签到 搜索医院
 */
public class SignHosSearchActivity extends BaseActivity {
    // PLACEHOLDER

    @Override
    public void findView() {
    }
}
