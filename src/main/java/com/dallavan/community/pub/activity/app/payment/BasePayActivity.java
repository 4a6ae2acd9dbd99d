/*
 * Base for payment screens. Subclasses call getPayType to load the payment methods an organisation
 * accepts and receive them in showPayType. They then call pay with the chosen type and a trade
 * whose tradeInfo is handed to PayClient. A paid callback goes to the subclass's dealResult, and
 * an unpaid one opens PMPayFailActivity. The pay-type fetch runs on a background task that
 * onDestroy cancels.
 */
package com.dallavan.community.pub.activity.app.payment;

import android.content.Intent;
import android.os.AsyncTask;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.app.payment.PMGetPayTypeVo;
import com.dallavan.community.pub.model.app.payment.PMTradeVo;

import java.util.ArrayList;
import java.util.List;

import thirdpay.PayClient;

/**
 * 支付基类：获取医院支持的支付方式，调用第三方支付
 */
public abstract class BasePayActivity extends BaseActivity {
    /**
     * Last started pay-type fetch; each getPayType call replaces it, so only the newest one is
     * cancelled.
     */
    private GetPayTypeTask getPayTypeTask;

    /**
     * 获取支付方式，结果交给showPayType
     */
    public void getPayType(String orgId) {
        getPayTypeTask = new GetPayTypeTask();
        getPayTypeTask.execute(orgId);
    }

    /**
     * 第三方支付（1支付宝，2微信，3银联），成功后调用dealResult，未支付进入支付失败页面
     */
    public void pay(String payType, PMTradeVo pmTradeVo) {
        PayClient.pay(this, payType, pmTradeVo.tradeInfo, new PayClient.Callback() {
            @Override
            public void onResult(boolean paid) {
                if (paid) {
                    dealResult();
                } else {
                    startActivity(new Intent(baseContext, PMPayFailActivity.class));
                }
            }
        });
    }

    public abstract void showPayType(List<PMGetPayTypeVo> payTypeVos);

    public abstract void dealResult();

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getPayTypeTask);
    }

    class GetPayTypeTask extends AsyncTask<String, Void, ResultModel<ArrayList<PMGetPayTypeVo>>> {

        @Override
        protected ResultModel<ArrayList<PMGetPayTypeVo>> doInBackground(String... params) {
            return HttpApi.getInstance().parserArray(PMGetPayTypeVo.class, "auth/pop/pay/getPayType",
                    new BsoftNameValuePair("orgId", params[0]),
                    new BsoftNameValuePair("id", loginUser.id),
                    new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<PMGetPayTypeVo>> result) {
            // statue 1 with a list is success; any other outcome lets the result show its own
            // toast message.
            if (result.statue == 1 && result.list != null) {
                showPayType(result.list);
            } else {
                result.showToast(baseContext);
            }
        }
    }
}
