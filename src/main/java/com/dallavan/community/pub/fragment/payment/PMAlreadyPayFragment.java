/*
 * Wires the three labels of the layout to one kind of click handler that opens the payment record
 * screen for the same hospital.
 */
package com.dallavan.community.pub.fragment.payment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.payment.PMAlreadyPayRecordActivity;

import java.io.Serializable;

/**
 * 已缴费（参数"hosVo"）：今日缴费、未执行记录、历史记录，各自打开缴费记录（"type"，医院为"vo"）
 */
public class PMAlreadyPayFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_pm_already_pay, container, false);
        // A missing "hosVo" key gives null, which is passed on as is.
        final Serializable hosVo = getArguments().getSerializable("hosVo");
        for (int id : new int[]{R.id.tv_today, R.id.tv_unexecuted, R.id.tv_history}) {
            // tv is final per loop pass, so each listener reads its own label.
            final TextView tv = (TextView) mainView.findViewById(id);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), PMAlreadyPayRecordActivity.class);
                    // The label's displayed text is the type sent, so changing a label's string in
                    // the layout changes the value the record screen receives.
                    intent.putExtra("type", tv.getText().toString());
                    intent.putExtra("vo", hosVo);
                    startActivity(intent);
                }
            });
        }
        return mainView;
    }
}
