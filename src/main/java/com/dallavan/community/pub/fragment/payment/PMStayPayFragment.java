/*
 * Lists the logged-in patient's unpaid receipts at one hospital, lets the user tick some,
 * pre-settles them on the server and opens the payment screen with the reply. GetDataTask turns
 * the returned visits into one row per fee record and fills visits in step, so a row position also
 * finds its visit. The first visible start loads once, and an ACTION_PAY broadcast, registered
 * between onCreate and onDestroy, reloads and clears the selection. PreSettlementTask builds fee
 * entries from the selection, posts them and, on success, passes them with the reply to
 * PMPayActivity.
 */
package com.dallavan.community.pub.fragment.payment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.adapter.m.BaseAdapter;
import com.dallavan.community.pub.activity.adapter.m.ViewHolder;
import com.dallavan.community.pub.activity.app.payment.PMMedicineDetailActivity;
import com.dallavan.community.pub.activity.app.payment.PMPayActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.fragment.index.BaseFragment;
import com.dallavan.community.pub.model.app.payment.HosVo;
import com.dallavan.community.pub.model.app.payment.PMFeeVo;
import com.dallavan.community.pub.model.app.payment.PMGetStayPayListVo;
import com.dallavan.community.pub.model.app.payment.PMPreSettlementResultVo;
import com.dallavan.community.pub.model.app.payment.PMReceiptVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 待缴费（参数"hosVo"）：病人在该医院的待缴收据，选择后预结算并去支付；支付完成（ACTION_PAY）后重新加载
 */
public class PMStayPayFragment extends BaseFragment {

    /** 支付完成的广播 */
    public static final String ACTION_PAY = "com.dallavan.community.pub.payment.ACTION_PAY";

    /**
     * Read from the "hosVo" argument in onCreateView; its code is sent as orgId or hospitalId in
     * every request and extra.
     */
    private HosVo hosVo;
    /** 每条收据所属的就诊，与adapter的行一一对应 */
    private List<PMGetStayPayListVo> visits = new ArrayList<PMGetStayPayListVo>();
    /**
     * The receipts ticked by the user, in tap order; row clicks toggle them, and every reload
     * empties the list.
     */
    private List<PMReceiptVo> selected = new ArrayList<PMReceiptVo>();
    private StayPayAdapter adapter;
    private GetDataTask getDataTask;
    private PreSettlementTask preSettlementTask;

