/*
 * Edits one text of a record: type 1 titles the screen 诊断 and any other type 处理意见, and the field
 * starts with the value extra. The 确定 action returns the trimmed text as extra data with RESULT_OK
 * and finishes, so the caller receives it in onActivityResult.
 */
package com.dallavan.community.pub.activity.my.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;

/**
 * 输入诊断或处理意见（extras "type" 1诊断/2处理意见, "value"；RESULT_OK返回"data"）
 */
public class MyRecordTextActivity extends BaseActivity {
    EditText text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myrecord_text);
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        // A missing type extra defaults to 1, which gives the diagnosis title.
        actionBar.setTitle(getIntent().getIntExtra("type", 1) == 1 ? "诊断" : "处理意见");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        actionBar.setRefreshTextView("确定", new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                Intent data = new Intent();
                // Trimming drops surrounding spaces, so an entry of only spaces comes back as an
                // empty string.
                data.putExtra("data", text.getText().toString().trim());
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public int getDrawable() {
                return 0;
            }
        });
        text = (EditText) findViewById(R.id.text);
        text.setText(getIntent().getStringExtra("value"));
    }
}
