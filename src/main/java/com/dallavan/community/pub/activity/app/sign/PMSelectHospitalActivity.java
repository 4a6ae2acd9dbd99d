/*
 * Lists hospitals for sign-in. A Baidu location client is started, and its first callback fetches
 * hospitals for that latitude and longitude and then stops the client. Previously chosen hospitals
 * appear as tags above the list. Choosing either a tag or a list row stores the hospital in the
 * application's history. In fromNumber mode the hospital goes back to the caller with result code
 * 100; otherwise SignTakeNumberActivity is opened. The search button passes the loaded list to
 * SignHosSearchActivity, and in fromNumber mode its result is relayed back the same way.
 */
package com.dallavan.community.pub.activity.app.sign;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.LinearLineWrapLayout;
import com.app.tanklib.view.loading.LoadViewHelper;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.adapter.m.BaseAdapter;
import com.dallavan.community.pub.activity.adapter.m.ViewHolder;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.app.sign.SignHosVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：签到 选择医院
 */
public class PMSelectHospitalActivity extends BaseActivity {

    private View top_divider;
    private RelativeLayout his_tips;
    private LinearLineWrapLayout appLayout;

    /**
     * Becomes true after the first GetDataTask finishes, whatever its outcome, and is never reset;
     * only the search button reads it.
     */
    boolean isLoaded;
    /**
     * When true, a chosen hospital is returned to the caller rather than opening the take-number
     * screen.
     */
    boolean fromNumber;
    LayoutInflater mLayoutInflater;
    // 定位相关变量
    public LocationClient mLocationClient = null;
    /**
     * Created with the activity instance, before onCreate runs; it is registered with
     * mLocationClient in initLocation.
     */
    public BDLocationListener myListener = new MyLocationListener();
    /**
     * Both stay 0 until a fix arrives, and a null location also writes 0.
     */
    double latitude;
    double longitude;
    private List<String> list;


    private ListView lv_listview;
    private PMSelectHospitalAdapter pmSelectHospitalAdapter;

