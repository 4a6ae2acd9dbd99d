/*
 * Filters a sign-in hospital list, passed as extra "list", by the typed text and shows the
 * matches. Every row's click goes to pick. pick records the hospital in the application's sign-in
 * history, then either returns it to the caller or opens SignTakeNumberActivity with the hospital
 * as extra "vo". Which branch runs depends on the "fromNumber" extra read in onCreate.
 */
package com.dallavan.community.pub.activity.app.sign;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.adapter.m.BaseAdapter;
import com.dallavan.community.pub.activity.adapter.m.ViewHolder;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.model.app.sign.SignHosVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：签到 搜索医院，在传入的"list"中查找
 */
public class SignHosSearchActivity extends BaseActivity {
    private List<SignHosVo> list;
    /**
     * Same meaning as in PMSelectHospitalActivity: a pick is returned with result code 100.
     */
    boolean fromNumber;
    private SignHosAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_service_hos);
        list = (List<SignHosVo>) getIntent().getSerializableExtra("list");
        // Defaults to false, so a caller that omits the extra gets the take-number screen after a
        // pick.
        fromNumber = getIntent().getBooleanExtra("fromNumber", false);
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("搜索医院");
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
        // The adapter starts with no data, so the list stays empty until text is typed.
        adapter = new SignHosAdapter(baseContext, R.layout.item_fee_query_hos);
        ((ListView) findViewById(R.id.lv_listview)).setAdapter(adapter);
        ((EditText) findViewById(R.id.et_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String key = s.toString().trim();
                // A blank key or a missing list gives an empty result, which clears the listing;
                // matching is a case-sensitive substring test on orgname.
                List<SignHosVo> result = new ArrayList<SignHosVo>();
                for (int i = 0; list != null && key.length() > 0 && i < list.size(); i++) {
                    if (list.get(i).orgname != null && list.get(i).orgname.contains(key)) {
                        result.add(list.get(i));
                    }
                }
                adapter.set(result);
            }
        });
    }

    /**
     * 与选择医院页相同：记入历史，选择模式下以100返回，否则进入挂号列表
     */
    private void pick(SignHosVo vo) {
        Intent intent = new Intent();
        intent.putExtra("vo", vo);
        // History is recorded before the branch, so both modes add the hospital.
        application.addHisSignHos(vo);
        if (fromNumber) {
            setResult(100, intent);
            finish();
        } else {
            intent.setClass(baseContext, SignTakeNumberActivity.class);
            // In this mode the search screen stays open behind SignTakeNumberActivity.
            startActivity(intent);
        }
    }

    class SignHosAdapter extends BaseAdapter<SignHosVo> {

        public SignHosAdapter(Context context, int layoutID) {
            super(context, layoutID);
        }

        @Override
        public void initItemView(int position, View convertView, ViewGroup parent) {
            final SignHosVo item = getItem(position);
            ((TextView) ViewHolder.get(convertView, R.id.tv_name)).setText(item.orgname);
            // The listener is set each time a row is bound, so a reused row view always picks the
            // item it currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pick(item);
                }
            });
        }
    }
}
