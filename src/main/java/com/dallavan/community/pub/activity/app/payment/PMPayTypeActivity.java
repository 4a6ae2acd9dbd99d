/*
 * Hosts a two-tab payment list for a chosen hospital. A ViewPager holds a stay-pay fragment and an
 * already-pay fragment, and both receive the same HosVo as the "hosVo" argument. On start, the
 * hospital is read from LocalDataUtil under defaultHos. If none is stored and the network is up, a
 * Baidu location fix is taken first and then the selection screen opens; its result is saved and
 * the pages are rebuilt. The vo field is the shared state: initData creates it, onActivityResult
 * overwrites its fields, and initFragment and refresh pass it on. Tab taps, page swipes and the
 * sliding indicator v_flag are kept in step by MyOnPageChangeListener.
 */
package com.dallavan.community.pub.activity.app.payment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bigkoo.convenientbanner.ViewPagerScroller;
import com.dallavan.community.pub.AppApplication;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.fragment.payment.PMAlreadyPayFragment;
import com.dallavan.community.pub.fragment.payment.PMStayPayFragment;
import com.dallavan.community.pub.model.app.payment.HosVo;
import com.dallavan.community.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.community.pub.util.CommonUtil;
import com.dallavan.community.pub.util.LocalDataUtil;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for every header view, and as the Baidu location listener that
 * initData registers.
 */
public class PMPayTypeActivity extends BaseActivity implements View.OnClickListener, BDLocationListener {
    private RelativeLayout rl_hospital_name;    //选择医院
    private TextView tv_hospital_name;
    private ImageView iv_hospital_more, iv_hospital_loc;

    private TextView tv_stay_pay, tv_already_pay;   //待缴费，已缴费
    private ImageView iv_back;

    /**
     * Created once in initData. onActivityResult copies new values into this same object rather
     * than replacing it.
     */
    private HosVo vo;
    private FragmentStatePagerAdapter mAdapter;
    /**
     * Backing list read by every adapter built here. It is cleared and refilled with exactly two
     * fragments each time, so page 0 is stay-pay and page 1 is already-pay, which matches onClick
     * and onPageSelected.
     */
    private List<Fragment> mFragments = new ArrayList<Fragment>();

    private View v_flag;            //X轴移动标签
    private ImageView iv_refresh;   //刷新按钮

    private int flagWidth;          //标签宽度（半屏）

    private ObjectAnimator anim;    //旋转动画
    private RelativeLayout rl_progressbar;

    //百度定位
    public LocationClient mLocClient;
    public LocationClientOption option;

    public BDLocation mBdLocation;

    private String service_id = "hcn.serviceOpen";
    private String service_method = "getOrgByServiceCode";

    /**
     * Key used both to read the stored hospital in initData and to write the newly chosen one in
     * onActivityResult.
     */
    public static final String defaultHos = "defaultPayHos";    //默认支付医院

