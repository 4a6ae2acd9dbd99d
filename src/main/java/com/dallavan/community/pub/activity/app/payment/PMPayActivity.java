/*
 * Confirms and submits an outpatient payment. It reads hospital, patient, the chosen fee records
 * and a pre-settlement result from the intent, then shows the totals and line items. When the
 * self-pay amount is above zero it shows the payment-type row and asks the base class for the
 * available types, which come back through showPayType. The three payment rows act as one toggle
 * group that sets payType. Pressing pay starts CreateOrderTask with a JSON body built from the
 * pre-settlement data. A zero self-pay uses type "99" and finishes directly through dealResult;
 * otherwise the returned trade info is handed to the base class pay method.
 */
package com.dallavan.community.pub.activity.app.payment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.fragment.payment.PMStayPayFragment;
import com.dallavan.community.pub.model.app.payment.PMFeeVo;
import com.dallavan.community.pub.model.app.payment.PMGetPayTypeVo;
import com.dallavan.community.pub.model.app.payment.PMItemsVo;
import com.dallavan.community.pub.model.app.payment.PMOrderVo;
import com.dallavan.community.pub.model.app.payment.PMPreSettlementResultVo;
import com.dallavan.community.pub.model.app.payment.PMTradeVo;
import com.dallavan.community.pub.model.app.payment.PayedRequest;

import java.util.ArrayList;
import java.util.List;

/******
 * 门诊支付界面
 */
public class PMPayActivity extends BasePayActivity implements View.OnClickListener {
    private TextView tv_total_money;
    private TextView tv_money;
    private TextView tv_extraFeeDesc;
    private RelativeLayout rl_paytype;
    private Button btn_pay;
    private LinearLayout ll_pay_item;
    private LinearLayout ll_view;
    /**
     * Replaced in initData by the list passed in the intent; it is sent as the fee records of the
     * payment request.
     */
    private List<PMFeeVo> feeList = new ArrayList<>();
    private String hospitalId;    //医院ID
    private String patientId;        //患者ID
    /**
     * selfPay and totalFee are strings; selfPay is parsed as a double to decide whether a payment
     * type is needed.
     */
    public PMPreSettlementResultVo pmPreVo;   //预结算信息
    public PMTradeVo pmTradeVo;               //提交结算信息后返回的交易信息
    /**
     * A new task is created on each press of the pay button; onDestroy cancels only the one stored
     * most recently.
     */
    CreateOrderTask createOrderTask;

    private RelativeLayout rl_alipay, rl_weixin, rl_yinlian;
    private CheckBox cb_alipay, cb_weixin, cb_yinlian;

