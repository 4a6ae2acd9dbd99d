/*
 * Binds a list of paid-fee records to list rows, each showing fee and invoice numbers, fee type,
 * amount, description, date and collector, plus a barcode image, an optional badge and a list of
 * guide entries. getView reuses rows through a ViewHolder kept in the view tag, so every per-row
 * value is set again on each bind. Tapping the barcode opens an enlarged preview dialog; this
 * casts the context to PMAlreadyPayRecordActivity, so the adapter must be built with that
 * activity. The detail button starts PMPayDetailActivity with the hospital code from hosVo and the
 * record's patient id, fee type code and fee number.
 */
package com.dallavan.community.pub.activity.adapter.payment;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.payment.PMAlreadyPayRecordActivity;
import com.dallavan.community.pub.activity.app.payment.PMPayDetailActivity;
import com.dallavan.community.pub.model.app.payment.HosVo;
import com.dallavan.community.pub.model.app.payment.PMGetAlreadyPayListVo;
import com.dallavan.community.pub.util.GenerateBarcodes;
import com.dallavan.community.pub.view.CardCodePreViewDialog;

import java.util.List;

public class PMTodayListViewAdapter extends BaseAdapter {
    private Context mContext;
    private int lastPosition = 0;
    private List<PMGetAlreadyPayListVo> mPmGetAlreadyPayListVos;
    private String sType;
    /**
     * Holds the most recently opened barcode preview; each barcode tap replaces it with a new
     * dialog.
     */
    private CardCodePreViewDialog dialog;
    private HosVo hosVo;
    private ListView lv_listview;
    /**
     * Last non-zero barcode size measured in the posted runnable, shared by all rows; both stay 0
     * until a row has been laid out.
     */
    private int width, height;

    public PMTodayListViewAdapter(Context mContext, List<PMGetAlreadyPayListVo> pmGetAlreadyPayListVos, String sType, HosVo hosVo, ListView lv_listview) {
        this.mContext = mContext;
        this.mPmGetAlreadyPayListVos = pmGetAlreadyPayListVos;
        this.sType = sType;
        this.hosVo = hosVo;
        this.lv_listview = lv_listview;
    }

    @Override
    public int getCount() {
        return mPmGetAlreadyPayListVos.size();
    }