    /**
     * Any ACTION_PAY broadcast reloads the list, which also clears the selection.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getData();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // baseContext was set in onAttach, which runs before onCreate; the matching unregister is
        // in onDestroy, guarded by isReceiver.
        baseContext.registerReceiver(receiver, new IntentFilter(ACTION_PAY));
        isReceiver = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_pm_stay_pay, container, false);
        hosVo = (HosVo) getArguments().getSerializable("hosVo");
        ListView lv_listview = (ListView) mainView.findViewById(R.id.lv_listview);
        lv_listview.setEmptyView(mainView.findViewById(R.id.tv_empty));
        adapter = new StayPayAdapter();
        lv_listview.setAdapter(adapter);
        lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PMReceiptVo vo = adapter.getItem(position);
                // remove returns false when the receipt was not ticked, so one tap ticks it and
                // the next unticks it.
                if (!selected.remove(vo)) {
                    selected.add(vo);
                }
                adapter.notifyDataSetChanged();
            }
        });
        mainView.findViewById(R.id.btn_settle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected.isEmpty()) {
                    Toast.makeText(baseContext, "请选择要缴费的项目", Toast.LENGTH_SHORT).show();
                } else {
                    AsyncTaskUtil.cancelTask(preSettlementTask);
                    preSettlementTask = new PreSettlementTask();
                    preSettlementTask.execute();
                }
            }
        });
        return mainView;
    }

    @Override
    public void startHint() {
        // isLoaded makes the fetch happen on the first visible start only; later loads come from
        // the ACTION_PAY receiver.
        if (!isLoaded) {
            isLoaded = true;
            getData();
        }
    }

    @Override
    public void endHint() {
    }

    /**
     * Both the first load and each payment broadcast go through here, replacing getDataTask after
     * handing the old one to cancelTask.
     */
    void getData() {
        AsyncTaskUtil.cancelTask(getDataTask);
        getDataTask = new GetDataTask();
        getDataTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getDataTask);
        AsyncTaskUtil.cancelTask(preSettlementTask);
        // isReceiver keeps the receiver from being unregistered twice.
        if (isReceiver) {
            baseContext.unregisterReceiver(receiver);
            isReceiver = false;
        }
    }

    /**
     * Binds each receipt row; the position indexes both the adapter's list and visits, so the two
     * must keep equal length and order.
     */
    class StayPayAdapter extends BaseAdapter<PMReceiptVo> {

        StayPayAdapter() {
            super(baseContext, R.layout.item_pm_stay_pay);
        }

        @Override
        public void initItemView(int position, View convertView, ViewGroup parent) {
            final PMReceiptVo vo = getItem(position);
            // visits is filled in step with the rows in GetDataTask, so the same position gives
            // the receipt's visit.
            final PMGetStayPayListVo visit = visits.get(position);
            ((CheckBox) ViewHolder.get(convertView, R.id.cb_select)).setChecked(selected.contains(vo));
            ((TextView) ViewHolder.get(convertView, R.id.tv_fee_type)).setText(vo.feeType + "  ￥" + vo.totalFee);
            ((TextView) ViewHolder.get(convertView, R.id.tv_fee_desc)).setText(visit.deptName + " " + visit.doctorName
                    + " " + visit.diagnosisDate + "\n" + vo.feeDesc);
            View btn_medicine = ViewHolder.get(convertView, R.id.btn_medicine);
            // 药品（西药21、成药22、中草药23）可查看药品清单
            boolean medicine = "21".equals(vo.feeTypeCode) || "22".equals(vo.feeTypeCode) || "23".equals(vo.feeTypeCode);
            // Other fee types hide the button, and because rows are reused the visibility is set
            // on every bind.
            btn_medicine.setVisibility(medicine ? View.VISIBLE : View.GONE);
            btn_medicine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(baseContext, PMMedicineDetailActivity.class);
                    intent.putExtra("hospitalId", hosVo.code);
                    intent.putExtra("patientId", visit.patientId);
                    intent.putExtra("feeTypeCode", vo.feeTypeCode);
                    intent.putExtra("feeNo", vo.feeNo);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Fetches the unpaid list for this hospital and the logged-in user; each returned visit
     * carries its own fee records.
     */
    class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<PMGetStayPayListVo>>> {

        @Override
        protected ResultModel<ArrayList<PMGetStayPayListVo>> doInBackground(Void... params) {
            return HttpApi.getInstance().parserArray(PMGetStayPayListVo.class, "auth/pop/pay/getUnPayedList",
                    new BsoftNameValuePair("orgId", hosVo.code),
                    new BsoftNameValuePair("idCard", loginUser.idcard),
                    new BsoftNameValuePair("id", loginUser.id),
                    new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<PMGetStayPayListVo>> result) {
            List<PMReceiptVo> receipts = new ArrayList<PMReceiptVo>();
            // Both lists and the selection are emptied first, so a failed reload shows an empty
            // list rather than old rows.
            visits.clear();
            selected.clear();
            if (result.statue == 1) {
                for (int i = 0; result.list != null && i < result.list.size(); i++) {
                    PMGetStayPayListVo visit = result.list.get(i);
                    // Flattens visits into rows: visit A with two records and visit B with one
                    // give rows r0, r1, r2 and visits [A, A, B].
                    for (int j = 0; visit.feeRecords != null && j < visit.feeRecords.size(); j++) {
                        receipts.add(visit.feeRecords.get(j));
                        visits.add(visit);
                    }
                }
            } else {
                result.showToast(baseContext);
            }
            // The rows are handed over only after visits is complete, since binding a row reads
            // visits at the same position.
            adapter.set(receipts);
        }
    }

    /**
     * 预结算所选收据，成功后去支付
     */
    class PreSettlementTask extends AsyncTask<Void, Void, ResultModel<PMPreSettlementResultVo>> {
        /**
         * Filled on the main thread in onPreExecute from the selection, then sent as JSON and
         * passed on to the pay screen.
         */
        ArrayList<PMFeeVo> feeList = new ArrayList<PMFeeVo>();
        /**
         * Taken from each selected receipt's visit in turn, so with receipts from several visits
         * the last one in tap order is used.
         */
        String patientId;

        @Override
        protected void onPreExecute() {
            for (PMReceiptVo receipt : selected) {
                PMFeeVo fee = new PMFeeVo();
                fee.feeNo = receipt.feeNo;
                fee.feeType = receipt.feeType;
                fee.feeTypeCode = receipt.feeTypeCode;
                fee.totalFee = receipt.totalFee;
                fee.feeDate = receipt.feeDate;
                feeList.add(fee);
                // indexOf finds the receipt's row in the adapter, and that row's visit supplies
                // the patient.
                patientId = visits.get(adapter.getList().indexOf(receipt)).patientId;
            }
        }

        @Override
        protected ResultModel<PMPreSettlementResultVo> doInBackground(Void... params) {
            // feeRecords carries the chosen fees as a JSON array string; the reply's data object
            // becomes result.data.
            return HttpApi.getInstance().parserData(PMPreSettlementResultVo.class, "auth/pop/pay/preSettlement",
                    new BsoftNameValuePair("orgId", hosVo.code),
                    new BsoftNameValuePair("patientId", patientId),
                    new BsoftNameValuePair("feeRecords", JSON.toJSONString(feeList)),
                    new BsoftNameValuePair("id", loginUser.id),
                    new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<PMPreSettlementResultVo> result) {
            // Only a success status with a data object opens the pay screen; otherwise
            // result.showToast reports it.
            if (result.statue == 1 && result.data != null) {
                Intent intent = new Intent(baseContext, PMPayActivity.class);
                intent.putExtra("hospitalId", hosVo.code);
                intent.putExtra("patientId", patientId);
                // The fees sent for pre-settlement are passed on unchanged, together with the
                // reply.
                intent.putExtra("feeList", feeList);
                intent.putExtra("pmPreVo", result.data);
                startActivity(intent);
            } else {
                result.showToast(baseContext);
            }
        }
    }
}
