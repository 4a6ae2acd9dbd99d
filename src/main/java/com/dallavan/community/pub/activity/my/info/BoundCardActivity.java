/*
 * Lets the logged-in user bind a card by entering a card number and password, choosing a card type
 * on a separate dictionary screen, and submitting. Submit checks the input locally and then runs
 * AppointValidateTask. Only a validation reply with statue 1 and responseFlag "1" starts
 * AddCardTask, which posts the card. The chosen card type comes back as a broadcast on the same
 * action string passed to DicActivity. The text watchers keep num and password current, and both
 * tasks read them. On success the card is saved to preferences, a counter is bumped, home is told
 * to refresh, and the screen closes.
 */
package com.dallavan.community.pub.activity.my.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.TPreferences;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.model.CodeModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.activity.common.DicActivity;
import com.dallavan.community.pub.api.HisConfig;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.cache.ModelCache;
import com.dallavan.community.pub.model.my.HosValidateVo;
import com.dallavan.community.pub.model.my.MyCardVo;
import com.dallavan.community.pub.util.Base64Utils;

public class BoundCardActivity extends BaseActivity {

    private LayoutInflater mInflater;//实现XML的动态加载
    View mainView;
    private RelativeLayout layout1;
    private EditText card, pwd;
    private ImageView cardclear, pwdclear;
    /**
     * Set by the password watcher after each edit and read by both tasks, which send it
     * Base64-encoded.
     */
    private String password;
    private WebView webView;
    //返回结果
    private ChoiceItem cardResult;
    /**
     * Shows the chosen card type's name. The receiver updates it for indexes "1" and "2" only.
     */
    private TextView cardText;

