package com.dallavan.community.pub.fragment.payment;

import android.support.v4.app.Fragment;

/**
 * 已缴费（参数"hosVo"）
 */
public class PMAlreadyPayFragment extends Fragment {
    // PLACEHOLDER
}
