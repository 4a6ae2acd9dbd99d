/*
 * Loads the fee breakdown for the patient and organisation passed in the intent, shows it, and
 * then takes a queue number, paying first if the patient owes anything. GetDataTask fills payData,
 * and the pay button does nothing until it is set. takeNumber then sets payType from the chosen
 * checkbox, or to "99" when nothing is owed, and starts TakeNumberTask. That task sends
 * payData.precalId and payType to the server. On success it finishes directly for "99", and
 * otherwise hands the returned trade to the inherited pay method.
 */
package com.dallavan.community.pub.activity.app.sign;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.payment.BasePayActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.app.payment.PMGetPayTypeVo;
import com.dallavan.community.pub.model.app.payment.PMTradeVo;
import com.dallavan.community.pub.model.app.signmark.SignPayDataVo;

import java.util.List;

/**
 * 功能：选择支付方式，支付界面
 */
public class PMPayActivity extends BasePayActivity implements View.OnClickListener {

    /**
     * Every view in a payment row is wired to the same click handler, so a tap anywhere in the row
     * selects that method.
     */
    private RelativeLayout rl_alipay, rl_weixin, rl_yinlian;
    private LinearLayout ll_alipay, ll_weixin, ll_yinlian;
    private ImageView iv_alipay, iv_weixin, iv_yinlian;
    private TextView tv_alipay_t, tv_alipay_b, tv_weixin_t, tv_weixin_b, tv_yinlian_t, tv_yinlian_b;
    /**
     * These three act as one radio group: onClick always sets all three, checking only the tapped
     * method's box.
     */
    private CheckBox cb_alipay, cb_weixin, cb_yinlian;
    private TextView tv_total, tv_cash, tv_count, tv_overall,tv_money;
    private String orgId;
    private String patientId;
    GetDataTask getDataTask;
    TakeNumberTask takeNumberTask;
    /**
     * Stays null until GetDataTask returns data; it gates the pay button, and its precalId and
     * selfPay feed the take-number request.
     */
    private SignPayDataVo payData;
    /**
     * "1" alipay, "2" weixin, "3" yinlian, "99" nothing to pay; set in takeNumber and read again
     * in TakeNumberTask.onPostExecute.
     */
    private String payType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pm_pay);
        orgId=getIntent().getStringExtra("orgid");
        patientId=getIntent().getStringExtra("patientid");
        findView();
        initIDListener();
        // With either id missing no request is sent, so payData stays null and the pay button
        // stays inert.
        if (StringUtil.isEmpty(orgId)||StringUtil.isEmpty(patientId)) {
            return;
        }
        getDataTask=new GetDataTask();
        getDataTask.execute(orgId,patientId);
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("支付");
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
        // Wraps the content area so GetDataTask can swap in a loading view and restore the content
        // afterwards.
        viewHelper = new LoadViewHelper(findViewById(R.id.ll_content));
        findViewById(R.id.btn_pay).setOnClickListener(this);
    }

    private void initIDListener() {
        rl_alipay = (RelativeLayout) findViewById(R.id.rl_alipay);
        rl_alipay.setOnClickListener(this);
        rl_weixin = (RelativeLayout) findViewById(R.id.rl_weixin);
        rl_weixin.setOnClickListener(this);
        rl_yinlian = (RelativeLayout) findViewById(R.id.rl_yinlian);
        rl_yinlian.setOnClickListener(this);
        ll_alipay = (LinearLayout) findViewById(R.id.ll_alipay);
        ll_alipay.setOnClickListener(this);
        ll_weixin = (LinearLayout) findViewById(R.id.ll_weixin);
        ll_weixin.setOnClickListener(this);
        ll_yinlian = (LinearLayout) findViewById(R.id.ll_yinlian);
        ll_yinlian.setOnClickListener(this);
        tv_alipay_t = (TextView) findViewById(R.id.tv_alipay_t);
        tv_alipay_t.setOnClickListener(this);
        tv_alipay_b = (TextView) findViewById(R.id.tv_alipay_b);
        tv_alipay_b.setOnClickListener(this);
        tv_weixin_t = (TextView) findViewById(R.id.tv_weixin_t);
        tv_weixin_t.setOnClickListener(this);
        tv_weixin_b = (TextView) findViewById(R.id.tv_weixin_b);
        tv_weixin_b.setOnClickListener(this);
        tv_yinlian_t = (TextView) findViewById(R.id.tv_yinlian_t);
        tv_yinlian_t.setOnClickListener(this);
        tv_yinlian_b = (TextView) findViewById(R.id.tv_yinlian_b);
        tv_yinlian_b.setOnClickListener(this);
        iv_alipay = (ImageView) findViewById(R.id.iv_alipay);
        iv_alipay.setOnClickListener(this);
        iv_weixin = (ImageView) findViewById(R.id.iv_weixin);
        iv_weixin.setOnClickListener(this);
        iv_yinlian = (ImageView) findViewById(R.id.iv_yinlian);
        iv_yinlian.setOnClickListener(this);
        cb_alipay = (CheckBox) findViewById(R.id.cb_alipay);
        cb_alipay.setOnClickListener(this);
        cb_weixin = (CheckBox) findViewById(R.id.cb_weixin);
        cb_weixin.setOnClickListener(this);
        cb_yinlian = (CheckBox) findViewById(R.id.cb_yinlian);
        cb_yinlian.setOnClickListener(this);
        tv_total = (TextView) findViewById(R.id.tv_total_money);
        tv_cash = (TextView) findViewById(R.id.tv_cash_pay);
        tv_count = (TextView) findViewById(R.id.tv_count_pay);
        tv_overall = (TextView) findViewById(R.id.tv_overall_pay);
        tv_money=(TextView) findViewById(R.id.tv_money);
    }

    @Override
    public void onClick(View v) {
        // Each group sets all three boxes explicitly, which overrides a CheckBox's own toggle:
        // tapping an already checked box leaves it checked.
        switch (v.getId()) {
            case R.id.rl_alipay:
            case R.id.iv_alipay:
            case R.id.ll_alipay:
            case R.id.tv_alipay_t:
            case R.id.tv_alipay_b:
            case R.id.cb_alipay:
                cb_alipay.setChecked(true);
                cb_weixin.setChecked(false);
                cb_yinlian.setChecked(false);
                break;
            case R.id.rl_weixin:
            case R.id.iv_weixin:
            case R.id.ll_weixin:
            case R.id.tv_weixin_t:
            case R.id.tv_weixin_b:
            case R.id.cb_weixin:
                cb_alipay.setChecked(false);
                cb_weixin.setChecked(true);
                cb_yinlian.setChecked(false);
                break;
            case R.id.rl_yinlian:
            case R.id.iv_yinlian:
            case R.id.ll_yinlian:
            case R.id.tv_yinlian_t:
            case R.id.tv_yinlian_b:
            case R.id.cb_yinlian:
                cb_alipay.setChecked(false);
                cb_weixin.setChecked(false);
                cb_yinlian.setChecked(true);
                break;
            case R.id.btn_pay:
                // Ignores taps until fee data has loaded, because takeNumber reads payData.selfPay
                // and payData.precalId.
                if (payData != null) {
                    takeNumber();
                }
                break;
            default:
                break;
        }
    }

    /**
     * selfPay fills both the cash line and the amount shown by the pay button area. Items are
     * matched on exact displayName, and unmatched names are ignored. The loop runs after totalFee
     * is applied, so a "费用总金额" item overrides totalFee, and a later duplicate overwrites an
     * earlier one.
     */
    private void setView(SignPayDataVo data){
        if(!StringUtil.isEmpty(data.totalFee)) {
            tv_total.setText(data.totalFee);
        }
        if(!StringUtil.isEmpty(data.selfPay)) {
            tv_cash.setText(data.selfPay);
            tv_money.setText(data.selfPay);
        }
            if(data.items!=null&&data.items.size()>0){
                for(int i=0;i<data.items.size();i++){
                    if(data.items.get(i)!=null) {
                        if(data.items.get(i).displayName.equals("费用总金额")){
                            tv_total.setText(data.items.get(i).value);
                        }
                        if(data.items.get(i).displayName.equals("统筹支付")){
                            tv_overall.setText(data.items.get(i).value);
                        }

                        if(data.items.get(i).displayName.equals("账户支付")){
                            tv_count.setText(data.items.get(i).value);
                        }
                    }
                }
            }
    }

    /**
     * 签到取号：无需自付时直接取号（"99"），否则按所选方式下单，交给第三方支付
     */
    private void takeNumber() {
        // Example: selfPay "12.50" with weixin checked gives "2"; "0" or "0.00" gives "99". When
        // neither alipay nor weixin is checked the code falls through to "3".
        if (Double.parseDouble(payData.selfPay) > 0) {
            payType = cb_alipay.isChecked() ? "1" : cb_weixin.isChecked() ? "2" : "3";
        } else {
            payType = "99";
        }
        takeNumberTask = new TakeNumberTask();
        takeNumberTask.execute();
    }

    @Override
    public void showPayType(List<PMGetPayTypeVo> payTypeVos) {
        // 三种支付方式总是显示
    }

    /**
     * Reached from TakeNumberTask when payType is "99"; it shows a success toast and closes the
     * screen.
     */
    @Override
    public void dealResult() {
        Toast.makeText(baseContext, "取号成功", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * ids[0] is orgId and ids[1] is patientId, in the order execute passes them in onCreate.
     */
    class GetDataTask extends AsyncTask<String, Void, ResultModel<SignPayDataVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<SignPayDataVo> doInBackground(String... ids) {

            return HttpApi.getInstance().parserData(
                    SignPayDataVo.class,
                    "auth/signticket/getPayTradeItem",
                    new BsoftNameValuePair("sn", loginUser.sn),
                    new BsoftNameValuePair("orgid", ids[0]),
                    new BsoftNameValuePair("patientid", ids[1]));

        }

        @Override
        protected void onPostExecute(ResultModel<SignPayDataVo> result) {
            // The loading view is restored before the result is examined, so it is cleared on
            // failure as well.
            viewHelper.restore();
            // statue 1 with data is the only success path; any other outcome shows the same toast
            // and leaves payData null.
            if (result.statue == 1) {
                if (result.data != null) {
                    payData = result.data;
                    setView(result.data);
                } else {
                    Toast.makeText(baseContext,"请求失败",Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(baseContext,"请求失败",Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Takes no parameters: orgId, patientId, payData.precalId and payType are read from the
     * activity's fields, which are all set before execute.
     */
    class TakeNumberTask extends AsyncTask<Void, Void, ResultModel<PMTradeVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<PMTradeVo> doInBackground(Void... params) {
            return HttpApi.getInstance().parserData(
                    PMTradeVo.class,
                    "auth/signticket/takeNumber",
                    new BsoftNameValuePair("sn", loginUser.sn),
                    new BsoftNameValuePair("orgid", orgId),
                    new BsoftNameValuePair("patientid", patientId),
                    new BsoftNameValuePair("precalId", payData.precalId),
                    new BsoftNameValuePair("payType", payType));
        }

        @Override
        protected void onPostExecute(ResultModel<PMTradeVo> result) {
            closeLoadingDialog();
            if (result.statue == 1 && result.data != null) {
                // "99" means nothing was owed, so the number is already taken. Any other code goes
                // to pay together with the PMTradeVo the server returned.
                if (payType.equals("99")) {
                    dealResult();
                } else {
                    pay(payType, result.data);
                }
            } else {
                // Failure shows the message carried by the result itself.
                result.showToast(baseContext);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling both tasks means their onPostExecute, which touches views and shows toasts,
        // is not run after the screen is gone.
        AsyncTaskUtil.cancelTask(getDataTask);
        AsyncTaskUtil.cancelTask(takeNumberTask);
    }

}
