package com.dallavan.community.pub.activity.app.healthtools;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;

/**
 * 计算结果
 */
public class WaistResultActivity extends BaseActivity{

	private TextView tv_waist;
	private TextView tv_hip;
	private TextView tv_scale;
	
	private TextView tv_body_type;
	private ImageView iv_body;
	private TextView tv_suggest;
	
	public static final String EXTRA_WAIST="extra_waist";
	public static final String EXTRA_HIP="extra_hip";
	public static final String EXTRA_SEX="extra_sex";
	private String waist,hip;
	private int sex;//1:男 其他：女
	
	/**
	 * findView must run before initData, because initData writes into the views that findView
	 * looks up.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.healthtools_waist_result);
		
		findView();
		initData();
		
	}
	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("腰臀比");
		actionBar.setBackAction(new BsoftActionBar.Action() {
			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}
			@Override
			public void performAction(View view) {
				finish();
			}
		});
		
		tv_waist=(TextView)findViewById(R.id.tv_waist);
		tv_hip=(TextView)findViewById(R.id.tv_hip);
		tv_scale=(TextView)findViewById(R.id.tv_scale);
		tv_body_type=(TextView)findViewById(R.id.tv_body_type);
		iv_body=(ImageView)findViewById(R.id.iv_body);
		tv_suggest=(TextView)findViewById(R.id.tv_suggest);
		
	}
	
	private void initData(){
		waist=getIntent().getStringExtra(EXTRA_WAIST);
		hip=getIntent().getStringExtra(EXTRA_HIP);

		tv_waist.setText(waist+"cm");
		tv_hip.setText(hip+"cm");
		
		// A missing sex extra defaults to 0, and anything other than 1 uses the female thresholds.
		sex=getIntent().getIntExtra(EXTRA_SEX, 0);
		
		//腰臀比
		double whr=Double.valueOf(waist)/Double.valueOf(hip);
		//保留1位小数
		// Only the shown value is rounded; the bands below take the ratio itself (in double, so that
		// 80/100 meets the 0.8 bound). For example, 82/100 shows 0.8 and is an apple shape for a woman.
		tv_scale.setText(String.valueOf((double)Math.round(whr*10)/10));
		
		//男
		if (sex==1) {
			// Male bands are below 0.85 pear, 0.85 to 0.95 inclusive normal, and above 0.95 apple.
			// A NaN ratio matches no branch, so the views keep their layout content.
			if (whr<0.85) {
				tv_body_type.setText("梨型");
				iv_body.setImageResource(R.drawable.healthtools_male_pear);
				tv_suggest.setText(R.string.waist_suggest_pear);
			}else if (whr>=0.85&&whr<=0.95) {
				tv_body_type.setText("正常");
				iv_body.setImageResource(R.drawable.healthtools_male_normal);
				tv_suggest.setText(R.string.waist_suggest_normal);
			}else if (whr>0.95) {
				tv_body_type.setText("苹果型");
				iv_body.setImageResource(R.drawable.healthtools_male_apple);
				tv_suggest.setText(R.string.waist_suggest_apple);
			}
		//女
		}else {
			// Female bands are below 0.67 pear, 0.67 to 0.8 inclusive normal, and above 0.8 apple.
			if (whr<0.67) {
				tv_body_type.setText("梨型");
				iv_body.setImageResource(R.drawable.healthtools_female_pear);
				tv_suggest.setText(R.string.waist_suggest_pear);
			}else if (whr>=0.67&&whr<=0.8) {
				tv_body_type.setText("正常");
				iv_body.setImageResource(R.drawable.healthtools_female_normal);
				tv_suggest.setText(R.string.waist_suggest_normal);
			}else if (whr>0.8) {
				tv_body_type.setText("苹果型");
				iv_body.setImageResource(R.drawable.healthtools_female_apple);
				tv_suggest.setText(R.string.waist_suggest_apple);
			}
		}
	}
}
