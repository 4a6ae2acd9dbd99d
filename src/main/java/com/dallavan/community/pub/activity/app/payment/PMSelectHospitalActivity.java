/*
 * Lets the user pick a hospital for the service type given in the "type" intent extra, and returns
 * the pick as the "vo" extra with RESULT_OK. When the network is up, one location fix is
 * requested; the listener then stops the location client and starts a background request for
 * hospitals near that fix. The result fills the list and shows up to three recently chosen
 * hospitals as tags, read from local storage under the same type. A pick from the list, a tag or
 * the search screen ends the activity, and only a pick from the list is saved as most recent.
 */
package com.dallavan.community.pub.activity.app.payment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.BsoftActionBar;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.adapter.payment.PMSelectHospitalAdapter;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.community.pub.model.my.HosVo;
import com.dallavan.community.pub.util.CommonUtil;
import com.dallavan.community.pub.util.LocalDataUtil;
import com.dallavan.community.pub.util.LogUtil;
import com.dallavan.community.pub.view.FlowLayout;
import com.dallavan.community.pub.view.TagView;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择医院
 */
public class PMSelectHospitalActivity extends BaseActivity {


    private TextView tv_tip;
    /**
     * Set by the location listener before the hospital task starts; the task sends empty
     * coordinates if it is still null.
     */
    private BDLocation bdLocation;



    /**
     * Recent hospitals loaded in onPostExecute; tag click handlers index into this list by the
     * position captured when the tag was built.
     */
    private  List<PMSelectHospitalVo> listHospital;
    private LocationClient mLocClient;
    private MyLocationListenner myListener;

