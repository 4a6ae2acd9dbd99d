/*
 * Builds the home tab: a three-image banner carousel, a grid of tiles that each open a feature
 * screen, and entries that act on the user's signed family doctor. After the activity is created,
 * findView looks up the views and builds the tiles, and initBanner sets up the banner. A
 * GetDataTask then fetches the logged-in user's signed doctor into signDoc, which the my-doctor
 * and consult click handlers read. When no doctor is known, the consult entry starts a flagged
 * fetch, which opens the consult screen on success or shows a toast. The banner auto-pages only
 * while the fragment is resumed, and onDestroy cancels the fetch and unregisters the receiver.
 */
package com.dallavan.community.pub.fragment.index;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.LinearLineWrapLayout;
import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.dallavan.community.pub.AppApplication;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.FeeQuery.FeeQueryHosActivity;
import com.dallavan.community.pub.activity.app.FeeQuery.FeeQueryRecordActivity;
import com.dallavan.community.pub.activity.app.appoint.implement.ImplementAppointActivity;
import com.dallavan.community.pub.activity.app.appoint.pub.PubAppointSatisfiedActivity;
import com.dallavan.community.pub.activity.app.consult.ConAddActivity;
import com.dallavan.community.pub.activity.app.familydoc.FamilyDocDetailActivity;
import com.dallavan.community.pub.activity.app.familydoc.FamilyDocListActivity;
import com.dallavan.community.pub.activity.app.healthfile.HealthFileNewActivity;
import com.dallavan.community.pub.activity.app.healthtools.CalculateActivity;
import com.dallavan.community.pub.activity.app.monitor2.MonTZActivity;
import com.dallavan.community.pub.activity.app.monitor2.MonXTActivity;
import com.dallavan.community.pub.activity.app.monitor2.MonXYActivity;
import com.dallavan.community.pub.activity.app.monitor2.MonYDActivity;
import com.dallavan.community.pub.activity.app.news.NewsActivity;
import com.dallavan.community.pub.activity.app.onedaylist.HosListActivity;
import com.dallavan.community.pub.activity.app.payment.PMPayTypeActivity;
import com.dallavan.community.pub.activity.app.queue.QueueActivity;
import com.dallavan.community.pub.activity.app.reception.ReceptionActivity;
import com.dallavan.community.pub.activity.app.report.ReportActivity;
import com.dallavan.community.pub.activity.app.seek.SeekActivity;
import com.dallavan.community.pub.activity.app.sign.PMSelectHospitalActivity;
import com.dallavan.community.pub.activity.my.family.MyFamilyActivity;
import com.dallavan.community.pub.activity.my.info.MyCardActivity;
import com.dallavan.community.pub.activity.my.record.MyRecordActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.app.familydoc.DoctorVo;
import com.dallavan.community.pub.model.app.onedaylist.HosVo;
import com.dallavan.community.pub.util.LocalImageHolderView;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment {
    ConvenientBanner convenientBanner;
    ArrayList<Integer> localBannerImages;
    LinearLineWrapLayout appLayout;
    LayoutInflater mLayoutInflater;
    /**
     * Holds the latest fetch so that onDestroy can cancel it and the consult entry can tell
     * whether one is still running.
     */
    GetDataTask getDataTask;

    /**
     * GetDataTask sets this when the server returns a doctor with a non-empty code and clears it
     * when the code is empty; the my-doctor and consult entries read it.
     */
    public DoctorVo signDoc;
    Dialog dialog;
    View viewDialog;

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        IntentFilter intentFilter = new IntentFilter();
        // Registered on the activity here and unregistered in onDestroy; no actions are added to
        // the filter.
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.see_doctor, container, false);
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The inflater must be set before findView, which builds the tiles through createAppView;
        // findView must also run before initBanner, which uses the banner that findView looks up.
        mLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        findView();
        setClick();
        initBanner();
        getDataTask = new GetDataTask();
        // Runs in non-flagged mode, so the result only updates signDoc and never opens a screen.
        getDataTask.execute();
    }

    void initBanner() {
        // Three local drawables shown in this order; LocalImageHolderView renders each page.
        localBannerImages = new ArrayList<Integer>();
        localBannerImages.add(R.drawable.banner2);
        localBannerImages.add(R.drawable.banner3);
        localBannerImages.add(R.drawable.banner1);
        convenientBanner.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
            @Override
            public LocalImageHolderView createHolder() {
                return new LocalImageHolderView();
            }
        }, localBannerImages)
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                .setPageTransformer(ConvenientBanner.Transformer.AccordionTransformer);
    }

    @Override
    public void startHint() {
        // Only marks the fragment as loaded; the fetch for this tab starts in onActivityCreated
        // rather than here.
        if (!isLoaded) {
            isLoaded = true;
        }
    }

    @Override
    public void endHint() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Auto-paging advances every 5000 ms and runs only between onResume and onPause.
        convenientBanner.startTurning(5000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 停止翻页
        convenientBanner.stopTurning();
    }

    void setClick() {
    }

    void createAppView() {
        // Each tile is half the screen width; for example, a 1080 px screen gives 540 px tiles.
        // Tiles appear in the order they are added below.
        int laywidth = AppApplication.getWidthPixels() / 2;
        appLayout.addView(createAppView("便捷寻医", "总有适合你的医生医院", R.drawable.ic_bjxy, new Intent(baseContext, SeekActivity.class), laywidth));
        appLayout.addView(createAppView("预约挂号", "足不出户,轻松预约", R.drawable.ic_yygh, new Intent(baseContext, MyCardActivity.class), laywidth));
        appLayout.addView(createAppView("动态信息", "实时掌握健康资讯", R.drawable.ic_pdjh, new Intent(baseContext, NewsActivity.class), laywidth));
        appLayout.addView(createAppView("报告查询", "及时推送报告消息", R.drawable.ic_bgcx, new Intent(baseContext, ReportActivity.class), laywidth));
        appLayout.addView(createAppView("移动支付", "让支付变的更容易", R.drawable.ic_zxzf, new Intent(baseContext, PMPayTypeActivity.class), laywidth));
        appLayout.addView(createAppView("健康档案", "掌上的健康档案夹", R.drawable.ic_jkda, new Intent(baseContext, HealthFileNewActivity.class), laywidth));
        appLayout.addView(createAppView("我的家庭", "家庭成员的查看与添加", R.drawable.ic_jkda, new Intent(baseContext, MyFamilyActivity.class), laywidth));
        appLayout.addView(createAppView("血压监测", "记录每天的血压心率", R.drawable.ic_jkda, new Intent(baseContext, MonXYActivity.class), laywidth));
        appLayout.addView(createAppView("血糖监测", "餐前餐后血糖记录", R.drawable.ic_jkda, new Intent(baseContext, MonXTActivity.class), laywidth));
        appLayout.addView(createAppView("体重监测", "体重变化一目了然", R.drawable.ic_jkda, new Intent(baseContext, MonTZActivity.class), laywidth));
        appLayout.addView(createAppView("运动监测", "每天的步数与目标", R.drawable.ic_jkda, new Intent(baseContext, MonYDActivity.class), laywidth));
        appLayout.addView(createAppView("排队叫号", "实时查看排队进度", R.drawable.ic_pdjh, new Intent(baseContext, QueueActivity.class), laywidth));
        appLayout.addView(createAppView("我的病历", "病历的上传与查看", R.drawable.ic_jkda, new Intent(baseContext, MyRecordActivity.class), laywidth));
        appLayout.addView(createAppView("费用查询", "门诊费用一目了然", R.drawable.ic_zxzf, new Intent(baseContext, FeeQueryHosActivity.class), laywidth));
        appLayout.addView(createAppView("住院一日清单", "住院费用每日明细", R.drawable.ic_bgcx, new Intent(baseContext, HosListActivity.class), laywidth));
        appLayout.addView(createAppView("签到取号", "到院签到，轻松取号", R.drawable.ic_pdjh, new Intent(baseContext, PMSelectHospitalActivity.class), laywidth));
        appLayout.addView(createAppView("问医生", "电话咨询，医生解答", R.drawable.ic_bjxy, new Intent(baseContext, ReceptionActivity.class), laywidth));
        // The four calculator tiles all open CalculateActivity and differ only in the type extra.
        appLayout.addView(createAppView("日胰岛素计算", "按体重和血糖估算用量", R.drawable.ic_jkda, new Intent(baseContext, CalculateActivity.class).putExtra("type", CalculateActivity.TYPE_INS), laywidth));
        appLayout.addView(createAppView("预产期计算", "由末次月经推算预产期", R.drawable.ic_jkda, new Intent(baseContext, CalculateActivity.class).putExtra("type", CalculateActivity.TYPE_PREGNANT), laywidth));
        appLayout.addView(createAppView("体质指数计算", "身高体重算出BMI", R.drawable.ic_jkda, new Intent(baseContext, CalculateActivity.class).putExtra("type", CalculateActivity.TYPE_BODY), laywidth));
        appLayout.addView(createAppView("腰臀比计算", "腰围臀围看体型", R.drawable.ic_jkda, new Intent(baseContext, CalculateActivity.class).putExtra("type", CalculateActivity.TYPE_WAIST), laywidth));
        appLayout.addView(createAppView("就医评价", "就诊之后评价医生", R.drawable.ic_yygh, new Intent(baseContext, PubAppointSatisfiedActivity.class), laywidth));
        appLayout.addView(createAppView("计免预约", "预约疫苗接种时间", R.drawable.ic_jkda, new Intent(baseContext, ImplementAppointActivity.class), laywidth));
    }

    View createAppView(final String title, final String info, final int icon, final Intent intent, int laywidth) {
        @SuppressWarnings("static-access")
        LinearLayout view = (LinearLayout) mLayoutInflater.inflate(R.layout.see_doc_app, null);
        // The width is laywidth minus 4, so with the 2 px margin on each side the tile still spans
        // exactly laywidth, for example 536 + 2 + 2 = 540.
        LinearLineWrapLayout.LayoutParams layoutParams = new LinearLineWrapLayout.LayoutParams(laywidth - 4, -6);
        layoutParams.setMargins(2, 2, 2, 2);
        view.setLayoutParams(layoutParams);
        ((TextView) view.findViewById(R.id.indexText)).setText(title);
        ((TextView) view.findViewById(R.id.indexInfo)).setText(info);
        ((ImageView) view.findViewById(R.id.index)).setImageResource(icon);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null intent shows the in-development toast instead.
                if(intent !=null ) {
                    // The fee-query tile skips the hospital picker when the application already
                    // holds a hospital list. It opens the record screen for the first hospital and
                    // returns, so the picker intent is not also started. A null or empty list
                    // falls through to the picker.
                    if(title!=null && title.equals("费用查询")){
                        List<HosVo> vos = application.getHisFeeQueryHos();
                        if(vos!=null && vos.size()>0) {
                            Intent intent = new Intent(baseContext, FeeQueryRecordActivity.class);
                            intent.putExtra("vo", vos.get(0));
                            startActivity(intent);
                            return;
                        }
                    }
                        startActivity(intent);
                }else{
                    Toast.makeText(application, "开发中...", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }

    public void findView() {
        appLayout = (LinearLineWrapLayout) mainView.findViewById(R.id.appLayout);
        convenientBanner = (ConvenientBanner) mainView.findViewById(R.id.convenientBanner);
        ViewGroup.LayoutParams lp = convenientBanner.getLayoutParams();
        lp.width = AppApplication.getWidthPixels();
        // Banner height is one third of its width, using integer arithmetic; for example, 1080 * 2
        // / 6 = 360.
        lp.height = lp.width * 2 / 6;
        convenientBanner.setLayoutParams(lp);
        // This fills actionBar, which setTitle below and GetDataTask's refresh calls both depend
        // on.
        findActionBar();
        actionBar.setTitle(getActivity().getResources().getString(R.string.app_name));
        ((TextView) mainView.findViewById(R.id.newsText)).setText("健康市民”531“行动计划");
        createAppView();
        mainView.findViewById(R.id.lay_my_doc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the doctor both as an object and as id and rid strings; if no doctor has
                // loaded yet, only a toast is shown.
                if (signDoc != null) {
                    Intent intent = new Intent(baseContext, FamilyDocDetailActivity.class);
                    intent.putExtra("vo", signDoc);
                    intent.putExtra("docId", String.valueOf(signDoc.id));
                    intent.putExtra("rid", String.valueOf(signDoc.rid));
                    startActivity(intent);
                } else {
                    Toast.makeText(application, "未获取到责任医生", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mainView.findViewById(R.id.lay_con).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (signDoc != null) {
                    Intent intent = new Intent(baseContext, ConAddActivity.class);
                    intent.putExtra("doctor", signDoc);
                    startActivity(intent);
                } else {
                    // With no doctor known, this refetches in flagged mode so that a successful
                    // result opens the consult screen. Taps are ignored while the current task is
                    // still running, so parallel fetches are not started.
                    if (getDataTask == null || getDataTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
                        getDataTask = new GetDataTask(true);
                        getDataTask.execute();
                    }
                }
            }
        });
        mainView.findViewById(R.id.lay_sign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(baseContext, FamilyDocListActivity.class));
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels only the task currently held in getDataTask.
        AsyncTaskUtil.cancelTask(getDataTask);
        if (broadcastReceiver != null) {
            getActivity().unregisterReceiver(broadcastReceiver);
            // Nulling the receiver keeps a repeated onDestroy from unregistering it a second time.
            broadcastReceiver = null;
        }
    }

    /**
     * Fetches the logged-in user's signed doctor. flag is true only when the task is started from
     * the consult entry, and it decides whether success opens the consult screen and whether a
     * missing doctor shows a toast.
     */
    class GetDataTask extends AsyncTask<Void, Object, ResultModel<DoctorVo>> {
        boolean flag;

        public GetDataTask() {

        }

        public GetDataTask(boolean flag) {
            this.flag = flag;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Paired with endTitleRefresh in onPostExecute, which runs on every outcome.
            actionBar.startTitleRefresh();
        }

        @Override
        protected ResultModel<DoctorVo> doInBackground(Void... param) {
            // Sends the user's id, sn and ID-card number and parses the response as a single
            // DoctorVo.
            return HttpApi.getInstance().parserData(DoctorVo.class, "auth/pop/advisory/signDoctor",
                    new BsoftNameValuePair("id", loginUser.id), new BsoftNameValuePair("sn", loginUser.sn), new BsoftNameValuePair("idCard", loginUser.idcard));
        }

        @Override
        protected void onPostExecute(ResultModel<DoctorVo> result) {
            if (result != null) {
                // A statue of 1 means success; any other value shows the server's message through
                // showToast, and a null result shows nothing.
                if (result.statue == 1) {
                    if (result.data != null) {
                        // A doctor counts as signed only when its code is non-empty; an empty code
                        // clears signDoc.
                        if (!StringUtil.isEmpty(result.data.code)) {
                            signDoc = result.data;
                            if (flag) {
                                Intent intent = new Intent(baseContext, ConAddActivity.class);
                                intent.putExtra("doctor", signDoc);
                                startActivity(intent);
                            }
                        } else {
                            signDoc = null;
                            if (flag) {
                                Toast.makeText(application, "请先签约医生", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        // Null data leaves any earlier signDoc unchanged.
                        if (flag) {
                            Toast.makeText(application, "请先签约医生", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    result.showToast(application);
                }
            }
            actionBar.endTitleRefresh();
        }
    }

}