    @Override
    public Object getItem(int position) {
        return mPmGetAlreadyPayListVos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds or reuses a row and fills it from the record at position; listeners capture position,
     * so they act on the record bound at that moment.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A new row is inflated only when nothing can be recycled; inflating with a null parent
        // means the layout root's layout_ attributes are not applied.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pm_today, null);
            viewHolder.iv_barcodes = (ImageView) convertView.findViewById(R.id.iv_barcodes);
            viewHolder.iv_take_medicine = (ImageView) convertView.findViewById(R.id.iv_take_medicine);
            viewHolder.tv_medicinelist = (Button) convertView.findViewById(R.id.tv_medicinelist);
            viewHolder.rl_detail = (RelativeLayout) convertView.findViewById(R.id.rl_detail);
            viewHolder.rl_navigation0 = (RelativeLayout) convertView.findViewById(R.id.rl_navigation0);
            viewHolder.rl_navigation1 = (RelativeLayout) convertView.findViewById(R.id.rl_navigation1);
            viewHolder.tv_navigation0 = (Button) convertView.findViewById(R.id.tv_navigation0);
            viewHolder.tv_navigation1 = (Button) convertView.findViewById(R.id.tv_navigation1);
            viewHolder.tv_receipt_num = (TextView) convertView.findViewById(R.id.tv_receipt_num);
            viewHolder.tv_charge_project_type = (TextView) convertView.findViewById(R.id.tv_charge_project_type);
            viewHolder.tv_money_num = (TextView) convertView.findViewById(R.id.tv_money_num);
            viewHolder.tv_remark_explain = (TextView) convertView.findViewById(R.id.tv_remark_explain);
            viewHolder.tv_payee = (TextView) convertView.findViewById(R.id.tv_payee);
            viewHolder.tv_ymd = (TextView) convertView.findViewById(R.id.tv_ymd);
            viewHolder.tv_doc_num = (TextView) convertView.findViewById(R.id.tv_doc_num);
            viewHolder.rl_barcode = (RelativeLayout) convertView.findViewById(R.id.rl_barcode);
            viewHolder.rl_takeme_dicine = (RelativeLayout) convertView.findViewById(R.id.rl_takeme_dicine);
            viewHolder.ll_remark = (LinearLayout) convertView.findViewById(R.id.ll_remark);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tv_doc_num.setText(mPmGetAlreadyPayListVos.get(position).feeNo);
        viewHolder.tv_receipt_num.setText(mPmGetAlreadyPayListVos.get(position).invoiceNo);
        viewHolder.tv_charge_project_type.setText(mPmGetAlreadyPayListVos.get(position).feeType);
        viewHolder.tv_money_num.setText(mPmGetAlreadyPayListVos.get(position).totalFee);
        viewHolder.tv_remark_explain.setText(mPmGetAlreadyPayListVos.get(position).feeDesc);
        viewHolder.tv_ymd.setText(mPmGetAlreadyPayListVos.get(position).feeDate);
        viewHolder.tv_payee.setText(mPmGetAlreadyPayListVos.get(position).tollCollectorName);
        // A recycled row may still show the previous record's badge, so both branches set
        // visibility. With executeFlag "1", fee type codes 21, 22 and 23 get the take-medicine
        // icon and any other code gets the execute icon.
        if (mPmGetAlreadyPayListVos.get(position).executeFlag.equals("1")) {
            if (mPmGetAlreadyPayListVos.get(position).feeTypeCode.equals("21") || mPmGetAlreadyPayListVos.get(position).feeTypeCode.equals("22") || mPmGetAlreadyPayListVos.get(position).feeTypeCode.equals("23")) {
                viewHolder.iv_take_medicine.setImageResource(R.drawable.pm_take_medicine);
            } else {
                viewHolder.iv_take_medicine.setImageResource(R.drawable.pm_execute);
            }
            viewHolder.rl_takeme_dicine.setVisibility(View.VISIBLE);
        } else {
            viewHolder.rl_takeme_dicine.setVisibility(View.GONE);
        }

        // The preview renders its own 1000 by 200 barcode from the record's barCode, independent
        // of the row's image size.
        viewHolder.iv_barcodes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = new CardCodePreViewDialog((PMAlreadyPayRecordActivity) mContext, mPmGetAlreadyPayListVos.get(position).barCode, GenerateBarcodes.creatBarcode(mContext, mPmGetAlreadyPayListVos.get(position).barCode, 1000, 200, false), null);
                dialog.show();
            }
        });

        // Posting defers drawing until after layout, when getWidth can return the real size. If
        // the view still reports 0 width, the shared width and height from an earlier row are
        // used; for example, after one row measured 600 by 150, a row reporting 0 is drawn at 600
        // by 150.
        viewHolder.iv_barcodes.post(new Runnable() {
            @Override
            public void run() {
                if (viewHolder.iv_barcodes.getWidth() != 0) {
                    width = viewHolder.iv_barcodes.getWidth();
                    height = viewHolder.iv_barcodes.getHeight();
                }
                viewHolder.iv_barcodes.setImageBitmap(GenerateBarcodes.creatBarcode(mContext, mPmGetAlreadyPayListVos.get(position).barCode, width, height, true));
            }
        });
        // Fixed label, set on every bind.
        viewHolder.tv_medicinelist.setText("明细清单");
        viewHolder.tv_medicinelist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hospital code comes from the adapter's single hosVo; the other extras come
                // from this row's record.
                Intent intent = new Intent(mContext, PMPayDetailActivity.class);
                String patientId = mPmGetAlreadyPayListVos.get(position).patientId;
                String feeTypeCode = mPmGetAlreadyPayListVos.get(position).feeTypeCode;
                String feeNo = mPmGetAlreadyPayListVos.get(position).feeNo;

                intent.putExtra("hospitalId", hosVo.code);
                intent.putExtra("patientId", patientId);
                intent.putExtra("feeTypeCode", feeTypeCode);
                intent.putExtra("feeNo", feeNo);
                mContext.startActivity(intent);
            }
        });
        // Recycled rows keep the previous record's guide views, so the container is cleared first
        // or entries would pile up. A null or empty guides list leaves it empty; otherwise one
        // view_remark row per guide shows its itemName and address.
        viewHolder.ll_remark.removeAllViews();
        if (mPmGetAlreadyPayListVos.get(position).guides != null && mPmGetAlreadyPayListVos.get(position).guides.size() > 0) {
            for (int j = 0; j < mPmGetAlreadyPayListVos.get(position).guides.size(); j++) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.view_remark, null);
                ((TextView) view.findViewById(R.id.tv_1)).setText(mPmGetAlreadyPayListVos.get(position).guides.get(j).itemName);
                ((TextView) view.findViewById(R.id.tv_2)).setText(mPmGetAlreadyPayListVos.get(position).guides.get(j).address);
                viewHolder.ll_remark.addView(view);
            }
        }

        // Debug log of each bound position under the tag "ASDF".
        Log.d("ASDF", position + "");

        return convertView;
    }

    /**
     * Only swaps the list reference; unlike SelectServiceHosAdapter.refresh it does not call
     * notifyDataSetChanged, so the caller must do that before the ListView shows the new list.
     */
    public void setList(List<PMGetAlreadyPayListVo> pmGetAlreadyPayListVos) {
        this.mPmGetAlreadyPayListVos = pmGetAlreadyPayListVos;
    }

    /**
     * Caches the row's findViewById lookups and is stored as the row's tag so recycled rows skip
     * the searches.
     */
    public class ViewHolder {
        public ImageView iv_barcodes;
        public ImageView iv_take_medicine;
        public Button tv_medicinelist;
        public RelativeLayout rl_detail;
        public RelativeLayout rl_navigation0;
        public RelativeLayout rl_navigation1;
        public Button tv_navigation0;
        public Button tv_navigation1;
        public TextView tv_receipt_num;
        public TextView tv_charge_project_type;
        public TextView tv_money_num;
        public TextView tv_remark_explain;
        public TextView tv_payee;
        public TextView tv_ymd;
        public TextView tv_doc_num;
        public RelativeLayout rl_barcode;
        public RelativeLayout rl_takeme_dicine;
        public LinearLayout ll_remark;
    }
}