    /**
     * num mirrors the card field through its watcher and is the value sent as both userId and
     * cardnum.
     */
    private String num, message, result1;
    private String authcode;
    private String hosName;
    MyCardVo vo;
    private AddCardTask task;
    private AppointValidateTask validateTask;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bound_card);
        mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        findView();
        setClick();

        // The receiver must be registered here, before the picker can be opened, or a chosen type
        // would be lost.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dallavan.community.pub.my.card.add.cardtype");
        BoundCardActivity.this.registerReceiver(broadcastReceiver, intentFilter);
        // On a fresh create cardResult is still null, so this default gives submit a non-null
        // index "1" before the user picks anything.
        if (cardResult == null) {
            cardResult = new ChoiceItem("1", "佛山健康卡");
        }
    }

    private void setClick() {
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
        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, DicActivity.class);
                // Passes the cached type list and the current selection to the picker.
                intent.putExtra("data", ModelCache.getInstance().getCardTypeList());
                intent.putExtra("result", cardResult);
                intent.putExtra("title", "卡类型");
                // This must match the action filtered in onCreate and checked in onReceive, so the
                // choice returns to this screen.
                intent.putExtra("action", "com.dallavan.community.pub.my.card.add.cardtype");
                startActivity(intent);
            }
        });
        card.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
                // Clearing through cardclear also fires this watcher, so num goes back to an empty
                // string.
                num = card.getText().toString();
                if (card.getText().toString().length() == 0) {
                    cardclear.setVisibility(View.INVISIBLE);
                } else {
                    cardclear.setVisibility(View.VISIBLE);
                }
            }
        });
        cardclear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                card.setText("");
            }
        });
        pwd.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
                password = pwd.getText().toString();
                if (pwd.getText().toString().length() == 0) {
                    pwdclear.setVisibility(View.INVISIBLE);
                } else {
                    pwdclear.setVisibility(View.VISIBLE);
                }
            }

        });
        pwdclear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwd.setText("");
            }
        });

        actionBar.setRefreshTextView("提交", new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return 0;
            }

            @Override
            public void performAction(View view) {

                // The checks run in order and only the first failure is shown. For example, card
                // "1234" with an empty password passes the first two checks, because not both
                // fields are empty and 4 is within 4 to 50. The type index is non-empty, so it
                // then fails the password check, since 0 is less than 4.
                if (StringUtil.isEmpty(card.getText().toString()) && StringUtil.isEmpty(pwd.getText().toString())) {
                    Toast.makeText(baseContext, "卡号密码不能为空，请输入", Toast.LENGTH_SHORT).show();
                } else if (card.getText().toString().length() < 4 || card.getText().toString().length() > 50) {
                    Toast.makeText(baseContext, "卡号数范围必须在4到50位之间", Toast.LENGTH_SHORT).show();
                } else if (StringUtil.isEmpty(cardResult.index)) {
                    Toast.makeText(baseContext, "请选择就诊卡", Toast.LENGTH_SHORT).show();
                } else if (pwd.getText().toString().length() < 4 || pwd.getText().toString().length() > 10) {
                    Toast.makeText(baseContext, "密码数范围必须在4到10位之间", Toast.LENGTH_SHORT).show();
                } else {
                    // A fresh task is built on each submit because an AsyncTask instance can
                    // execute only once.
                    validateTask = new AppointValidateTask();
                    validateTask.execute();
                }

            }

        });
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("绑定卡信息");
        mainView = findViewById(R.id.mainView);
        layout1 = (RelativeLayout) findViewById(R.id.layout1);
        card = (EditText) findViewById(R.id.card);
        cardclear = (ImageView) findViewById(R.id.cardclear);
        cardText = (TextView) findViewById(R.id.cardText);

        pwd = (EditText) findViewById(R.id.pwd);
        pwdclear = (ImageView) findViewById(R.id.pwdclear);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.community.pub.my.card.add.cardtype".equals(intent.getAction())) {
                // The received item replaces the selection even for an index other than "1" or
                // "2". In that case the label keeps its old text, but the new index is still what
                // AddCardTask sends.
                cardResult = (ChoiceItem) intent.getSerializableExtra("result");
                if ("1".equals(cardResult.index)) {
                    cardText.setText("佛山健康卡");
                } else if ("2".equals(cardResult.index)) {
                    cardText.setText("居民健康卡");
                }
            }

        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the field after unregistering prevents a second unregister, which would throw
        // IllegalArgumentException.
        if (broadcastReceiver != null) {
            this.unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    /**
     * The first of the two chained requests checks the card number and password before anything is
     * bound.
     */
    private class AppointValidateTask extends AsyncTask<Void, Object, ResultModel<HosValidateVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            actionBar.startTitleRefresh();
            showLoadingView();
        }

        @Override
        protected ResultModel<HosValidateVo> doInBackground(Void... params) {
            // Sends the card number as userId, the Base64 password, fixed userType "1" and empty
            // params, plus the logged-in user's id and sn. The resulting model, or null, goes to
            // onPostExecute on the UI thread.
            return HttpApi.getInstance()
                    .parserData(HosValidateVo.class, "auth/loginValidate/validate",
                            new BsoftNameValuePair("authCode", HisConfig.AUTH_CODE),
                            new BsoftNameValuePair("userId", num),
                            new BsoftNameValuePair("password", Base64Utils.getBase64(password)),
                            new BsoftNameValuePair("userType", "1"),
                            new BsoftNameValuePair("params", ""),
                            new BsoftNameValuePair("id", loginUser.id),
                            new BsoftNameValuePair("sn", loginUser.sn));

        }

        @Override
        protected void onPostExecute(ResultModel<HosValidateVo> result) {
            super.onPostExecute(result);
            // A null result is treated as a request failure and shows the error view. Any non-null
            // reply keeps the form on screen.
            if (result != null) {
                if (result.statue == 1) {// 成功
                    // The card is added only when the reply carries data whose responseFlag is
                    // exactly "1". Every other reply shows the same toast.
                    if (result.data != null && "1".equals(result.data.responseFlag)) {


                        task = new AddCardTask();
                        task.execute();

                    } else {
                        Toast.makeText(BoundCardActivity.this, "请正确完善健康卡信息", Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(baseContext, "请正确完善健康卡信息", Toast.LENGTH_SHORT).show();
                }
            } else {
                showErrorView();
            }
            // The title spinner stops in every branch, including the one that has just started
            // AddCardTask.
            actionBar.endTitleRefresh();
        }


    }

    /**
     * The second request runs only after validation succeeds. Its result decides whether the card
     * is stored locally and the screen closes.
     */
    class AddCardTask extends AsyncTask<String, Object, ResultModel<CodeModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Posts the selected type index, the card number, fixed belong "1" with its city name, the
         * encoded password, and the user's id and sn.
         */
        @Override
        protected ResultModel<CodeModel> doInBackground(String... params) {
            // 请求接口
            return HttpApi.getInstance().parserData(CodeModel.class, "auth/ainfo/card/add", new BsoftNameValuePair("id", loginUser.id), new BsoftNameValuePair("cardtype", cardResult.index),
                    new BsoftNameValuePair("cardnum", num), new BsoftNameValuePair("belong", "1"), new BsoftNameValuePair("belongname", "佛山市"),
                    new BsoftNameValuePair("password", Base64Utils.getBase64(password)),
                    new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<CodeModel> result) {
            actionBar.endTextRefresh();
            if (result != null) {
                // Success needs both statue 1 and non-null data. Otherwise the reply's own message
                // is shown and the screen stays open.
                if (result.statue == 1 && result.data != null) {
                    Toast.makeText(baseContext, "绑定卡成功", Toast.LENGTH_SHORT).show();
                    // the card the booking screens validate with
                    TPreferences.getInstance().setStringData("mycard", num);
                    // The password is stored in the same Base64 form that is sent to the server,
                    // not as typed.
                    TPreferences.getInstance().setStringData("cardpwd", Base64Utils.getBase64(password));
                    // "key" holds a card count as text. Empty or missing means none, so it becomes
                    // "1". Otherwise the value is parsed and incremented, so "2" becomes "3".
                    // Integer.parseInt throws if the stored text is not a number.
                    String cardTotals = TPreferences.getInstance().getStringData("key");
                    if (StringUtil.isEmpty(cardTotals)) {
                        TPreferences.getInstance().setStringData("key", "1");
                        Intent intent = new Intent();
                        intent.setAction("com.dallavan.community.pub.home.update");
                        // Both branches send the same home update broadcast before finish, so the
                        // home screen refreshes whichever count path ran.
                        sendBroadcast(intent);
                        finish();
                    } else {
                        int totals = Integer.parseInt(cardTotals) + 1;
                        TPreferences.getInstance().setStringData("key", totals + "");
                        Intent intent = new Intent();
                        intent.setAction("com.dallavan.community.pub.home.update");
                        sendBroadcast(intent);
                        finish();

                    }


                } else {
                    // A null result reaches none of these branches, so nothing is shown for it
                    // here.
                    result.showToast(baseContext);
                }
            }
        }

    }

}
