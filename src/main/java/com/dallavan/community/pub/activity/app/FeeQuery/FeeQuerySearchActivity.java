/*
 * Searches hospitals by keyword, using the same "auth/clinicfee/org" endpoint as
 * FeeQueryHosActivity plus a "keyword" parameter. A search starts when the keyboard's editor
 * action fires with non-empty text; any running task is cancelled first. The results fill the list
 * with the same data, empty and error handling as the plain hospital list. Choosing a result adds
 * it to the application's hospital history and then returns it with result 100 in "fromRecord"
 * mode, or opens FeeQueryRecordActivity otherwise. The soft keyboard is shown on start and hidden
 * on cancel, on search, on any list touch and on selection.
 */
package com.dallavan.community.pub.activity.app.FeeQuery;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.LinearLineWrapLayout;
import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.adapter.m.BaseAdapter;
import com.dallavan.community.pub.activity.adapter.m.ViewHolder;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.app.onedaylist.HosVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：搜索医院
 */
public class FeeQuerySearchActivity extends BaseActivity {
    private FeeQueryHosAdapter adapter;
    /**
     * Same meaning as in FeeQueryHosActivity: when true a selection is returned to the caller
     * instead of opening the record screen.
     */
    boolean fromRecord;
    private TextView tv_cancel;// 取消搜索键
    private ImageView iv_clear;// 清除按钮
    private EditText edt_search;// 搜索框
    // 输入框管理
    InputMethodManager imm;
    ListView listView;
    LinearLineWrapLayout hisLayout;
    LayoutInflater mLayoutInflater;

    public List<HosVo> dataList = new ArrayList<>();
    GetDataTask getDataTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fee_query_seach);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        fromRecord = getIntent().getBooleanExtra("fromRecord", false);
        findView();
        setClick();
        // Both calls push the soft keyboard up as soon as the screen opens, so the user can type
        // right away.
        imm.showSoftInput(edt_search, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    @Override
    public void findView() {
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        edt_search = (EditText) findViewById(R.id.edt_search);
        // Makes the keyboard's action key a search key; the editor-action listener in setClick
        // turns it into a query.
        edt_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        listView = (ListView) findViewById(R.id.listView);
        adapter = new FeeQueryHosAdapter(baseContext, R.layout.item_fee_query_hos);
        listView.setAdapter(adapter);

        viewHelper = new LoadViewHelper(listView);
        viewHelper.setEmptyText("未搜索到相关医院");
        // Retrying from the load view resends whatever text is currently in the box.
        viewHelper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDataTask = new GetDataTask();
                getDataTask.execute(edt_search.getText().toString());
            }
        });

    }

    private void setClick() {
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                onBackPressed();
            }
        });
        edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows only while the box has text; deleting the last character
                // hides it again.
                if (s.length() > 0) {
                    iv_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_clear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged, which hides the clear button; the
                // current results stay in the list.
                edt_search.setText("");
            }
        });

        // 搜索框的键盘搜索键点击回调
        edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles every editor action, not just search, and always returns true to consume
                // it; empty text hides the keyboard but starts no request.
                hideKeyboard();
                String key = edt_search.getText().toString();
                if (!TextUtils.isEmpty(key)) {
                    // Cancelling the earlier task keeps an older, slower response from overwriting
                    // the results of a newer keyword.
                    AsyncTaskUtil.cancelTask(getDataTask);
                    getDataTask = new GetDataTask();
                    getDataTask.execute(key);
                }
                return true;
            }
        });
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                // Returning false lets the list still scroll and handle clicks; hiding the
                // keyboard is the only side effect.
                return false;
            }
        });
    }

    private void hideKeyboard() {
        // 隐藏输入键盘
        InputMethodManager inputMethodManager = (InputMethodManager) baseContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the search box's window token to find the keyboard to close.
        inputMethodManager.hideSoftInputFromWindow(edt_search.getApplicationWindowToken(), 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getDataTask);
    }

    class FeeQueryHosAdapter extends BaseAdapter<HosVo> {

        public FeeQueryHosAdapter(Context context, int layoutID) {
            super(context, layoutID);
        }

        @Override
        public void initItemView(int position, View convertView, ViewGroup parent) {

            final HosVo item = getItem(position);
            TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
            final View v_divider = ViewHolder.get(convertView, R.id.v_divider);

            tv_name.setText(item.orgname);

            // Last row hides its divider and the others show it; both states are set because row
            // views are recycled.
            if (position == getCount() - 1) {
                v_divider.setVisibility(View.GONE);
            } else {
                v_divider.setVisibility(View.VISIBLE);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same selection steps as FeeQueryHosActivity.getIntent: record in history,
                    // then either return the hospital or open the record screen using the
                    // adapter's context.
                    hideKeyboard();
                    Intent intent = new Intent();
                    intent.putExtra("vo", item);
                    application.addHisFeeQueryHos(item);
                    if (fromRecord) {
                        // Result 100 goes back to FeeQueryHosActivity, which forwards it to
                        // FeeQueryRecordActivity.
                        setResult(100, intent);
                        finish();
                    } else {
                        intent.setClass(context, FeeQueryRecordActivity.class);
                        context.startActivity(intent);
                    }
                }
            });
        }
    }

    //================================== 异步加载数据 ======================================
    private class GetDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<HosVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<HosVo>> doInBackground(String... params) {
            // params[0] is the keyword; each execute call in this class passes exactly one string.
            return HttpApi.getInstance().parserArray(HosVo.class
                    , "auth/clinicfee/org"
                    , new BsoftNameValuePair("sn", loginUser.sn)
                    , new BsoftNameValuePair("keyword", params[0]));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<HosVo>> result) {
            super.onPostExecute(result);
            // Null result gives a generic error, statue other than 1 the server message, a null or
            // empty list the empty view, and otherwise the list is restored and filled.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        viewHelper.restore();
                        adapter.set(result.list);
                        adapter.notifyDataSetChanged();
                    } else {
                        showEmptyView();
                    }
                } else {
                    showErrorView(result.message);
                }
            } else {
                showErrorView();
            }
        }
    }
}
