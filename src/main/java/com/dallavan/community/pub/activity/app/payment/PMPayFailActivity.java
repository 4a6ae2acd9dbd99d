/*
 * Shows the payment-failed screen. onCreate inflates the layout and then calls findView, which
 * titles the action bar and wires both the back arrow and the repay text to the base class's
 * back(), so neither control starts a payment itself.
 */
package com.dallavan.community.pub.activity.app.payment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;

/**
 * 物业缴费订单失败页面
 */
public class PMPayFailActivity extends BaseActivity {

    private TextView tv_repay;            //重新支付

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signpayfail);
        // findView has to run after setContentView, because findViewById returns null for tv_repay
        // until the layout has been inflated.
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("支付失败");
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
        tv_repay = (TextView) this.findViewById(R.id.tv_repay);
        tv_repay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
    }

}