    GetDataTask getDataTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pm_select_hospital);
        fromNumber = getIntent().getBooleanExtra("fromNumber", false);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        findView();
        createHospitals();
        // No request is made here; the loading view stays until the location callback calls
        // getData.
        showLoadingView();
        initLocation();
    }

    private void initLocation() {
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setPriority(2);
        // Asks for repeated fixes every 5000 ms, but the listener stops the client after its first
        // callback, so one automatic fetch happens.
        option.setScanSpan(5000);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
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
                // Before the first load completes, the adapter may still be empty, so search is
                // refused with a toast.
                if (!isLoaded) {
                    Toast.makeText(baseContext,"正在请求数据，请稍后",Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(baseContext, SignHosSearchActivity.class);
                intent.putExtra("list", (Serializable) pmSelectHospitalAdapter.getList());
                // Only fromNumber mode uses request code 100, which lets onActivityResult forward
                // the search screen's choice.
                if (fromNumber) {
                    intent.putExtra("fromNumber", fromNumber);
                    startActivityForResult(intent,100);
                } else {
                    startActivity(intent);
                }

            }
        });

        lv_listview = (ListView) findViewById(R.id.lv_listview);
        his_tips = (RelativeLayout) findViewById(R.id.his_tip);
        top_divider = findViewById(R.id.top_divider);
        appLayout = (LinearLineWrapLayout) findViewById(R.id.fl_common_disease);
        pmSelectHospitalAdapter = new PMSelectHospitalAdapter(baseContext, R.layout.item_pm_selecthospital);
        lv_listview.setAdapter(pmSelectHospitalAdapter);
        viewHelper = new LoadViewHelper(lv_listview);
        viewHelper.setEmptyText("暂无医院数据哦");
        // Tapping the error or empty view retries with whatever latitude and longitude are
        // currently stored.
        viewHelper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDataTask = new GetDataTask();
                getDataTask.execute();
            }
        });
    }

    /**
     * Runs once in onCreate, so hospitals added to history while this screen is open appear only
     * the next time it opens. With no history the tag area, tip and divider keep their layout
     * default visibility.
     */
    private void createHospitals() {
        appLayout.removeAllViews();
        List<SignHosVo> hisSignHos = application.getHisSignHos();
        if (hisSignHos == null || hisSignHos.size() <= 0) {
            return;
        }
        for (final SignHosVo vo : hisSignHos) {
            View item = getItem(vo.orgname, vo);
            appLayout.addView(item);
        }
        appLayout.setVisibility(View.VISIBLE);
        his_tips.setVisibility(View.VISIBLE);
        top_divider.setVisibility(View.VISIBLE);
    }

    /**
     * Margins worked through: if dip2px turns 10 dp into 20 px, the tag gets 20 px on the left, 10
     * px above and below, and 0 on the right.
     */
    public View getItem(String tilte, final SignHosVo vo) {
        TextView item = (TextView) mLayoutInflater.inflate(R.layout.item_fee_query_his_hos, null);
        LinearLineWrapLayout.LayoutParams layoutParams = new LinearLineWrapLayout.LayoutParams(LinearLineWrapLayout.LayoutParams.WRAP_CONTENT, LinearLineWrapLayout.LayoutParams.WRAP_CONTENT);
        int margin = DensityUtil.dip2px(baseContext, 10);
        layoutParams.setMargins(margin, margin / 2, 0, margin / 2);
        item.setLayoutParams(layoutParams);
        item.setText(tilte);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vo != null) {
                    getIntent(vo);
                }
            }
        });
        return item;
    }

    /**
     * Cancels any earlier fetch before starting a new one, so only one GetDataTask delivers
     * results.
     */
    private void getData() {
        AsyncTaskUtil.cancelTask(getDataTask);
        getDataTask = new GetDataTask();
        getDataTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The client may already be stopped by the listener; stopping again here also covers
        // leaving before any fix arrives.
        mLocationClient.stop();
        AsyncTaskUtil.cancelTask(getDataTask);
    }

    private void getIntent(SignHosVo vo) {
        Intent intent = new Intent();
        intent.putExtra("vo", vo);
        // History is updated before branching, so both modes record the selection.
        application.addHisSignHos(vo);
        if (fromNumber) {
            setResult(100, intent);
            finish();
        } else {
            intent.setClass(baseContext, SignTakeNumberActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A hospital chosen on the search screen arrives with code 100 and is passed unchanged to
        // this screen's caller.
        if(requestCode==100&&resultCode==100){
            setResult(100,data);
            finish();
        }
    }

    class PMSelectHospitalAdapter extends BaseAdapter<SignHosVo> {

        public PMSelectHospitalAdapter(Context context, int layoutID) {
            super(context, layoutID);

        }

        @Override
        public void initItemView(int position, View convertView, ViewGroup parent) {
            final SignHosVo item = getItem(position);
            TextView tv_name=ViewHolder.get(convertView, R.id.tv_name);
            TextView tv_closest=ViewHolder.get(convertView, R.id.tv_closest);
            View v_divider=ViewHolder.get(convertView, R.id.v_divider);
            tv_name.setText(item.orgname);
            // Both branches are needed because list rows are recycled; only the first position
            // shows the closest label.
            if(position==0){
                tv_closest.setVisibility(View.VISIBLE);
            }else{
                tv_closest.setVisibility(View.GONE);
            }
            // The last row hides its divider, and every other row shows it.
            if(position==getCount()-1){
                v_divider.setVisibility(View.GONE);
            }else{
                v_divider.setVisibility(View.VISIBLE);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getIntent(item);
                }
            });
        }
    }

    private class GetDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<SignHosVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<SignHosVo>> doInBackground(String... ids) {

            return HttpApi.getInstance().parserArray(
                    SignHosVo.class,
                    "auth/signticket/org",
                    new BsoftNameValuePair("sn", loginUser.sn),
                    new BsoftNameValuePair("latitude", latitude+""),
                    new BsoftNameValuePair("longitude", longitude+""));

        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<SignHosVo>> result) {
            super.onPostExecute(result);
            // A null result shows a generic error, a non-1 statue shows the server's message, and
            // an empty list shows the empty view.
            if(result!=null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        viewHelper.restore();
                        pmSelectHospitalAdapter.set(result.list);
                        pmSelectHospitalAdapter.notifyDataSetChanged();
                    } else {
                        showEmptyView();
                    }
                } else {
                    showErrorView(result.message);
                }
            }else{
                showErrorView();
            }

            // Set on every outcome, so search opens after an error too, with whatever the adapter
            // holds.
            isLoaded=true;
        }
    }

    /**
     * 功能：获取地理位置
     */
    private class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null location still triggers a fetch, with latitude and longitude both sent as 0.
            longitude = location == null ? 0 : location.getLongitude();
            latitude = location == null ? 0 : location.getLatitude();
            getData();
            // Stopping after the first callback limits automatic fetches to one; later loads come
            // from the retry click.
            mLocationClient.stop();
        }
    }

}
