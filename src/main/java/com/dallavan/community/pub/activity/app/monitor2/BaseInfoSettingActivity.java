/*
 * Lets the user edit their monitoring targets. onCreate turns the "target" extra into a fastjson
 * JSONObject and copies each key's value into the EditText paired with it by index. Submit
 * requires every field and sends all ten as name/value pairs, plus id and sn, to
 * auth/healthmonitor/saveTarget through SaveTask. On success SaveTask posts the server's MonTarget
 * and leaves the screen.
 */
package com.dallavan.community.pub.activity.app.monitor2;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.model.monitor2.MonTarget;

import java.util.ArrayList;

/**
 * 设置监测目标，启动时带 Serializable extra "target"（MonTarget）: edits the target's bounds, saves them
 * and posts the saved MonTarget, which the chart and list tabs take.
 */
public class BaseInfoSettingActivity extends BaseActivity {
    /** The target's fields, each edited in the field of the same position in IDS. */
    static final String[] KEYS = {"weight", "height", "step", "sbp", "minsdp", "dbp", "mindbp", "maxsugar", "midsugar", "minsugar"};
    /**
     * Must keep the same length and order as KEYS, since both loops index IDS by the position in
     * KEYS.
     */
    static final int[] IDS = {R.id.et_weight, R.id.et_height, R.id.et_step, R.id.et_sbp, R.id.et_minsdp, R.id.et_dbp,
            R.id.et_mindbp, R.id.et_maxsugar, R.id.et_midsugar, R.id.et_minsugar};
    /**
     * The latest save, cancelled in onDestroy.
     */
    SaveTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_info_setting);
        findView();
        // Converting the model to a JSONObject lets the loop read fields by name. A null values,
        // or a key absent from it, leaves that field empty.
        JSONObject values = (JSONObject) JSON.toJSON(getIntent().getSerializableExtra("target"));
        for (int i = 0; i < KEYS.length; i++) {
            Object value = values == null ? null : values.get(KEYS[i]);
            ((EditText) findViewById(IDS[i])).setText(value == null ? "" : String.valueOf(value));
        }
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("我的目标");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                back();
            }
        });
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<BsoftNameValuePair> params = new ArrayList<>();
                for (int i = 0; i < KEYS.length; i++) {
                    String value = ((EditText) findViewById(IDS[i])).getText().toString().trim();
                    // One empty field stops the whole save with a toast, and nothing is sent.
                    // Values are sent as the trimmed text, without parsing.
                    if (value.isEmpty()) {
                        Toast.makeText(baseContext, "请填写完整的目标", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    params.add(new BsoftNameValuePair(KEYS[i], value));
                }
                params.add(new BsoftNameValuePair("id", loginUser.id));
                params.add(new BsoftNameValuePair("sn", loginUser.sn));
                // A null event makes SaveTask post the MonTarget returned by the server, not the
                // values entered here.
                task = new SaveTask(BaseInfoSettingActivity.this, MonTarget.class, "auth/healthmonitor/saveTarget", null);
                task.execute(params.toArray(new BsoftNameValuePair[0]));
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
    }
}