    /**
     * Starts empty, so the search button and item clicks work on an empty list until the request
     * succeeds, then it is replaced wholesale.
     */
    private List<PMSelectHospitalVo> pmSelectHospitalVos = new ArrayList<PMSelectHospitalVo>();
    private PMSelectHospitalAdapter pmSelectHospitalAdapter;
    private FlowLayout fl_common_disease;
    private ListView lv_listview;
    private String service_id = "hcn.serviceOpen";
    private String service_method = "getOrgByServiceCode";
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor sharedPreferencesEditor;
    private String sharePreType;
    private PMSelectHospitalTask pmSelectHospitalTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pmselecthospital);
        // findView must run before initData, because initData writes to tv_tip, which findView
        // looks up.
        findView();
        initIDListener();
        initData();
    }

    private void initIDListener() {
        fl_common_disease = (FlowLayout) findViewById(R.id.fl_common_disease);
        lv_listview = (ListView) findViewById(R.id.lv_listview);
        lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 存本地
                List<PMSelectHospitalVo> listHospital = LocalDataUtil.getInstance().getHasVisitHospital(sharePreType);
                if (listHospital != null) {
                    for (int i = 0; i < listHospital.size(); i++) {
                        if (listHospital.get(i).fullName != null && listHospital.get(i).fullName.equals(pmSelectHospitalVos.get(position).fullName)) {
                            listHospital.remove(i);
                            listHospital.add(pmSelectHospitalVos.get(position));
                        } else {
                            // 未找到则追加到末尾
                            if (i == listHospital.size() - 1) {
                                listHospital.add(pmSelectHospitalVos.get(position));
                            }
                        }
                    }
                } else {
                    listHospital = new ArrayList<PMSelectHospitalVo>();
                    listHospital.add(pmSelectHospitalVos.get(position));
                }
                LocalDataUtil.getInstance().setHasVisitHospital(listHospital, sharePreType);
                Intent intent = new Intent();
                intent.putExtra("vo", pmSelectHospitalVos.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initData() {
        sharedPreferences = this.getSharedPreferences("visithospital", MODE_PRIVATE);
        sharedPreferencesEditor = sharedPreferences.edit();

        // Type codes "0108", "0102" and "0107" choose the tip text; any other code leaves the
        // layout's default text. The same code keys the stored history.
        sharePreType = getIntent().getStringExtra("type");

        if(sharePreType.equals("0108"))
        {
            tv_tip.setText("已开通诊间支付医院");
        }else if(sharePreType.equals("0102"))
        {
            tv_tip.setText("已开通排队叫号医院");
        }
        else if(sharePreType.equals("0107"))
        {
            tv_tip.setText("已开通签到取号医院");
        }

        myListener = new MyLocationListenner();
        // Without a network neither location nor the request starts, so no loading dialog appears
        // and the list stays empty.
        if(CommonUtil.isNetworkAvailable(baseContext)) {
            initLocation();
        }
    }



    /**
     * 初始化定位相关
     */
    public void initLocation()
    {
        showLoadingDialog();
        // 定位初始化
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setAddrType("all");// 返回的定位结果包含地址信息
        option.setProdName("通过GPS定位我当前的位置");
        option.disableCache(true);
        //可选，默认0，即仅定位一次，设置发起连续定位请求的间隔需要大于等于1000ms才是有效的
        //连续定位
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);

        mLocClient.start();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("选择医院");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.back_n;
            }

            @Override
            public void performAction(View view) {
                //关闭Activity
                back();
            }
        });
        actionBar.setRefreshImageView(R.drawable.btn_top_search, new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return 0;
            }

            @Override
            public void performAction(View view) {
                // The search screen gets the current hospital list and is started with request
                // code 1; its result is forwarded in onActivityResult.
                Intent intent = new Intent(PMSelectHospitalActivity.this,
                        SearchServiceHosActivity.class);
                intent.putExtra("list", (Serializable) pmSelectHospitalVos);
                startActivityForResult(intent, 1);
            }
        });

        tv_tip = (TextView) findViewById(R.id.tv_tip);

    }

    /**
     * Builds one recent-hospital tag; position is the tag's index in listHospital, and tapping it
     * returns that entry without touching the stored history.
     */
    public View getItem(FlowLayout flowLayout,String text,final int position) {
        TagView tagView = (TagView) LayoutInflater.from(baseContext).inflate(R.layout.layout_hot_disease_text, flowLayout, false);
        TextView tv = tagView.getTagView();

        tv.setText(text);
        tagView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("vo", listHospital.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        return tagView;
    }
    /**
     * Rounds to at most two decimals through the "#.##" pattern, then parses back to a double, so
     * 3.14159 gives "3.14" and 2.0 gives "2" and then "2.0".
     */
    private String parseDouble2String(double num) {
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        String rounded = decimalFormat.format(num);
        double distance = Double.parseDouble(rounded);
        return String.valueOf(distance);
    }


    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // The fix is stored before the task runs, because doInBackground reads bdLocation for
            // the coordinates.
            bdLocation = location;
            // Stopping here keeps further fixes from starting more requests while this one is in
            // flight.
            mLocClient.stop();
            pmSelectHospitalTask = new PMSelectHospitalTask();
            pmSelectHospitalTask.execute();
        }

        public void onReceivePoi(BDLocation poiLocation) {
            LogUtil.i("city" +  poiLocation.getCity() + "citycode:" +  poiLocation.getCityCode());

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    Intent intent = new Intent();
                    // Passes the search screen's "vo" extra through unchanged, so the caller gets
                    // the same result shape as from a list or tag pick.
                    intent.putExtra("vo",data.getSerializableExtra("vo"));
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The client can still be running if no fix arrived before the user left.
        if (mLocClient != null)
            mLocClient.stop();
    }

    class PMSelectHospitalTask extends AsyncTask<Void, Void, ResultModel<List<HosVo>>> {


        @Override
        protected ResultModel<List<HosVo>> doInBackground(Void... params) {

            // Asks for up to 1000 hospitals starting at offset 0 and sends the stored coordinates
            // with the logged-in user's id and sn.
            return HttpApi.getInstance().parserArray(HosVo.class, "auth/pop/pay/orgs",
                    new BsoftNameValuePair("region","114247"),
                    new BsoftNameValuePair("iscity","1"),
                    new BsoftNameValuePair("longitude", bdLocation==null?"":(bdLocation.getLongitude()+"")),
                    new BsoftNameValuePair("latitude", bdLocation==null?"":(bdLocation.getLatitude()+"")),
                    new BsoftNameValuePair("start","0"),
                    new BsoftNameValuePair("length","1000"),
                    new BsoftNameValuePair("id",loginUser.id),
                    new BsoftNameValuePair("sn",loginUser.sn)
            );
        }

        @Override
        protected void onPostExecute(ResultModel<List<HosVo>> resultModel) {
            // A statue of 1 marks success; any other value shows the server's message through the
            // model's own toast.
            if(resultModel.statue==1){
                if(resultModel.list!=null&&resultModel.list.size()>0){
                    List<PMSelectHospitalVo> tempList = new ArrayList<PMSelectHospitalVo>();

                    for (int i=0;i<resultModel.list.size();i++){
                        HosVo hosVo = resultModel.list.get(i);
                        PMSelectHospitalVo pmSelectHospitalVo = new PMSelectHospitalVo();
                        pmSelectHospitalVo.address = hosVo.address;
                        // Numeric distance and coordinates are turned into strings with
                        // String.valueOf, so they show as Java prints doubles, e.g. "1.5".
                        pmSelectHospitalVo.distance = String.valueOf(hosVo.distance);
                        pmSelectHospitalVo.fullName = hosVo.title;
                        pmSelectHospitalVo.orgId = hosVo.id;
                        pmSelectHospitalVo.code = hosVo.code;
                        pmSelectHospitalVo.latitude = String.valueOf(hosVo.latitude);
                        pmSelectHospitalVo.longitude = String.valueOf(hosVo.longitude);
                        tempList.add(pmSelectHospitalVo);
                    }

                    // The field now points to the new list, so the adapter, item clicks and the
                    // search screen all share this same data.
                    pmSelectHospitalVos = tempList;

                    pmSelectHospitalAdapter = new PMSelectHospitalAdapter(PMSelectHospitalActivity.this,pmSelectHospitalVos);
                    lv_listview.setAdapter(pmSelectHospitalAdapter);

                    listHospital = LocalDataUtil.getInstance().getHasVisitHospital(sharePreType);

                    // 最多显示最近访问的三家医院
                    if ( listHospital != null && listHospital.size() > 0) {
                        // Walks backwards from the newest entry and stops once index size-3 is
                        // handled. With 5 entries, indices 4, 3 and 2 are shown; with 2 entries
                        // the loop just runs out at 0. Entries with an empty or "null" name are
                        // skipped but still count toward the three.
                        for (int i = listHospital.size() - 1; i >= 0; i--) {
                            String name = listHospital.get(i).fullName;
                            if (name != null && !name.equals("") && !name.equals("null")) {
                                fl_common_disease.addView(getItem(fl_common_disease, name, i));
                            }
                            if (i == listHospital.size() - 3)
                                break;

                        }
                    }
                }else {
                    Toast.makeText(baseContext, "暂无可选择的医院", Toast.LENGTH_SHORT).show();
                }
            }else {
                resultModel.showToast(baseContext);
            }
            // Closes the dialog opened in initLocation on every path, after success, an empty list
            // or a server error.
            closeLoadingDialog();
        }
    }
}
