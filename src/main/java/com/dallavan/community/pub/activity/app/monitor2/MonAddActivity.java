/*
 * Adds one health reading of the type given by "monitorType". findView shows the input group for
 * that type, presets the time to now, and wires the sugar-type picker and submit. save parses that
 * type's fields into a MonDataVo, refuses bad input, and hands the pairs to SaveTask. On success
 * SaveTask posts the reading and closes the screen.
 */
package com.dallavan.community.pub.activity.app.monitor2;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.model.monitor2.MonBaseDataVo;
import com.dallavan.community.pub.model.monitor2.MonDataVo;
import com.dallavan.community.pub.util.DateUtil;

import java.util.Date;

/**
 * 添加监测数据，启动时带 int extra "monitorType"（1 血压，2 血糖，3 体重，4 运动）: shows the fields of
 * that type and the time measured, saves the reading and posts it (MonDataVo) so that the chart
 * and list tabs reload.
 */
public class MonAddActivity extends BaseActivity {
    /**
     * Read from the intent, and 0 when the extra is absent. It picks both the visible group and
     * the branch taken in save.
     */
    int monitorType;
    EditText etSbp, etDbp, etBpm, etSugar, etWeight, etStep, etTime;
    TextView tvSugarType;
    /** Index in MonDataVo.sugarList; -1 until one is picked. */
    int sugarType = -1;
    /**
     * The latest save, cancelled in onDestroy.
     */
    SaveTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mon_add);
        monitorType = getIntent().getIntExtra("monitorType", 0);
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("添加记录");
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
        // A group is visible only when its type constant equals monitorType; every other group is
        // GONE.
        findViewById(R.id.ll_bp).setVisibility(monitorType == MonBaseDataVo.TYPE_BLOOD_PRESSURE ? View.VISIBLE : View.GONE);
        findViewById(R.id.ll_sugar).setVisibility(monitorType == MonBaseDataVo.TYPE_SUGAR ? View.VISIBLE : View.GONE);
        findViewById(R.id.ll_weight).setVisibility(monitorType == MonBaseDataVo.TYPE_WEIGHT ? View.VISIBLE : View.GONE);
        findViewById(R.id.ll_step).setVisibility(monitorType == MonBaseDataVo.TYPE_STEP ? View.VISIBLE : View.GONE);
        etSbp = (EditText) findViewById(R.id.et_sbp);
        etDbp = (EditText) findViewById(R.id.et_dbp);
        etBpm = (EditText) findViewById(R.id.et_bpm);
        etSugar = (EditText) findViewById(R.id.et_sugar);
        etWeight = (EditText) findViewById(R.id.et_weight);
        etStep = (EditText) findViewById(R.id.et_step);
        etTime = (EditText) findViewById(R.id.et_time);
        // Preset to the current time, and save parses this field back with the pattern yyyy-MM-dd
        // HH:mm.
        etTime.setText(DateUtil.getDateTime(System.currentTimeMillis()));
        tvSugarType = (TextView) findViewById(R.id.tv_sugar_type);
        tvSugarType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking an entry stores its index for save and shows its label in tvSugarType.
                new SugarTypeDialog().show(baseContext, MonDataVo.sugarList, new SugarTypeDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        sugarType = position;
                        tvSugarType.setText(MonDataVo.sugarList.get(position));
                    }
                });
            }
        });
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /** Reads the fields of this type; an empty or wrong field is refused with a toast. */
    void save() {
        MonDataVo vo = new MonDataVo();
        // The time is parsed before the numbers, so a bad number can reuse time as the failure
        // flag.
        Date time = DateUtil.getDateTime("yyyy-MM-dd HH:mm", etTime.getText().toString());
        try {
            // Only the fields of this type are read into vo, and the rest of vo keeps its
            // defaults.
            switch (monitorType) {
            case MonBaseDataVo.TYPE_BLOOD_PRESSURE:
                vo.sbp = Integer.parseInt(etSbp.getText().toString().trim());
                vo.dbp = Integer.parseInt(etDbp.getText().toString().trim());
                vo.bpm = Integer.parseInt(etBpm.getText().toString().trim());
                break;
            case MonBaseDataVo.TYPE_SUGAR:
                vo.sugar = Double.parseDouble(etSugar.getText().toString().trim());
                vo.sugartype = sugarType;
                break;
            case MonBaseDataVo.TYPE_WEIGHT:
                vo.weight = Double.parseDouble(etWeight.getText().toString().trim());
                break;
            case MonBaseDataVo.TYPE_STEP:
                vo.step = Integer.parseInt(etStep.getText().toString().trim());
                break;
            }
        } catch (NumberFormatException e) {
            // Any non-number, including an empty field, ends up here. For example, "12a" in etSbp
            // throws, time becomes null, and the check below refuses the form with the same toast
            // as a missing field.
            time = null;
        }
        // For a sugar reading, vo.sugartype holds sugarType, which is still -1 if no type was
        // picked, so that reading is refused.
        if (time == null || vo.sugartype < 0) {
            Toast.makeText(baseContext, "请填写完整的监测数据", Toast.LENGTH_SHORT).show();
            return;
        }
        // vo is passed as the event, so on success SaveTask posts this local MonDataVo rather than
        // the server's MonBaseDataVo.
        task = new SaveTask(this, MonBaseDataVo.class, "auth/healthmonitor/add", vo);
        // The reading goes as one JSON string in "jsondata", and the time goes as milliseconds in
        // "adddate".
        task.execute(new BsoftNameValuePair("monitortype", String.valueOf(monitorType)),
                new BsoftNameValuePair("jsondata", JSON.toJSONString(vo)), new BsoftNameValuePair("adddate", String.valueOf(time.getTime())),
                new BsoftNameValuePair("id", loginUser.id), new BsoftNameValuePair("sn", loginUser.sn));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
    }
}
