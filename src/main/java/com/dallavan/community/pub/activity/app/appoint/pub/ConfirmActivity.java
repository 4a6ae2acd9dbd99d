/*
 * Shows one appointment slot for confirmation and books it for the logged-in user or a chosen
 * family member. The slot comes from the "appointNumList" intent extra and fills the hospital,
 * department, doctor, time and fee views. Submitting chains three background calls: a validation
 * call returns an auth code, then the booking call sends it with the slot, patient and visit type.
 * A successful booking leads to an SMS notice, a broadcast and the next screen. authcode is
 * written by the validation task and read by the submit task, and familyVo decides whose name and
 * ID card are sent.
 */
package com.dallavan.community.pub.activity.app.appoint.pub;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.TPreferences;
import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.dialog.AlertDialog;
import com.app.tanklib.dialog.ProgressDialog;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HisConfig;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.DoctorVo;
import com.dallavan.community.pub.model.app.AppointNum;
import com.dallavan.community.pub.model.app.AppointNumList;
import com.dallavan.community.pub.model.app.AppointNumVo;
import com.dallavan.community.pub.model.app.PubappointHistoryVo;
import com.dallavan.community.pub.model.my.HosValidateVo;
import com.dallavan.community.pub.model.my.MyFamilyVo;
import com.dallavan.community.pub.view.SwitchView;

import java.util.ArrayList;

public class ConfirmActivity extends BaseActivity {
    /**
     * Kept in a field so onDestroy can pass it to cancelTask.
     */
    private SubmitTask task;
    AppointNum appointNum;
    AppointNumVo appointNumVo;
    String payStr;
    String dutyStr;
    String weekStr;
    String dateStr;
    DoctorVo docVo;
    private AppointValidateTask validateTask;//验证预约

    LinearLayout orgLay;
    TextView orgname;
    TextView deptname;
    TextView docname;
    TextView appointtime;
    TextView pay;
    RelativeLayout familyLay;
    TextView realname;
    RoundImageView header;
    RelativeLayout timebucketLay;
    TextView timebucket;//时段

    TextView submit;
    SwitchView switch1;
    SwitchView switch2;
    /**
     * Null means the logged-in user is the patient; only request 100 in onActivityResult assigns
     * it.
     */
    MyFamilyVo familyVo;

