package com.dallavan.community.pub.activity.app.payment;

import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.model.app.payment.PMGetPayTypeVo;
import com.dallavan.community.pub.model.app.payment.PMTradeVo;

import java.util.List;

/**
 * 支付基类：获取医院支持的支付方式，调用第三方支付
 */
public abstract class BasePayActivity extends BaseActivity {
    // PLACEHOLDER

    /**
     * 获取支付方式，结果交给showPayType
     */
    public void getPayType(String orgId) {
    }

    /**
     * 第三方支付（1支付宝，2微信，3银联），成功后调用dealResult
     */
    public void pay(String payType, PMTradeVo pmTradeVo) {
    }

    public abstract void showPayType(List<PMGetPayTypeVo> payTypeVos);

    public abstract void dealResult();
}