    public ViewPager vp_viewpager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pmpaytype);
        // initIDListener must run before initData, because initData may call initFragment, which
        // writes to tv_hospital_name and vp_viewpager.
        initIDListener();
        findView();
        initData();
    }

    /**
     * 初始化ID监听
     */
    private void initIDListener() {
        rl_hospital_name = (RelativeLayout) this.findViewById(R.id.rl_hospital_name);
        rl_hospital_name.setOnClickListener(this);
        tv_hospital_name = (TextView) this.findViewById(R.id.tv_hospital_name);
        tv_hospital_name.setOnClickListener(this);
        iv_hospital_more = (ImageView) this.findViewById(R.id.iv_hospital_more);
        iv_hospital_more.setOnClickListener(this);
        iv_hospital_loc = (ImageView) this.findViewById(R.id.iv_hospital_loc);
        iv_hospital_loc.setOnClickListener(this);
        tv_stay_pay = (TextView) this.findViewById(R.id.tv_stay_pay);
        tv_stay_pay.setOnClickListener(this);
        tv_already_pay = (TextView) this.findViewById(R.id.tv_already_pay);
        tv_already_pay.setOnClickListener(this);
        iv_back = (ImageView) this.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        vp_viewpager = (ViewPager) this.findViewById(R.id.vp_viewpager);

        v_flag = this.findViewById(R.id.v_flag);
        iv_refresh = (ImageView) this.findViewById(R.id.iv_refresh);
        iv_refresh.setOnClickListener(this);
        rl_progressbar = (RelativeLayout) this.findViewById(R.id.rl_progressbar);
        // Called last because it needs v_flag and vp_viewpager, which are looked up above.
        initViewPager();
    }

    private void initViewPager() {
        try {
            Field mField;
            // Replaces the pager's private mScroller field with a ViewPagerScroller by reflection.
            // If the field cannot be set, the exception is only printed and the default scroller
            // stays in place.
            mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            mField.set(vp_viewpager, new ViewPagerScroller(baseContext));
        } catch (Exception e) {
            e.printStackTrace();
        }

        ViewGroup.LayoutParams params = v_flag.getLayoutParams();
        // flagWidth holds half the screen, the width of one tab. For example, a 1080 px screen
        // gives 540, and the indicator v_flag is sized to match.
        flagWidth = AppApplication.getWidthPixels() / 2;
        params.width = flagWidth;
    }

    @Override
    public void findView() {
    }

    /**
     * 初始化默认医院数据，回显医院
     */
    private void initData() {
        vo = new HosVo();
        // A null result means no hospital has been stored yet, and that selects the location path
        // below.
        PMSelectHospitalVo pmSelectHospitalVo = LocalDataUtil.getInstance().getDefaultHospital(defaultHos);
        if (pmSelectHospitalVo != null) {
            //有缓存数据,取缓存数据初始化展示
            vo.orgId = pmSelectHospitalVo.orgId;
            vo.code = pmSelectHospitalVo.code;
            vo.fullName = pmSelectHospitalVo.fullName;
            vo.latitude = pmSelectHospitalVo.latitude;
            vo.longitude = pmSelectHospitalVo.longitude;
            initFragment();
        } else {
            //没有缓存数据，有网络时先定位
            if (CommonUtil.isNetworkAvailable(baseContext)){
                // The listener is registered before start() so that the first fix reaches
                // onReceiveLocation. initFragment is not called on this path, so the pager has no
                // adapter until a hospital is picked with RESULT_OK.
                initLocation();
                mLocClient.registerLocationListener(this); //注册监听函数
                mLocClient.start();
            }else {
                // When offline with nothing stored, the pages are still built, with vo just as new
                // HosVo() left it.
                initFragment();
            }
        }
    }

    /**
     * 刷新（重新获取调用接口）
     */
    private void refresh() {
        // Rebuilds both fragments and a new adapter so they reload with the current vo (a state
        // adapter drops the old fragments rather than re-attaching them). It then returns to the
        // first tab and restores its colours.
        mFragments.clear();
        PMStayPayFragment pmStayPayFragment = new PMStayPayFragment();
        PMAlreadyPayFragment pmAlreadyPayFragment = new PMAlreadyPayFragment();
        // One Bundle is given to both fragments, so both read the same hosVo.
        Bundle bundle = new Bundle();
        bundle.putSerializable("hosVo", vo);
        pmStayPayFragment.setArguments(bundle);
        pmAlreadyPayFragment.setArguments(bundle);
        mFragments.add(pmStayPayFragment);
        mFragments.add(pmAlreadyPayFragment);

        mAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }
        };
        vp_viewpager.setAdapter(mAdapter);
        // The deprecated setter replaces any previous listener rather than adding another, so
        // repeated rebuilds do not stack listeners.
        vp_viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
        vp_viewpager.setCurrentItem(0);
        tv_already_pay.setTextColor(getResources().getColor(R.color.black_text));
        tv_stay_pay.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

    }

    /**
     * @param view 刷新的按钮
     *             初始化动画
     */
    private void roateAnim(View view) {
        // Spins the refresh icon through 0 to 360 degrees over 500 ms. The new animator replaces
        // any earlier one held in anim.
        anim = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f);
        anim.setRepeatMode(-1);
        anim.setDuration(500);
        anim.start();
    }

    @Override
    public void onClick(View view) {
        // Every hospital-header view opens the same selection screen with request code 1, which
        // onActivityResult checks for.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_hospital_name:
            case R.id.tv_hospital_name:
            case R.id.iv_hospital_loc:
            case R.id.iv_hospital_more://打开选择医院界面
                Intent intentSel = new Intent(this, PMSelectHospitalActivity.class);
                intentSel.putExtra("type", "0108");
                startActivityForResult(intentSel, 1);
                break;
            case R.id.iv_refresh://点击刷新
                // The animation starts before refresh() so that the icon turns while the pages are
                // rebuilt.
                roateAnim(iv_refresh);
                refresh();
                break;
            case R.id.tv_stay_pay:
                vp_viewpager.setCurrentItem(0);
                break;
            case R.id.tv_already_pay:
                vp_viewpager.setCurrentItem(1);
                break;
        }
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Stored in the public mBdLocation field, where it can be read later.
        mBdLocation = bdLocation;
        // The client stops after the first fix, so only one location is taken despite the 1000 ms
        // scan span. With no stored hospital the user then picks one near this fix.
        mLocClient.stop();
        // Reuses the header click path; the id of rl_hospital_name routes to the selection screen.
        onClick(rl_hospital_name);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 初始化fragment
     */
    private void initFragment() {
        if (vo != null)
            tv_hospital_name.setText(vo.fullName);
        // Clearing first keeps the list at two entries when a hospital is chosen again.
        mFragments.clear();
        PMStayPayFragment pmStayPayFragment = new PMStayPayFragment();
        PMAlreadyPayFragment pmAlreadyPayFragment = new PMAlreadyPayFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("hosVo", vo);
        pmStayPayFragment.setArguments(bundle);
        pmAlreadyPayFragment.setArguments(bundle);
        mFragments.add(pmStayPayFragment);
        mFragments.add(pmAlreadyPayFragment);

        // A fresh adapter makes the pager ask for the rebuilt fragments instead of keeping pages
        // the previous adapter supplied.
        mAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }
        };
        vp_viewpager.setAdapter(mAdapter);
        vp_viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
        vp_viewpager.setCurrentItem(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results leave both vo and the stored hospital unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // Expects the returned intent to carry a PMSelectHospitalVo under "vo".
                PMSelectHospitalVo pmSelectHospitalVo = (PMSelectHospitalVo) data.getSerializableExtra("vo");
                //保存默认医院信息
                LocalDataUtil.getInstance().setDefaultHospital(defaultHos,pmSelectHospitalVo);
                vo.orgId = pmSelectHospitalVo.orgId;
                vo.code = pmSelectHospitalVo.code;
                vo.fullName = pmSelectHospitalVo.fullName;
                vo.longitude = pmSelectHospitalVo.longitude;
                vo.latitude = pmSelectHospitalVo.latitude;
                tv_hospital_name.setText(vo.fullName);
                // initFragment sets the name again and rebuilds both pages with the updated vo.
                initFragment();
            }
        }
    }

    /**
     * 初始化百度地图流程，获取经纬度和地点
     */
    public void initLocation() {
        // The option is built once and then reused, but each call still creates a new
        // LocationClient.
        if (option == null) {
            option = new LocationClientOption();
            option.setOpenGps(true);// 打开gps
            // bd09ll requests Baidu coordinates as latitude and longitude.
            option.setCoorType("bd09ll"); // 设置坐标类型
            option.setAddrType("all");
            option.setProdName("通过GPS定位我当前的位置");
            option.disableCache(true);
            option.setScanSpan(1000);
        }
        mLocClient = new LocationClient(baseContext);
        mLocClient.setLocOption(option);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mLocClient is only created on the no-stored-hospital, network-available path, hence the
        // null check.
        if (mLocClient != null) {
            mLocClient.stop();
        }
    }

    /**
     * Keeps the tab text colours and the indicator offset matched to the pager's position.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * 当页面被选中的时候
         *
         * @param position
         */
        public void onPageSelected(int position) {

            // Position 0 shows the stay-pay tab in colorPrimaryDark and the other tab in
            // black_text; position 1 swaps the two colours.
            switch (position) {
                case 0:
                    tv_already_pay.setTextColor(getResources().getColor(R.color.black_text));
                    tv_stay_pay.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                    break;
                case 1:
                    tv_already_pay.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                    tv_stay_pay.setTextColor(getResources().getColor(R.color.black_text));
                    break;
                default:
                    break;
            }
        }

        /**
         * 当此时状态在滚动的时候
         */
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // With flagWidth 540, a swipe halfway from page 0 to page 1 gives an offset of 0.5, so
            // v_flag moves 270 px. On page 1 it rests at 540, covering the right half.
            if (position == 0) {
                ViewHelper.setTranslationX(v_flag, flagWidth * positionOffset);
            }
            if (position == 1) {
                ViewHelper.setTranslationX(v_flag, flagWidth);
            }
        }

        /**
         * 当此时状态改变的时候
         */
        public void onPageScrollStateChanged(int state) {

        }
    }
}
