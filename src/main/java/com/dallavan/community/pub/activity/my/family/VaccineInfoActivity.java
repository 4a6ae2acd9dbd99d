/*
 * Shows the details of one vaccine, passed by VaccineActivity as the serializable "data" extra.
 * onCreate reads the extra and then calls findView, which fills six text fields from it.
 */
package com.dallavan.community.pub.activity.my.family;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.model.app.implement.VaccineInfo;

public class VaccineInfoActivity extends BaseActivity {
	
	VaccineInfo data;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.implement_info);
        // The extra must be read before findView runs, because findView dereferences data for
        // every field.
        data = (VaccineInfo)getIntent().getSerializableExtra("data");
        findView();
    }

	@Override
	public void findView() {
		findActionBar();
        actionBar.setTitle("疫苗详情");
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
        
        ((TextView)findViewById(R.id.text1)).setText(getValue(data.name));
        ((TextView)findViewById(R.id.text2)).setText(getValue(data.times));
        ((TextView)findViewById(R.id.text3)).setText(getValue(data.prophylactic));
        ((TextView)findViewById(R.id.text4)).setText(getValue(data.part));
        ((TextView)findViewById(R.id.text5)).setText(getValue(data.target));
        ((TextView)findViewById(R.id.text6)).setText(getValue(data.meno));
	}
	
	/**
	 * Returns "无" ("none") for a value that StringUtil.isEmpty judges empty, so a field never
	 * shows blank.
	 */
	public String getValue(String value){
		return StringUtil.isEmpty(value)?"无":value;
	}
}
