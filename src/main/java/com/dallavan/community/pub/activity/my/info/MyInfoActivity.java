/*
 * Edits the logged-in user's profile. setView fills the fields from loginUser, and the birthday
 * picker writes its pick into sTime; save checks that a name and an ID number are present and
 * starts SaveTask, which posts the trimmed values with the sex code and sTime to
 * auth/ainfo/update. On success the returned fields are copied into loginUser, the user is stored
 * through the application and the screen closes; on failure the result's message is shown.
 */
package com.dallavan.community.pub.activity.my.info;

import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.LoginUser;
import com.dallavan.community.pub.util.DateUtil;

import java.util.Calendar;

/**
 * 功能：我的资料。保存姓名、证件号码、性别和出生日期；成功后更新各界面共用的登录用户并存储。
 */
public class MyInfoActivity extends BaseActivity {
    TextView mobile, birthday;
    EditText name, idcard;
    RadioGroup sex;
    /**
     * The birthday as yyyy-MM-dd; empty means none, and that empty value is then what SaveTask
     * sends.
     */
    String sTime = "";
    SaveTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myinfo);
        findView();
        setView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("我的资料");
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
        actionBar.setRefreshTextView("保存", new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                save();
            }

            @Override
            public int getDrawable() {
                return 0;
            }
        });
        mobile = (TextView) findViewById(R.id.mobile);
        name = (EditText) findViewById(R.id.name);
        idcard = (EditText) findViewById(R.id.idcard);
        sex = (RadioGroup) findViewById(R.id.sex);
        birthday = (TextView) findViewById(R.id.birthday);
    }

    void setView() {
        mobile.setText(loginUser.mobile);
        name.setText(loginUser.realname);
        idcard.setText(loginUser.idcard);
        // Sex code 1 checks male and 2 checks female; any other value leaves both unchecked.
        if (loginUser.sexcode == 1) {
            sex.check(R.id.male);
        } else if (loginUser.sexcode == 2) {
            sex.check(R.id.female);
        }
        // -1 表示未填写
        if (loginUser.birthdate != -1) {
            // Formatting here fills sTime, so a save made without touching the picker still sends
            // the stored birthday.
            sTime = DateUtil.getBirthDateTime(loginUser.birthdate);
            birthday.setText(sTime);
        }
        birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                // The picker opens on the stored birthday when there is one, otherwise on today.
                if (sTime.length() > 0) {
                    calendar.setTime(DateUtil.getDateTime("yyyy-MM-dd", sTime));
                }
                new DatePickerDialog(baseContext, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // DatePicker months are zero-based, hence the + 1: month index 0 and day 5
                        // become -01-05.
                        sTime = String.format("%04d-%02d-%02d", year, month + 1, day);
                        birthday.setText(sTime);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }

    void save() {
        // The checks run on the raw text, while the values sent are trimmed.
        if (StringUtil.isEmpty(name.getText().toString())) {
            Toast.makeText(baseContext, "姓名不能为空", Toast.LENGTH_SHORT).show();
        } else if (StringUtil.isEmpty(idcard.getText().toString())) {
            Toast.makeText(baseContext, "证件号码不能为空", Toast.LENGTH_SHORT).show();
        } else {
            task = new SaveTask();
            // Name and ID go in as task parameters 0 and 1; sex and birthday are read only when
            // the task runs.
            task.execute(name.getText().toString().trim(), idcard.getText().toString().trim());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
    }

    class SaveTask extends AsyncTask<String, Void, ResultModel<LoginUser>> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        protected ResultModel<LoginUser> doInBackground(String... params) {
            // The sex code comes from the checked button: male 1, female 2, none 0.
            int sexcode = sex.getCheckedRadioButtonId() == R.id.male ? 1
                    : sex.getCheckedRadioButtonId() == R.id.female ? 2 : 0;
            return HttpApi.getInstance().parserData(LoginUser.class, "auth/ainfo/update",
                    new BsoftNameValuePair("realname", params[0]),
                    new BsoftNameValuePair("idcard", params[1]),
                    new BsoftNameValuePair("sexcode", String.valueOf(sexcode)),
                    new BsoftNameValuePair("birthdate", sTime),
                    new BsoftNameValuePair("id", loginUser.id),
                    new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<LoginUser> result) {
            // The dialog is closed before either branch, so a failure does not leave it showing.
            closeLoadingDialog();
            // A success without data counts as a failure and only shows the message.
            if (result.statue == 1 && result.data != null) {
                // 各界面的 loginUser 是同一个对象，就地更新
                loginUser.realname = result.data.realname;
                loginUser.idcard = result.data.idcard;
                loginUser.sexcode = result.data.sexcode;
                loginUser.birthdate = result.data.birthdate;
                // Only realname, idcard, sexcode and birthdate are copied; mobile, id and sn keep
                // their values when setLoginUser stores the user.
                application.setLoginUser(loginUser);
                Toast.makeText(baseContext, "保存成功", Toast.LENGTH_SHORT).show();
                back();
            } else {
                result.showToast(baseContext);
            }
        }
    }
}
