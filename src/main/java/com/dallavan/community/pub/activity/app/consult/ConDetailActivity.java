/*
 * Shows one consultation thread and lets the user reply, evaluate, close or delete it. GetDataTask
 * loads the thread on create, on refresh and after a successful send, then handleState shows the
 * controls for the returned status. SendTask posts a reply, and DeleteTask closes or deletes the
 * thread after the confirm dialog from showAlert. The tasks share conId, doctorVo, loginUser and
 * the adapter's messages. Sending and evaluating read the first loaded message, so they work only
 * after a load that returned messages.
 */
package com.dallavan.community.pub.activity.app.consult;

import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.dialog.ProgressDialog;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.AppApplication;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.adapter.consult.ConsultDetailAdapter;
import com.dallavan.community.pub.activity.base.BaseFrameActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.app.consult.ConDetaiListVo;
import com.dallavan.community.pub.model.app.consult.ConDetailVo;
import com.dallavan.community.pub.model.app.consult.EvaluateVo;
import com.dallavan.community.pub.model.app.familydoc.DoctorVo;

import java.util.ArrayList;
import java.util.List;

public class ConDetailActivity extends BaseFrameActivity implements View.OnClickListener {

    /**
     * Used only to inflate the confirm dialog's layout in showAlert.
     */
    private LayoutInflater mInflater;
    private Dialog dialog;
    private LinearLayout viewDialog;

    private ListView listView;
    private ConsultDetailAdapter adapter;
    /**
     * Replaced by the server's message list on each successful load; isEmpty reports on it, so it
     * stays empty until the first load returns messages.
     */
    private List<ConDetaiListVo> dataList = new ArrayList<ConDetaiListVo>();

    String loadingText = "Loading...";

    RelativeLayout lay_eval, lay_send;
    TextView close_tips, top_tips;
    Button btn_close, btn_eval, btn_check_eval, btn_send;
    Button btn_edit, btn_del;
    /**
     * Comes from the intent or, when the intent has none, from the first load; SendTask reads its
     * orgcode and code, and both evaluation buttons pass it on.
     */
    DoctorVo doctorVo;
    /**
     * Set on each successful load and passed to the evaluation screen by the check-evaluation
     * button.
     */
    EvaluateVo evaluateVo;
    private int utype;

    EditText et_content;