    ProgressDialog progressDialog;
    ProgressDialog progressDialogD;
    AlertDialog dialog;
    /**
     * Filled from the validation response just before SubmitTask starts, and sent by SubmitTask as
     * its "authCode" in place of HisConfig.AUTH_CODE.
     */
    private String authcode;
    String hospitalid;
    /**
     * Holds the slot being confirmed; setView, SubmitTask and SendMsgTask all read their slot
     * fields from it.
     */
    private AppointNumList numList;
    private SendMsgTask sendMsgTask;//发送预约成功消息
    PubappointHistoryVo historyVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pubappoint_confirm);
        // Must be read before setView, which fills the slot texts from this object.
        numList = (AppointNumList) getIntent().getSerializableExtra("appointNumList");

        // findView has to run first because setView writes into the views it looks up.
        findView();
        setView();
    }

    /**
     * Takes the first day group whose list is non-empty, and that list's first slot. For groups
     * [empty, [A, B], [C]], it picks A and copies the second group's pay, duty, week and date.
     * When no group has a slot, it shows a one-button dialog that closes the screen.
     */
    void initNumData() {
        for (AppointNumList vo : appointNum.appointdata) {
            if (vo.list != null && vo.list.size() > 0) {
                appointNumVo = vo.list.get(0);
                payStr = vo.pay;
                dutyStr = vo.duty;
                weekStr = vo.week;
                dateStr = vo.date;
                break;
            }
        }

        // Still null here only when every group's list was null or empty.
        if (appointNumVo == null) {
            dialog = new AlertDialog(baseContext).build(false, getDialogWidth())
                    .message("该医生无可用排班信息!")
                    .color(R.color.actionbar_bg)
                    .setButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            finish();
                        }
                    });
            dialog.show();
        } else {
            // Prefers the first doctor the server returned over the record built below.
            if (appointNum.doctordata != null && appointNum.doctordata.size() > 0) {
                docVo = appointNum.doctordata.get(0);
            } else {
                // Builds the doctor from historyVo and stores it as a one-element doctordata, so
                // later reads of doctordata find it as well.
                docVo = new DoctorVo();
                docVo.name = historyVo.doctorname;
                docVo.deptname = historyVo.deptname;
                docVo.deptid = historyVo.deptid;
                docVo.header = historyVo.header;
                docVo.orgid = historyVo.orgid;
                docVo.orgname = historyVo.orgname;
                docVo.code = historyVo.doctorcode;
                docVo.deptcode = historyVo.deptcode;
                appointNum.doctordata = new ArrayList<>();
                appointNum.doctordata.add(docVo);
            }
            hospitalid = historyVo.orgcode;
        }
    }

    /**
     * Fills the read-only texts from numList, then the patient row, then wires the two click
     * handlers.
     */
    void setView() {
        if (numList != null) {
            orgname.setText(numList.hosNm);
            deptname.setText(numList.proNm);
            docname.setText(numList.docNm);
        }
        // Date and morning/afternoon text are joined with three spaces.
        appointtime.setText(numList.scheDt + "   " + numList.apm);
        timebucket.setText(numList.tmP);
        pay.setText(numList.pay);
        // At the first call from onCreate familyVo is still null, so the logged-in user's name and
        // avatar are shown.
        if (familyVo != null) {
            realname.setText(familyVo.realname);
            if (!StringUtil.isEmpty(familyVo.header)) {
                header.setImageURI(Uri.parse(familyVo.header));
            } else {
                // An empty header URL falls back to a resource URI built from the placeholder
                // avatar's drawable id.
                header.setImageURI(Uri.parse("res:///" + R.drawable.avatar_none));
            }
        } else {
            realname.setText(loginUser.realname);
            if (!StringUtil.isEmpty(loginUser.header)) {
                header.setImageURI(Uri.parse(loginUser.header));
            } else {
                header.setImageURI(Uri.parse("res:///" + R.drawable.avatar_none));
            }
        }
        familyLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current patient, which may be null; the pick returns through
                // onActivityResult with request code 100.
                Intent intent = new Intent(baseContext, ChangePeoperActivity.class);
                intent.putExtra("vo", familyVo);
                startActivityForResult(intent, 100);
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new task is made on each click because one AsyncTask instance can only be
                // executed once.
                validateTask = new AppointValidateTask();
                validateTask.execute();
            }
        });

    }

    /**
     * Returns the constant "1".
     */
    public String getPayType() {
        return "1";
    }

    /**
     * 验证预约
     */
    private class AppointValidateTask extends AsyncTask<Void, Object, ResultModel<HosValidateVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the title spinner and loading view; onPostExecute ends the spinner on every
            // branch.
            actionBar.startTitleRefresh();
            showLoadingView();
        }

        @Override
        protected ResultModel<HosValidateVo> doInBackground(Void... params) {
            // Logs in with the card number and card password kept in preferences under "mycard"
            // and "cardpwd", as user type "1".
            String url = "auth/loginValidate/validate";
            return HttpApi.getInstance().parserData(HosValidateVo.class, url,
                    new BsoftNameValuePair("authCode", HisConfig.AUTH_CODE)
                    , new BsoftNameValuePair("userId", TPreferences.getInstance().getStringData("mycard")
                    ), new BsoftNameValuePair("password", TPreferences.getInstance().getStringData("cardpwd")
                    ), new BsoftNameValuePair("userType", "1")
                    , new BsoftNameValuePair("params", "")
                    , new BsoftNameValuePair("id", loginUser.id)
                    , new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<HosValidateVo> result) {
            super.onPostExecute(result);
            // Four outcomes: no result shows the error view, and a status other than 1 asks the
            // user to complete the health card. Status 1 with a responseFlag other than "1" shows
            // a failure toast. Otherwise the auth code is kept and the booking starts.
            if (result != null) {
                if (result.statue == 1) {
                    if ("1".equals(result.data.responseFlag)) {
                        authcode = result.data.authCode;
                        task = new SubmitTask();
                        task.execute();
                    } else {
                        Toast.makeText(ConfirmActivity.this, "预约失败！", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(baseContext, "请正确完善健康卡信息", Toast.LENGTH_SHORT).show();
                }
            } else {
                showErrorView();
            }
            actionBar.endTitleRefresh();
        }
    }


    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("预约确认");
        // The back arrow calls back() and draws btn_back.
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
        orgLay = (LinearLayout) findViewById(R.id.orgLay);
        orgname = (TextView) findViewById(R.id.orgname);
        deptname = (TextView) findViewById(R.id.deptname);
        docname = (TextView) findViewById(R.id.docname);
        appointtime = (TextView) findViewById(R.id.appointtime);
        pay = (TextView) findViewById(R.id.pay);
        realname = (TextView) findViewById(R.id.realname);
        header = (RoundImageView) findViewById(R.id.header);
        timebucket = (TextView) findViewById(R.id.timebucket);
        familyLay = (RelativeLayout) findViewById(R.id.familyLay);
        timebucketLay = (RelativeLayout) findViewById(R.id.timebucketLay);
        submit = (TextView) findViewById(R.id.submit);
        // Labels the switch for a first or a return visit; SubmitTask sends treattype "1" when it
        // is checked and "2" when it is not.
        switch1 = (SwitchView) findViewById(R.id.switch1);
        switch1.setSwitchText("初诊", "复诊");
        TextView payText = (TextView) findViewById(R.id.payText);
        payText.setVisibility(View.VISIBLE);
    }

    /**
     * 提交预约确认
     */
    private class SubmitTask extends AsyncTask<Void, Void, ResultModel<HosValidateVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is built lazily and set to null after the call, so each submit gets a
            // fresh one.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(baseContext)
                        .build(false, getDialogWidth())
                        .message("提交中...");
            }
            progressDialog.show();
        }

        @Override
        protected ResultModel<HosValidateVo> doInBackground(Void... params) {
            // Books slot numList.fsId on numList.scheDt with the auth code from validation.
            String url = "auth/appoint/pub/confirmAppointment";
            return HttpApi.getInstance().parserData(HosValidateVo.class, url,
                    new BsoftNameValuePair("authCode", authcode)
                    , new BsoftNameValuePair("userName", HisConfig.USER_NAME)
                    , new BsoftNameValuePair("host", "")
                    , new BsoftNameValuePair("ip", "")
                    , new BsoftNameValuePair("yljgdm", HisConfig.ORG_CODE)
                    , new BsoftNameValuePair("resId", numList.fsId)
                    , new BsoftNameValuePair("yyrq", numList.scheDt)
                    // the patient: the chosen family member, else the login user
                    , new BsoftNameValuePair("xm", familyVo != null ? familyVo.realname : loginUser.realname)
                    , new BsoftNameValuePair("idcard", familyVo != null ? familyVo.idcard : loginUser.idcard)
                    , new BsoftNameValuePair("treattype", switch1.isChecked() ? "1" : "2")
                    , new BsoftNameValuePair("params", "")
                    , new BsoftNameValuePair("id", loginUser.id)
                    , new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<HosValidateVo> result) {
            super.onPostExecute(result);
            // Dismissed before any branch so the progress dialog never stays on screen.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // No result gives a load-failure toast, and a status other than 1 shows the result's
            // own toast. With status 1, a responseFlag of "1" shows the success dialog; any other
            // flag shows failReason.
            if (result != null) {
                if (result.statue == 1) {
                    if ("1".equals(result.data.responseFlag)) {
                        // Only the button of this dialog moves on to the SMS, broadcast and
                        // next-screen steps.
                        dialog = new AlertDialog(baseContext).build(false, getDialogWidth())
                                .message("预约成功！")
                                .color(R.color.actionbar_bg)
                                .setButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        // These steps run in order: start the SMS task, send the
                                        // broadcast, open the next screen, then finish. The SMS
                                        // result may therefore arrive after this activity has been
                                        // told to finish; onDestroy leaves the task running.
                                        sendMsgTask = new SendMsgTask();
                                        sendMsgTask.execute();
                                        sendBroadcast(new Intent("com.dallavan.community.pub.pubappoint.confirm"));
                                        Intent intent = new Intent(baseContext, PubAppointNoetActivty.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                        dialog.show();
                    } else {
                        // Only dismisses, so the screen stays open; a new submit runs validation
                        // again before booking.
                        dialog = new AlertDialog(baseContext).build(false, getDialogWidth())
                                .message(result.data.failReason)
                                .color(R.color.actionbar_bg)
                                .setButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                        dialog.show();
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 预约成功后发送消息
     */
    private class SendMsgTask extends AsyncTask<Void, Object, ResultModel<HosValidateVo>> {
        /**
         * Adds nothing to the default pre-execute step; this task shows no progress UI.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<HosValidateVo> doInBackground(Void... params) {
            // Always notifies the logged-in user's mobile, even when a family member was booked,
            // with the slot date, time period tmP and type "1".
            String url = "auth/appoint/pub/sms/notification";
            return HttpApi.getInstance().parserData(HosValidateVo.class, url,
                    new BsoftNameValuePair("mobile", loginUser.mobile),
                    new BsoftNameValuePair("scheDate", numList.scheDt),
                    new BsoftNameValuePair("scheStime", numList.tmP),
                    new BsoftNameValuePair("type", "1"),
                    new BsoftNameValuePair("id", loginUser.id),
                    new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<HosValidateVo> result) {
            super.onPostExecute(result);
            // Success and failure both end in a short toast, while a null result shows the error
            // view.
            if (result != null) {
                if (result.statue == 1) {
                    Toast.makeText(baseContext, "预约消息发送成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(baseContext, "预约消息发送失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                showErrorView();
            }
        }
    }

    /**
     * Uses the same avatar fallback as setView, for a newly chosen patient.
     */
    void changHeaderView(MyFamilyVo vo) {
        realname.setText(vo.realname);
        if (!StringUtil.isEmpty(vo.header)) {
            header.setImageURI(Uri.parse(vo.header));
        } else {
            header.setImageURI(Uri.parse("res:///" + R.drawable.avatar_none));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled pick, leaves every field as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:// 修改就诊人
                    // The picked patient arrives under the "data" extra, and the header row is
                    // redrawn only when it is non-null.
                    familyVo = (MyFamilyVo) data.getSerializableExtra("data");
                    if (familyVo != null) {
                        changHeaderView(familyVo);
                    }
                    break;
                case 110:// 修改时间或医生
                    // Replaces the slot, fee, duty, weekday, date and doctor with the values
                    // returned under these extra keys.
                    appointNumVo = (AppointNumVo) data.getSerializableExtra("appointNumVo");
                    payStr = data.getStringExtra("pay");
                    dutyStr = data.getStringExtra("duty");
                    weekStr = data.getStringExtra("week");
                    dateStr = data.getStringExtra("date");
                    docVo = (DoctorVo) data.getSerializableExtra("docVo");
                    orgname.setText(docVo.orgname);
                    deptname.setText(docVo.deptname);
                    docname.setText(docVo.name);
                    // Joins the date, weekday and duty with three spaces each.
                    appointtime.setText(dateStr + "   " + weekStr + "   " + dutyStr);
                    // The fee is blank when it is empty, the literal "null" or "0"; for example
                    // "0" shows nothing and "15" shows "15".
                    pay.setText((StringUtil.isEmpty(payStr) || "null".equals(payStr) || "0".equals(payStr)) ? "" : (payStr));
                    // Shows the slot's range as "start - end".
                    timebucket.setText(appointNumVo.startdate + " - " + appointNumVo.enddate);
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The validation and submit tasks are passed to cancelTask here, so a screen left while
        // they run books nothing. The SMS task is not: it starts as this screen finishes and must
        // still be sent.
        AsyncTaskUtil.cancelTask(validateTask);
        AsyncTaskUtil.cancelTask(task);
    }
}
