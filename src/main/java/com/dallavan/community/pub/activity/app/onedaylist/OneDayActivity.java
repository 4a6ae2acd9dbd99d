package com.dallavan.community.pub.activity.app.onedaylist;

import com.dallavan.community.pub.activity.base.BaseActivity;

/**
 * 住院一日清单（"hosVo"医院）
 */
public class OneDayActivity extends BaseActivity {
    // PLACEHOLDER

    @Override
    public void findView() {
    }
}