    /**
     * Thread id from the intent, 0 when the extra is missing; sent as "id" to the get, close and
     * delete endpoints and to the evaluation screen.
     */
    private long conId;
    /**
     * Task references are kept so onDestroy can cancel whichever of them are still running.
     */
    private GetDataTask mTask;
    private DeleteTask dTask;
    private SendTask sendTask;
    /**
     * Created on the first DeleteTask run only; GetDataTask and SendTask never show it.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_con_detail);
        mInflater = (LayoutInflater) getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        // Must run before findView, which hands doctorVo to the adapter; a null doctor here is
        // filled in later by the load.
        handleIntent();

        // Views are looked up before setClick attaches listeners to them, and before the load
        // whose result touches them.
        findView();
        setClick();

        this.mTask = new GetDataTask();
        this.mTask.execute();
    }

    /**
     * Reads the thread id and the optional doctor from the launching intent.
     */
    private void handleIntent() {
        conId = getIntent().getLongExtra("id", 0);
        doctorVo = (DoctorVo) getIntent().getSerializableExtra("doctor");
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("咨询详情");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                onBackPressed();
            }
        });


        this.listView = (ListView) findViewById(R.id.listView);
        // Sets up the pull-to-refresh frame whose refreshComplete each task calls when it
        // finishes.
        initPtrFrameLayout();
        adapter = new ConsultDetailAdapter(this);
        // The adapter gets both sides of the conversation, the logged-in user and the doctor.
        adapter.setUser(loginUser);
        adapter.setDoctor(doctorVo);
        this.listView.setAdapter(adapter);

        lay_send = (RelativeLayout) findViewById(R.id.lay_send);
        lay_eval = (RelativeLayout) findViewById(R.id.lay_eval);
        close_tips = (TextView) findViewById(R.id.close_tips);
        top_tips = (TextView) findViewById(R.id.top_tips);
        btn_close = (Button) findViewById(R.id.btn_close);
        btn_check_eval = (Button) findViewById(R.id.btn_check_eval);
        btn_eval = (Button) findViewById(R.id.btn_eval);
        btn_send = (Button) findViewById(R.id.btn_send);
        et_content = (EditText) findViewById(R.id.et_content);

    }

    private void setClick() {
        btn_close.setOnClickListener(this);
        btn_check_eval.setOnClickListener(this);
        btn_eval.setOnClickListener(this);
        btn_send.setOnClickListener(this);

        // Touching the list hides the keyboard; returning false leaves the touch unconsumed, so
        // the list still scrolls.
        listView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();

                return false;
            }
        });
    }

    @Override
    public void onRefresh() {
        // A new task is made each time because an AsyncTask instance can run only once; the field
        // then points at the latest load, which is the one onDestroy cancels.
        mTask = new GetDataTask();
        mTask.execute();
    }

    /**
     * Hides every status-dependent control, sets the default advice tip, then shows only what the
     * status needs: 1 swaps the tip for a waiting message with no send bar; 3 and 4 show the send
     * bar and close button; 2 shows the evaluation bar and close tips; 5 shows only the evaluation
     * bar; 6 shows the check-evaluation button. Any other value leaves just the default tip.
     */
    private void handleState(int status) {

        lay_eval.setVisibility(View.GONE);
        lay_send.setVisibility(View.GONE);
        close_tips.setVisibility(View.GONE);
        btn_close.setVisibility(View.GONE);
        btn_check_eval.setVisibility(View.GONE);

        top_tips.setVisibility(View.VISIBLE);
        top_tips.setText("医生的回复仅为建议，具体诊疗请前往医院进行");
        switch (status) {
            case 1:
                top_tips.setText("医生正在认真回复中，请耐心等待");
                break;
            case 2:
                lay_eval.setVisibility(View.VISIBLE);
                close_tips.setVisibility(View.VISIBLE);
                break;
            case 3:
                lay_send.setVisibility(View.VISIBLE);
                btn_close.setVisibility(View.VISIBLE);
                break;
            case 4:
                lay_send.setVisibility(View.VISIBLE);
                btn_close.setVisibility(View.VISIBLE);
                break;
            case 5:
                lay_eval.setVisibility(View.VISIBLE);
                break;
            case 6:
                btn_check_eval.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isEmpty() {
        return dataList.isEmpty();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // The evaluation bar appears only after a load that returned messages, so item 0
            // exists here; a thread whose first message has pictures is sent as picture-and-text
            // mode, otherwise as text mode.
            case R.id.btn_eval:
                intent = new Intent(this, ConEvaluateActivity.class);
                intent.putExtra("doctor", doctorVo);
                String conMode = "文字咨询";
                if (adapter.getItem(0).pictures != null && adapter.getItem(0).pictures.size() > 0) {
                    conMode = "图文咨询";
                }
                intent.putExtra("mode", conMode);
                intent.putExtra("id", conId);
                // Request code 111 is the one onActivityResult checks for.
                startActivityForResult(intent, 111);
                break;
            case R.id.btn_send:
                final String advisory = et_content.getText().toString();
                // An empty reply stops here with a toast, before any task is created.
                if (StringUtil.isEmpty(advisory)) {
                    Toast.makeText(baseContext, "咨询内容不能为空，请输入", Toast.LENGTH_SHORT).show();
                    return;
                }
                sendTask = new SendTask();
                sendTask.execute(advisory);
                break;
            case R.id.btn_close:
                // False makes the dialog offer closing rather than deleting.
                showAlert(false);
                break;
            // Opens the same evaluation screen with the existing evaluation attached; started
            // without a result, so returning from it does not reload.
            case R.id.btn_check_eval:
                intent = new Intent(this, ConEvaluateActivity.class);
                intent.putExtra("doctor", doctorVo);
                conMode = "文字咨询";
                if (adapter.getItem(0).pictures != null && adapter.getItem(0).pictures.size() > 0) {
                    conMode = "图文咨询";
                }
                intent.putExtra("mode", conMode);
                intent.putExtra("id", conId);
                intent.putExtra("evaluateVo", evaluateVo);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111) {
            // Result code 111 from the evaluation screen closes this screen too, and the list it
            // returns to reloads; any other result, including a cancel, reloads the conversation.
            if (resultCode == 111) {
                setResult(RESULT_OK);
                finish();
            } else {
                onRefresh();
            }
        }
    }

    /**
     * Builds a confirm dialog whose wording and confirm action depend on delete: true deletes the
     * thread, false closes it. The dialog is shown before its content is set, and its width is 85%
     * of the screen, e.g. 1080 pixels gives 918.
     */
    public void showAlert(boolean delete) {
        dialog = new Dialog(baseContext, R.style.alertDialogTheme);
        dialog.show();
        int width = AppApplication.getWidthPixels() * 85 / 100;
        viewDialog = (LinearLayout) mInflater.inflate(R.layout.consult_delect_alert, null);
        TextView tv_left = (TextView) viewDialog.findViewById(R.id.tv_left);
        String str_left;
        if (delete) {
            str_left = "删除";
        } else {
            str_left = "关闭";
        }

        tv_left.setText(str_left);
        TextView tv_title = (TextView) viewDialog.findViewById(R.id.tv_title);
        tv_title.setText(delete ? "确定要删除吗？" : "确定要关闭吗？");
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(viewDialog, layoutParams);
        tv_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirming dismisses the dialog first, then runs DeleteTask with the same flag,
                // which selects the endpoint and messages.
                dialog.dismiss();
                dTask = new DeleteTask(delete);
                dTask.execute();
            }
        });
        viewDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The window token comes from the reply box, which works when another view has focus.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) baseContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_content.getApplicationWindowToken(), 0);
    }

    @Override
    public void onBackPressed() {
        // Back first dismisses an open dialog and only leaves the screen when none is showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            viewDialog = null;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops an open dialog so it does not outlive the activity, then cancels all three tasks
        // so none posts results to a finished screen.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            if (viewDialog != null) {
                viewDialog = null;
            }
        }
        AsyncTaskUtil.cancelTask(mTask);
        AsyncTaskUtil.cancelTask(dTask);
        AsyncTaskUtil.cancelTask(sendTask);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Closes or deletes the thread depending on the flag given at construction. On success it
     * reports RESULT_OK and finishes; on a failed status or a null result it shows a failure toast
     * and the screen stays.
     */
    class DeleteTask extends AsyncTask<String, Void, ResultModel<NullModel>> {
        boolean delete;

        public DeleteTask(boolean delete) {
            super();
            this.delete = delete;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            String s = delete ? " 正在删除..." : " 正在关闭...";
            // The progress dialog is built once, 80% of screen width, and reused by later delete
            // or close runs with their own text.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(baseContext);
                progressDialog.build(false, AppApplication.getWidthPixels() * 80 / 100);
            }
            // Text is set on every run, so a reused dialog always matches the current action.
            progressDialog.message(s);

            progressDialog.show();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {
            // Both endpoints take the same id and sn pairs; only the path differs.
            if (delete) {
                return HttpApi.getInstance().parserData(NullModel.class, "auth/pop/advisory/delete",
                        new BsoftNameValuePair("id", conId + ""),
                        new BsoftNameValuePair("sn", loginUser.sn));
            } else {
                return HttpApi.getInstance().parserData(NullModel.class, "auth/pop/advisory/closeAdvisory",
                        new BsoftNameValuePair("id", conId + ""),
                        new BsoftNameValuePair("sn", loginUser.sn));
            }
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            super.onPostExecute(result);
            if (result != null) {
                // Status 1 means success; any other value counts as a failed request.
                if (result.statue == 1) {
                    String s = delete ? "删除成功" : " 已关闭";
                    Toast.makeText(ConDetailActivity.this, s, Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(ConDetailActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            } else {
                Toast.makeText(ConDetailActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        }

    }

    /**
     * Loads the thread by id with the user's id card and sn. It shows the loading view first and
     * ends the refresh on every outcome.
     */
    class GetDataTask extends AsyncTask<String, Void, ResultModel<ConDetailVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<ConDetailVo> doInBackground(String... params) {
            return HttpApi.getInstance().parserData(ConDetailVo.class, "auth/pop/advisory/getAdvisory",
                    new BsoftNameValuePair("id", conId + ""),
                    new BsoftNameValuePair("idCard", loginUser.idcard),
                    new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<ConDetailVo> result) {
            super.onPostExecute(result);
            if (result != null) {
                // Three outcomes: status 1 with messages fills the screen, status 1 with no
                // messages shows the empty view, and anything else, including a null result, shows
                // the error view.
                if (result.statue == 1) {
                    if (result.data != null && result.data.advisory != null && result.data.advisory.size() > 0) {
                        evaluateVo = result.data.evaluate;
                        // Opened from a search result there is no "doctor": the conversation's own.
                        if (doctorVo == null) {
                            doctorVo = result.data.doctor;
                            adapter.setDoctor(doctorVo);
                        }
                        viewHelper.restore();
                        // The status goes to the adapter before the data, then to handleState for
                        // the controls.
                        adapter.setStatus(result.data.status);
                        // The adapter and dataList then share the server's list object.
                        dataList = result.data.advisory;
                        handleState(result.data.status);
                        adapter.setData(dataList);
                        adapter.notifyDataSetChanged();
                        // scroll to the newest message once the list has been laid out
                        listView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Selects the last row, e.g. 5 messages selects index 4.
                                listView.setSelection(adapter.getCount() - 1);
                            }
                        }, 150);
                    } else {
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
            // Runs on every outcome, so a failed load still ends the refresh.
            hideView();
            frame.refreshComplete();
        }
    }

    /**
     * Posts a reply with no progress dialog; on success it clears the input and reloads the thread
     * so the new message appears, and on failure the text stays for another try.
     */
    class SendTask extends AsyncTask<String, Void, ResultModel<NullModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            hideKeyboard();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {
            // The thread id comes from the first loaded message, so sending relies on a successful
            // load having filled the adapter; orgcode and doctorid come from the doctor.
            return HttpApi.getInstance().parserData(NullModel.class, "auth/pop/advisory/saveAdvisory",
                    new BsoftNameValuePair("themeid", String.valueOf(adapter.getDataList().get(0).id)),
                    new BsoftNameValuePair("replyaccountname", loginUser.realname),
                    new BsoftNameValuePair("orgcode", doctorVo.orgcode),
                    new BsoftNameValuePair("reply", params[0]),
                    new BsoftNameValuePair("sn", loginUser.sn),
                    new BsoftNameValuePair("doctorid", doctorVo.code));
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    et_content.setText("");
                    onRefresh();
                } else {
                    Toast.makeText(ConDetailActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(ConDetailActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
            }
            // Like GetDataTask, it ends any refresh whether the send succeeded or not.
            hideView();
            frame.refreshComplete();
        }
    }
}
