/*
 * Shows one submitted doctor evaluation in read-only form, taken from the SatisfiedVo passed under
 * the "vo" extra. findView binds the views and then setClick fills them, so that order must hold.
 * Each of the three scores (attitude, love, effect) drives a fixed rating bar plus a label and
 * colour chosen by getRateStr and getRateColor.
 */
package com.dallavan.community.pub.activity.app.appoint.pub;

import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.app.SatisfiedVo;
import com.dallavan.community.pub.util.DateUtil;

public class PubAppointSatisfiedInfoActivity extends BaseActivity {

    View mainView;
    RoundImageView header;
    TextView name;
    TextView orgname;
    TextView time;
    RatingBar ratingBar1;
    TextView info1;
    RatingBar ratingBar2;
    TextView info2;
    RatingBar ratingBar3;
    TextView info3;
    TextView edit;
    SatisfiedVo vo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pubappoint_satisfied_info);
        // The evaluation arrives serialized in the intent, and setClick reads its fields right
        // after the views are bound.
        vo=(SatisfiedVo)getIntent().getSerializableExtra("vo");
        findView();
        setClick();
    }

    void setClick(){
        if(!StringUtil.isEmpty(vo.header)){
            // Both branches fall back on the sex-based default doctor image, either as the loading
            // placeholder or as the image itself.
            header.setImageUrl(HttpApi.getImageUrl(vo.header,2),2, HttpApi.getDefaultDoctorHeader(vo.sexcode));
        }else{
            header.setImageResource(HttpApi.getDefaultDoctorHeader(vo.sexcode));
        }
        name.setText(vo.doctorname+"("+vo.professionaltitle+")");
        orgname.setText(vo.orgname+"   "+vo.deptname);
        time.setText("就诊时间："+DateUtil.getDateTime(DateUtil.format3,vo.workdate));
        info1.setText(getRateStr(vo.attitude));
        info1.setTextColor(getResources().getColor(getRateColor(vo.attitude)));
        info2.setText(getRateStr(vo.love));
        info2.setTextColor(getResources().getColor(getRateColor(vo.love)));
        info3.setText(getRateStr(vo.effect));
        info3.setTextColor(getResources().getColor(getRateColor(vo.effect)));
        ratingBar1.setRating(vo.attitude);
        ratingBar2.setRating(vo.love);
        ratingBar3.setRating(vo.effect);
        // Indicator mode makes the bars display-only, so the stored scores cannot be changed here.
        ratingBar1.setIsIndicator(true);
        ratingBar2.setIsIndicator(true);
        ratingBar3.setIsIndicator(true);
        // An empty comment is shown as "无" rather than as a blank field.
        edit.setText(StringUtil.isEmpty(vo.content)?"无":vo.content);
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("就医评价");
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
        mainView=findViewById(R.id.mainView);
        name=(TextView)findViewById(R.id.name);
        orgname=(TextView)findViewById(R.id.orgname);
        time=(TextView)findViewById(R.id.time);
        ratingBar1=(RatingBar)findViewById(R.id.ratingBar1);
        info1=(TextView)findViewById(R.id.info1);
        ratingBar2=(RatingBar)findViewById(R.id.ratingBar2);
        info2=(TextView)findViewById(R.id.info2);
        ratingBar3=(RatingBar)findViewById(R.id.ratingBar3);
        info3=(TextView)findViewById(R.id.info3);
        edit=(TextView)findViewById(R.id.edit);
        header=(RoundImageView)findViewById(R.id.header);
    }

    /**
     * Maps a score from 1 to 5 to a short label; any other value, such as 0, gives an empty
     * string.
     */
    String getRateStr(int rating){
        String rateStr="";
        switch (rating){
            case 1:rateStr="小失望";break;
            case 2:rateStr="不满意";break;
            case 3:rateStr="一般般";break;
            case 4:rateStr="不错呦";break;
            case 5:rateStr="很棒的";break;
        }
        return rateStr;
    }

    /**
     * The colour resources run in reverse order to the score, so a score of 4 gets satisfied2 and
     * a score of 1 gets satisfied5; values outside 1 to 5 fall back to white.
     */
    int getRateColor(int rating){
        int colorRes=R.color.white;
        switch (rating){
            case 1:colorRes=R.color.satisfied5;break;
            case 2:colorRes=R.color.satisfied4;break;
            case 3:colorRes=R.color.satisfied3;break;
            case 4:colorRes=R.color.satisfied2;break;
            case 5:colorRes=R.color.satisfied1;break;
        }
        return colorRes;
    }
}
