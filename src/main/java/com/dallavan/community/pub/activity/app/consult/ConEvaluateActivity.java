/*
 * Shows a doctor consultation and either collects a three-part star rating with a written
 * description or displays an evaluation that already exists. onCreate reads the doctor,
 * consultation id, mode text and optional existing evaluation from the launching Intent, binds
 * views through findView, then picks a mode. With no evaluation it wires star and button clicks
 * through onClick; otherwise initEvalData paints the saved ratings read-only. Taps store each
 * score as a string field, and saveData validates all four inputs before SaveDataTask posts them
 * to the server. On success the page returns result code 111 and closes, and onDestroy cancels any
 * running task and closes its dialog.
 */
package com.dallavan.community.pub.activity.app.consult;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.dialog.ProgressDialog;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.AppApplication;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.app.consult.EvaluateVo;
import com.dallavan.community.pub.model.app.familydoc.DoctorVo;

/**
 * 咨询评价页
 */
public class ConEvaluateActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the most recent submit task so onDestroy can cancel it; a new task is created on each
     * valid submit.
     */
    SaveDataTask mTask;
    /**
     * Created lazily in onPreExecute and set back to null when a save reaches onPostExecute, so
     * the task and onDestroy share it.
     */
    ProgressDialog progressDialog;
    RoundImageView doc_header;
    TextView tv_name, tv_con_content, tv_mode;
    ImageView iv_attitude_1, iv_attitude_2, iv_attitude_3, iv_attitude_4, iv_attitude_5;
    ImageView iv_efficiency_1, iv_efficiency_2, iv_efficiency_3, iv_efficiency_4, iv_efficiency_5;
    ImageView iv_reply_1, iv_reply_2, iv_reply_3, iv_reply_4, iv_reply_5;
    TextView tv_attitude_summary, tv_efficiency_summary, tv_reply_summary;
    EditText edt_describe;
    Button btn_evaluate;
    // 星星
    int[] star = {R.drawable.star_1, R.drawable.star_2, R.drawable.star_3, R.drawable.star_4,
            R.drawable.star_5, R.drawable.star_0};
    /**
     * Summary texts are indexed by rating minus one, so a rating of 3 shows con_str[2]. The star
     * array above works the same way for lit positions, while its last entry, star[5], fills every
     * position beyond the rating.
     */
    String[] con_str = {"很失望", "不满意", "一般般", "不错哟", "很棒的"};
    /**
     * The three scores stay unset until the matching star is tapped, and each then holds "1" to
     * "5". str_content is read from the description box only when submitting, and saveData tests
     * all four for emptiness to find a missing input.
     */
    String str_attitude, str_efficiency, str_reply, str_content;
    /**
     * Consultation id from the "id" extra, 0 when the extra is absent, and sent to the server as
     * the aid parameter.
     */
    long conId;
    String conMode = "";
    DoctorVo doctorVo;
    EvaluateVo evaluateVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_con_evaluate);

        // All four values come from the launching Intent. The doctor and the existing evaluation
        // may be null, and a null evaluation selects the editable mode.
        doctorVo = (DoctorVo) getIntent().getSerializableExtra("doctor");
        conId = getIntent().getLongExtra("id", 0);
        conMode = getIntent().getStringExtra("mode");
        evaluateVo = (EvaluateVo) getIntent().getSerializableExtra("evaluateVo");

        // Must run before initEvalData or setClick, since both touch the views this looks up.
        findView();

        // Only setClick attaches listeners, so in display mode taps on the stars and on the hidden
        // button do nothing.
        if (evaluateVo == null) {//不存在评价信息
            tv_con_content.setVisibility(View.GONE);
            edt_describe.setVisibility(View.VISIBLE);
            setClick();
        } else//存在评价信息
            initEvalData();


        // A non-empty header is loaded from its image URL with avatar_none as the placeholder;
        // otherwise a default picture chosen from the doctor's sex code is shown.
        if (doctorVo != null) {
            if (!StringUtil.isEmpty(doctorVo.header))
                doc_header.setImageUrl(HttpApi.getImageUrl(doctorVo.header, 2), 2, R.drawable.avatar_none);
            else
                doc_header.setImageResource(HttpApi.getDefaultDoctorHeader(doctorVo.sexcode));
            tv_name.setText(doctorVo.name);
        }
        tv_mode.setText(conMode);
    }

    /**
     * Switches the page to read-only display: the saved text replaces the input box and the submit
     * button is hidden. Each of the three scores is then redrawn with the same star pattern and
     * summary text that a tap on that star would produce.
     */
    private void initEvalData() {
        tv_con_content.setVisibility(View.VISIBLE);
        edt_describe.setVisibility(View.GONE);
        btn_evaluate.setVisibility(View.GONE);

        // An empty saved content leaves the text view showing whatever the layout gives it.
        if (!StringUtil.isEmpty(evaluateVo.content))
            tv_con_content.setText(evaluateVo.content);

        //态度
        switch (evaluateVo.attitude) {
            // A score of n lights the first n stars with star[0] to star[n-1] and fills the rest
            // with star[5]. For 2 that is star[0], star[1], star[5], star[5], star[5] with
            // con_str[1]. A value outside 1 to 5 matches no case and leaves the stars as the
            // layout draws them.
            case 1:
                setAttitudeStar(star[0], star[5], star[5], star[5], star[5]);
                tv_attitude_summary.setText(con_str[0]);
                break;
            case 2:
                setAttitudeStar(star[0], star[1], star[5], star[5], star[5]);
                tv_attitude_summary.setText(con_str[1]);
                break;
            case 3:
                setAttitudeStar(star[0], star[1], star[2], star[5], star[5]);
                tv_attitude_summary.setText(con_str[2]);
                break;
            case 4:
                setAttitudeStar(star[0], star[1], star[2], star[3], star[5]);
                tv_attitude_summary.setText(con_str[3]);
                break;
            case 5:
                setAttitudeStar(star[0], star[1], star[2], star[3], star[4]);
                tv_attitude_summary.setText(con_str[4]);
                break;
        }

        //效率
        switch (evaluateVo.efficiency) {
            case 1:
                setEfficiencyStar(star[0], star[5], star[5], star[5], star[5]);
                tv_efficiency_summary.setText(con_str[0]);
                break;
            case 2:
                setEfficiencyStar(star[0], star[1], star[5], star[5], star[5]);
                tv_efficiency_summary.setText(con_str[1]);
                break;
            case 3:
                setEfficiencyStar(star[0], star[1], star[2], star[5], star[5]);
                tv_efficiency_summary.setText(con_str[2]);
                break;
            case 4:
                setEfficiencyStar(star[0], star[1], star[2], star[3], star[5]);
                tv_efficiency_summary.setText(con_str[3]);
                break;
            case 5:
                setEfficiencyStar(star[0], star[1], star[2], star[3], star[4]);
                str_efficiency = "5";
                tv_efficiency_summary.setText(con_str[4]);
                break;
        }

        //有效性
        switch (evaluateVo.quality) {
            // The quality score drives the row whose views are named reply, the same row whose
            // taps set str_reply.
            case 1:
                setReplyStar(star[0], star[5], star[5], star[5], star[5]);
                tv_reply_summary.setText(con_str[0]);
                break;
            case 2:
                setReplyStar(star[0], star[1], star[5], star[5], star[5]);
                tv_reply_summary.setText(con_str[1]);
                break;
            case 3:
                setReplyStar(star[0], star[1], star[2], star[5], star[5]);
                tv_reply_summary.setText(con_str[2]);
                break;
            case 4:
                setReplyStar(star[0], star[1], star[2], star[3], star[5]);
                tv_reply_summary.setText(con_str[3]);
                break;
            case 5:
                setReplyStar(star[0], star[1], star[2], star[3], star[4]);
                tv_reply_summary.setText(con_str[4]);
                break;
        }
    }

    /**
     * One listener, this activity, serves all fifteen stars and the button, and onClick tells them
     * apart by view id.
     */
    private void setClick() {
        iv_attitude_1.setOnClickListener(this);
        iv_attitude_2.setOnClickListener(this);
        iv_attitude_3.setOnClickListener(this);
        iv_attitude_4.setOnClickListener(this);
        iv_attitude_5.setOnClickListener(this);
        iv_efficiency_1.setOnClickListener(this);
        iv_efficiency_2.setOnClickListener(this);
        iv_efficiency_3.setOnClickListener(this);
        iv_efficiency_4.setOnClickListener(this);
        iv_efficiency_5.setOnClickListener(this);
        iv_reply_1.setOnClickListener(this);
        iv_reply_2.setOnClickListener(this);
        iv_reply_3.setOnClickListener(this);
        iv_reply_4.setOnClickListener(this);
        iv_reply_5.setOnClickListener(this);
        btn_evaluate.setOnClickListener(this);
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("咨询评价");
        // The back arrow calls back(), the same exit used after a successful save.
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                back();
            }
        });

        doc_header = (RoundImageView) findViewById(R.id.con_evaluate_doctor_header);
        tv_name = (TextView) findViewById(R.id.con_evaluate_doctor_name);
        tv_mode = (TextView) findViewById(R.id.con_evaluate_mode);
        iv_attitude_1 = (ImageView) findViewById(R.id.iv_attitude_1);
        iv_attitude_2 = (ImageView) findViewById(R.id.iv_attitude_2);
        iv_attitude_3 = (ImageView) findViewById(R.id.iv_attitude_3);
        iv_attitude_4 = (ImageView) findViewById(R.id.iv_attitude_4);
        iv_attitude_5 = (ImageView) findViewById(R.id.iv_attitude_5);
        iv_efficiency_1 = (ImageView) findViewById(R.id.iv_efficiency_1);
        iv_efficiency_2 = (ImageView) findViewById(R.id.iv_efficiency_2);
        iv_efficiency_3 = (ImageView) findViewById(R.id.iv_efficiency_3);
        iv_efficiency_4 = (ImageView) findViewById(R.id.iv_efficiency_4);
        iv_efficiency_5 = (ImageView) findViewById(R.id.iv_efficiency_5);
        iv_reply_1 = (ImageView) findViewById(R.id.iv_reply_1);
        iv_reply_2 = (ImageView) findViewById(R.id.iv_reply_2);
        iv_reply_3 = (ImageView) findViewById(R.id.iv_reply_3);
        iv_reply_4 = (ImageView) findViewById(R.id.iv_reply_4);
        iv_reply_5 = (ImageView) findViewById(R.id.iv_reply_5);
        tv_attitude_summary = (TextView) findViewById(R.id.tv_attitude_summary);
        tv_efficiency_summary = (TextView) findViewById(R.id.tv_efficiency_summary);
        tv_reply_summary = (TextView) findViewById(R.id.tv_reply_summary);
        edt_describe = (EditText) findViewById(R.id.edt_con_evaluate);
        btn_evaluate = (Button) findViewById(R.id.btn_evaluate);
        tv_con_content = (TextView) findViewById(R.id.tv_con_evaluate);
    }

    /**
     * Sets the five attitude star images left to right from one drawable id per position; the two
     * methods below do the same for the efficiency and reply rows.
     */
    private void setAttitudeStar(int one, int two, int three, int four, int five) {
        iv_attitude_1.setImageResource(one);
        iv_attitude_2.setImageResource(two);
        iv_attitude_3.setImageResource(three);
        iv_attitude_4.setImageResource(four);
        iv_attitude_5.setImageResource(five);
    }

    private void setEfficiencyStar(int one, int two, int three, int four, int five) {
        iv_efficiency_1.setImageResource(one);
        iv_efficiency_2.setImageResource(two);
        iv_efficiency_3.setImageResource(three);
        iv_efficiency_4.setImageResource(four);
        iv_efficiency_5.setImageResource(five);
    }

    private void setReplyStar(int one, int two, int three, int four, int five) {
        iv_reply_1.setImageResource(one);
        iv_reply_2.setImageResource(two);
        iv_reply_3.setImageResource(three);
        iv_reply_4.setImageResource(four);
        iv_reply_5.setImageResource(five);
    }

    @Override
    public void onClick(View v) {
        // Each star tap overwrites the previous score for its row, so only the last tap per row
        // counts. Tapping star k sets that row to k; for example, iv_efficiency_4 lights four
        // stars, stores "4" and shows con_str[3].
        switch (v.getId()) {
            case R.id.iv_attitude_1:
                setAttitudeStar(star[0], star[5], star[5], star[5], star[5]);
                str_attitude = "1";
                tv_attitude_summary.setText(con_str[0]);
                break;
            case R.id.iv_attitude_2:
                setAttitudeStar(star[0], star[1], star[5], star[5], star[5]);
                str_attitude = "2";
                tv_attitude_summary.setText(con_str[1]);
                break;
            case R.id.iv_attitude_3:
                setAttitudeStar(star[0], star[1], star[2], star[5], star[5]);
                str_attitude = "3";
                tv_attitude_summary.setText(con_str[2]);
                break;
            case R.id.iv_attitude_4:
                setAttitudeStar(star[0], star[1], star[2], star[3], star[5]);
                str_attitude = "4";
                tv_attitude_summary.setText(con_str[3]);
                break;
            case R.id.iv_attitude_5:
                setAttitudeStar(star[0], star[1], star[2], star[3], star[4]);
                str_attitude = "5";
                tv_attitude_summary.setText(con_str[4]);
                break;
            case R.id.iv_efficiency_1:
                setEfficiencyStar(star[0], star[5], star[5], star[5], star[5]);
                str_efficiency = "1";
                tv_efficiency_summary.setText(con_str[0]);
                break;
            case R.id.iv_efficiency_2:
                setEfficiencyStar(star[0], star[1], star[5], star[5], star[5]);
                str_efficiency = "2";
                tv_efficiency_summary.setText(con_str[1]);
                break;
            case R.id.iv_efficiency_3:
                setEfficiencyStar(star[0], star[1], star[2], star[5], star[5]);
                str_efficiency = "3";
                tv_efficiency_summary.setText(con_str[2]);
                break;
            case R.id.iv_efficiency_4:
                setEfficiencyStar(star[0], star[1], star[2], star[3], star[5]);
                str_efficiency = "4";
                tv_efficiency_summary.setText(con_str[3]);
                break;
            case R.id.iv_efficiency_5:
                setEfficiencyStar(star[0], star[1], star[2], star[3], star[4]);
                str_efficiency = "5";
                tv_efficiency_summary.setText(con_str[4]);
                break;
            case R.id.iv_reply_1:
                setReplyStar(star[0], star[5], star[5], star[5], star[5]);
                str_reply = "1";
                tv_reply_summary.setText(con_str[0]);
                break;
            case R.id.iv_reply_2:
                setReplyStar(star[0], star[1], star[5], star[5], star[5]);
                str_reply = "2";
                tv_reply_summary.setText(con_str[1]);
                break;
            case R.id.iv_reply_3:
                setReplyStar(star[0], star[1], star[2], star[5], star[5]);
                str_reply = "3";
                tv_reply_summary.setText(con_str[2]);
                break;
            case R.id.iv_reply_4:
                setReplyStar(star[0], star[1], star[2], star[3], star[5]);
                str_reply = "4";
                tv_reply_summary.setText(con_str[3]);
                break;
            case R.id.iv_reply_5:
                setReplyStar(star[0], star[1], star[2], star[3], star[4]);
                str_reply = "5";
                tv_reply_summary.setText(con_str[4]);
                break;
            // saveData may leave the page unchanged if any input is still missing.
            case R.id.btn_evaluate:
                saveData();
                break;
            default:
                break;
        }
    }

    private void saveData() {
        // The text is read at the moment of submit, not on each keystroke, so that is the text
        // that gets sent.
        str_content = edt_describe.getText().toString();
        // Checks run in a fixed order: attitude, efficiency, reply, then description. Only the
        // first missing item is reported, with a long toast, and nothing is sent until all four
        // are present.
        if (StringUtil.isEmpty(str_attitude))
            Toast.makeText(baseContext, "尚未评价医生咨询态度", Toast.LENGTH_LONG).show();
        else if (StringUtil.isEmpty(str_efficiency))
            Toast.makeText(baseContext, "尚未评价医生咨询效率", Toast.LENGTH_LONG).show();
        else if (StringUtil.isEmpty(str_reply))
            Toast.makeText(baseContext, "尚未评价医生咨询回复有效", Toast.LENGTH_LONG).show();
        else if (StringUtil.isEmpty(str_content))
            Toast.makeText(baseContext, "尚未对医生咨询评价描述", Toast.LENGTH_LONG).show();
        else {
            // 保存咨询评价
            mTask = new SaveDataTask();
            // The id is turned into text by concatenation, so 42 becomes "42". The argument order
            // here is what doInBackground reads as params[0] to params[4].
            mTask.execute("" + conId, str_attitude, str_efficiency, str_reply, str_content);
        }
    }

    /**
     * Posts one evaluation. onPreExecute and onPostExecute run on the UI thread around the network
     * call made in doInBackground.
     */
    private class SaveDataTask extends AsyncTask<String, Void, ResultModel<NullModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(baseContext);
                // The dialog is 80 percent of the screen width by integer arithmetic, so a screen
                // 1080 pixels wide gives 864 pixels.
                progressDialog.build(false, AppApplication.getWidthPixels() * 80 / 100);
                progressDialog.message(" 处理中...");
            }
            progressDialog.show();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {
            // Maps the five arguments to aid, attitude, efficiency, quality and content, adds the
            // logged-in user's sn, and sends them to the evaluation add endpoint; the parsed
            // result goes to onPostExecute.
            return HttpApi.getInstance().parserData(NullModel.class, "auth/advisoryevaluate/add",
                    new BsoftNameValuePair("sn", loginUser.sn), new BsoftNameValuePair("aid", params[0]),
                    new BsoftNameValuePair("attitude", params[1]),
                    new BsoftNameValuePair("efficiency", params[2]),
                    new BsoftNameValuePair("quality", params[3]),
                    new BsoftNameValuePair("content", params[4]));
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                progressDialog.dismiss();
                // Clearing the field makes the next submit build a new dialog and stops onDestroy
                // from dismissing one that is already closed.
                progressDialog = null;
            }
            // A null result only closes the dialog and shows nothing else.
            if (result != null) {
                // Only statue 1 counts as success. Any other value shows the result's own message
                // and keeps the page open, so the user can submit again.
                if (result.statue == 1) {
                    Toast.makeText(baseContext, "评价成功", Toast.LENGTH_LONG).show();
                    // Result code 111 is set before back() so the caller can tell a saved
                    // evaluation apart from leaving without one.
                    setResult(111);
                    back();
                } else
                    result.showToast(baseContext);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 用异步任务时，需要在这个状态防止异步继续更新UI，导致闪退
        AsyncTaskUtil.cancelTask(mTask);
        // A cancelled save never reaches onPostExecute, so its dialog is closed here.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

}
