/*
 * Shows the payment-success screen. onCreate inflates its layout and calls findView, which titles
 * the action bar, points its back arrow at back(), and registers the activity itself as the click
 * listener for the done text. onClick switches on the view id, so within that method tv_has_pay is
 * the only view that leads to back().
 */
package com.dallavan.community.pub.activity.app.payment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;

/**
 * 物业缴费支付成功页面
 */
public class PMPaySuccessActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_has_pay;            //完成

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pmpaysuccess);
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("支付成功");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.back_n;
            }

            @Override
            public void performAction(View view) {
                back();
            }
        });
        tv_has_pay = (TextView) this.findViewById(R.id.tv_has_pay);
        tv_has_pay.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Ids other than tv_has_pay fall through with no action, so any new clickable view
        // registered here needs its own case.
        switch (view.getId()) {
            case R.id.tv_has_pay:
                back();
                break;
        }
    }
}
