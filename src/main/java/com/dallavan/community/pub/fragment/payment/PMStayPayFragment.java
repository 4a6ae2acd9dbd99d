package com.dallavan.community.pub.fragment.payment;

import android.support.v4.app.Fragment;

/**
 * 待缴费（参数"hosVo"）
 */
public class PMStayPayFragment extends Fragment {
    // PLACEHOLDER

    /** 支付完成的广播 */
    public static final String ACTION_PAY = "com.dallavan.community.pub.payment.ACTION_PAY";
}
