package com.dallavan.community.pub.activity.my.note;

import android.support.v4.app.Fragment;
import android.widget.TextView;

/**
 * 预约记录
 */
public class PubAppointFragment extends Fragment {
    // PLACEHOLDER

    public void cancel(TextView statue, int position) {
    }
}
