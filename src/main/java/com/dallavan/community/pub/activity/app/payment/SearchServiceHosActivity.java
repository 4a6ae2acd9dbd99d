/*
 * Filters a hospital list, passed in as extra "list", by the text typed in the search box. The
 * tapped hospital is returned to the caller as extra "vo" with RESULT_OK. The adapter is built
 * over result, and each text change builds a new result list and hands it to adapter.refresh. The
 * click handler reads positions from that same field, so the field and the adapter's rows stay in
 * step.
 */
package com.dallavan.community.pub.activity.app.payment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.adapter.payment.SelectServiceHosAdapter;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.model.app.payment.PMSelectHospitalVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索医院：在传入的"list"中查找，选中后以"vo"返回RESULT_OK
 */
public class SearchServiceHosActivity extends BaseActivity {
    private List<PMSelectHospitalVo> list;
    /**
     * Current matches; it starts empty, so nothing is listed until the user types.
     */
    private List<PMSelectHospitalVo> result = new ArrayList<PMSelectHospitalVo>();
    private SelectServiceHosAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_service_hos);
        list = (List<PMSelectHospitalVo>) getIntent().getSerializableExtra("list");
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
        ListView lv_listview = (ListView) findViewById(R.id.lv_listview);
        adapter = new SelectServiceHosAdapter(this, result);
        lv_listview.setAdapter(adapter);
        lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // position indexes result, which is the list last given to the adapter, so the
                // returned hospital is the row that was shown.
                intent.putExtra("vo", result.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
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
                // Rebuilt on every change. A blank or whitespace-only key, or a missing list,
                // leaves it empty and so clears the listing.
                result = new ArrayList<PMSelectHospitalVo>();
                for (int i = 0; list != null && key.length() > 0 && i < list.size(); i++) {
                    // Case-sensitive substring match on fullName, and entries without a fullName
                    // never match; for example the key "人民" keeps every hospital whose fullName
                    // contains it.
                    if (list.get(i).fullName != null && list.get(i).fullName.contains(key)) {
                        result.add(list.get(i));
                    }
                }
                adapter.refresh(result);
            }
        });
    }
}