    /**
     * "" means no type chosen; "1", "2" and "3" match the three payment rows and the codes read in
     * showPayType; "99" is set when there is nothing to pay.
     */
    public String payType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pmpay);
        // findView runs before initData because showPreView, called from initData, writes to the
        // views bound in findView.
        findView();
        initData();
        initIDListener();
    }

    /***
     * 初始化数据
     */
    private void initData() {
        Intent intent = getIntent();
        hospitalId = intent.getStringExtra("hospitalId");
        patientId = intent.getStringExtra("patientId");
        feeList = (List<PMFeeVo>) intent.getSerializableExtra("feeList");
        pmPreVo = (PMPreSettlementResultVo) intent.getSerializableExtra("pmPreVo");
        showPreView();
        // Example: selfPay "12.50" parses to 12.5, which is above 0, so the type row is shown and
        // the types are requested; "0.00" parses to 0 and the row is hidden.
        if (Double.parseDouble(this.pmPreVo.selfPay) > 0) {
            rl_paytype.setVisibility(View.VISIBLE);
            getPayType(hospitalId);
        } else {
            rl_paytype.setVisibility(View.GONE);
        }
    }

    private void initIDListener() {
        rl_alipay = (RelativeLayout) findViewById(R.id.rl_alipay);
        rl_alipay.setOnClickListener(this);
        rl_weixin = (RelativeLayout) findViewById(R.id.rl_weixin);
        rl_weixin.setOnClickListener(this);
        rl_yinlian = (RelativeLayout) findViewById(R.id.rl_yinlian);
        rl_yinlian.setOnClickListener(this);
        cb_alipay = (CheckBox) findViewById(R.id.cb_alipay);
        cb_weixin = (CheckBox) findViewById(R.id.cb_weixin);
        cb_yinlian = (CheckBox) findViewById(R.id.cb_yinlian);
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
        btn_pay = (Button) findViewById(R.id.btn_pay);
        tv_total_money = (TextView) findViewById(R.id.tv_total_money);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_extraFeeDesc = (TextView) findViewById(R.id.tv_extraFeeDesc);
        rl_paytype = (RelativeLayout) findViewById(R.id.rl_paytype);
        btn_pay.setOnClickListener(this);
        ll_pay_item = (LinearLayout) findViewById(R.id.ll_pay_item);
        ll_view = (LinearLayout) findViewById(R.id.ll_view);
        ll_view.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_alipay:
                // Example: tapping the alipay row while it is unchecked gives payType "1" and
                // checks it; tapping it again resets payType to "" and unchecks it. Both other
                // boxes are cleared either way, so at most one box is checked.
                payType = "1";
                if (cb_alipay.isChecked()) {
                    payType = "";
                    cb_alipay.setChecked(false);
                } else {
                    cb_alipay.setChecked(true);
                }
                cb_weixin.setChecked(false);
                cb_yinlian.setChecked(false);
                break;
            case R.id.rl_weixin:
                // Same toggle as the alipay row; payType ends as "2" when this box becomes checked
                // and "" when it is unchecked.
                payType = "2";
                cb_alipay.setChecked(false);
                if (cb_weixin.isChecked()) {
                    payType = "";
                    cb_weixin.setChecked(false);
                } else {
                    cb_weixin.setChecked(true);
                }
                cb_yinlian.setChecked(false);
                break;
            case R.id.rl_yinlian:
                payType = "3";
                cb_alipay.setChecked(false);
                cb_weixin.setChecked(false);
                if (cb_yinlian.isChecked()) {
                    payType = "";
                    cb_yinlian.setChecked(false);
                } else {
                    cb_yinlian.setChecked(true);
                }
                break;
            case R.id.btn_pay:
                // Same selfPay test as initData. A positive amount needs a chosen type; a zero
                // amount skips that check.
                if (Double.parseDouble(this.pmPreVo.selfPay) > 0) {
                    if (!payType.equals("")) {
                        createOrderTask = new CreateOrderTask();
                        createOrderTask.execute();
                    } else {
                        Toast.makeText(baseContext, "请先选择支付方式", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // "99" marks a payment with no self-pay part; onPostExecute uses it to skip
                    // the third-party payment step.
                    payType = "99";
                    createOrderTask = new CreateOrderTask();
                    createOrderTask.execute();
                }
                break;

            default:
                break;
        }

    }

    /**
     * Fills the summary from pmPreVo and appends one row per displayable item to ll_pay_item.
     */
    public void showPreView() {
        ll_view.setVisibility(View.VISIBLE);
        tv_total_money.setText(pmPreVo.totalFee);
        tv_money.setText(pmPreVo.selfPay);
        // The description row is shown only when the text is not empty, with the label "说明：" put
        // in front.
        if (!"".equals(pmPreVo.extraFeeDesc)) {
            tv_extraFeeDesc.setVisibility(View.VISIBLE);
            tv_extraFeeDesc.setText("说明：" + pmPreVo.extraFeeDesc);
        } else {
            tv_extraFeeDesc.setVisibility(View.GONE);
        }
        if (pmPreVo.items != null) {
            List<PMItemsVo> items = pmPreVo.items;
            for (int i = 0; i < items.size(); i++) {
                PMItemsVo vo = items.get(i);
                // Items with an empty name or value are skipped; each kept item is inflated from
                // item_pay_display and appended in list order.
                if (!StringUtil.isEmpty(vo.displayName) && !StringUtil.isEmpty(vo.value)) {
                    View view = LayoutInflater.from(baseContext).inflate(R.layout.item_pay_display, null);
                    TextView tv_display_name = (TextView) view.findViewById(R.id.tv_display_name);
                    TextView tv_fee = (TextView) view.findViewById(R.id.tv_fee);
                    tv_display_name.setText(vo.displayName);
                    tv_fee.setText(vo.value);
                    ll_pay_item.addView(view);
                }
            }
        }
    }

    @Override
    public void showPayType(List<PMGetPayTypeVo> payTypeVos) {
        for (int i = 0; i < payTypeVos.size(); i++) {
            PMGetPayTypeVo payTypeVo = payTypeVos.get(i);
            if (payTypeVo.payType.equals("1")) {
                rl_alipay.setVisibility(View.VISIBLE);
            } else if (payTypeVo.payType.equals("2")) {
                rl_weixin.setVisibility(View.VISIBLE);
            } else if (payTypeVo.payType.equals("3")) {
                rl_yinlian.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void dealResult() {
        Intent intent = new Intent();
        intent.setAction(PMStayPayFragment.ACTION_PAY);
        this.sendBroadcast(intent);
        Intent intentPay = new Intent(baseContext, PMPaySuccessActivity.class);
        startActivity(intentPay);
        this.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(createOrderTask);
    }

    /**
     * Builds an order from the current state; totalFee takes the self-pay amount, not the full
     * total, and tradeType is fixed at "02".
     */
    public PMOrderVo getOrderInfo() {
        PMOrderVo pmOrderVo = new PMOrderVo();
        pmOrderVo.orgId = this.hospitalId; //医院Id
        pmOrderVo.patientId = this.patientId; //患者ID
        pmOrderVo.totalFee = pmPreVo.selfPay; //总共花费
        pmOrderVo.precalId = pmPreVo.precalId; //交易提交号
        pmOrderVo.payType = payType; //支付类型
        pmOrderVo.tradeType = "02";//交易类型
        pmOrderVo.feeRecords = feeList;     //费用列表
        return pmOrderVo;
    }

    /**
     * Holds the same identifiers, amount, type and fee list as getOrderInfo, without tradeType,
     * serialised with fastjson; CreateOrderTask sends this string as the request body.
     */
    public String getJson() {
        PayedRequest payedRequest = new PayedRequest();
        payedRequest.orgId = this.hospitalId; //医院Id
        payedRequest.patientId = this.patientId; //患者ID
        payedRequest.selfPay = pmPreVo.selfPay; //自付金额
        payedRequest.precalId = pmPreVo.precalId; //交易提交号
        payedRequest.payType = payType; //支付类型
        payedRequest.feeRecords = feeList;     //费用列表
        return JSON.toJSONString(payedRequest);
    }

    /***
     * 生成第三方交易信息
     */
    class CreateOrderTask extends AsyncTask<Void, Void, ResultModel<PMTradeVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<PMTradeVo> doInBackground(Void... params) {
            // Sends the JSON body, the chosen payType and the logged-in user's id and sn; the
            // response is parsed into PMTradeVo.
            return HttpApi.getInstance().parserData(PMTradeVo.class, "pay/getOrderInfo",
                    new BsoftNameValuePair("body", getJson()),
                    new BsoftNameValuePair("type", payType),
                    new BsoftNameValuePair("id", loginUser.id),
                    new BsoftNameValuePair("sn", loginUser.sn));

        }

        @Override
        protected void onPostExecute(ResultModel<PMTradeVo> resultModel) {
            closeLoadingDialog();
            if (resultModel.statue == 1 && resultModel.data != null) {
                // When there is no self-pay the order result alone completes the flow; otherwise
                // the trade data is kept in pmTradeVo and passed to pay with the chosen type.
                if (payType.equals("99")) {
                    //无需调用第三方支付
                    dealResult();
                } else {
                    pmTradeVo = resultModel.data;
                    pay(payType, pmTradeVo);
                }
            } else {
                // Any other status, or missing data, shows the message carried by the result.
                resultModel.showToast(baseContext);
            }
        }
    }

}
