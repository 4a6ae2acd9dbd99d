package com.dallavan.community.pub.activity.app.payment;

import com.dallavan.community.pub.activity.base.BaseActivity;

/**
 * 搜索医院：在传入的"list"中查找，选中后以"vo"返回RESULT_OK
 */
public class SearchServiceHosActivity extends BaseActivity {
    // PLACEHOLDER

    @Override
    public void findView() {
    }
}
