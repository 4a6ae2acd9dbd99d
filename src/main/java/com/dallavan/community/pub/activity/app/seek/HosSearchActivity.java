/*
 * Lets the user find a hospital by keyword and open it on a map. While the field is empty the list
 * shows the application's saved history of chosen hospitals. A query of two or more characters
 * runs GetDataTask against "auth/hos/search", and a non-empty reply replaces the list. Tapping any
 * row opens MapActivity with that HosVo and closes this screen. The shared `task` field links
 * typing to searching: each edit cancels the last request. onCreate calls findView before setClick
 * because the listeners use the views and the adapter that findView assigns.
 */
package com.dallavan.community.pub.activity.app.seek;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.community.pub.AppApplication;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.adapter.SeekHosAdapter;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.my.HosVo;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class HosSearchActivity extends BaseActivity{
	ListView listView;
	ImageView back,close;
	EditText search_et;
	LayoutInflater mLayoutInflater;
	Dialog dialog;
	View footerView,viewDialog;
	SeekHosAdapter adapter;
	String action;
	/**
	 * Holds the most recently started search, which is handed to AsyncTaskUtil.cancelTask on every
	 * text change.
	 */
	GetDataTask task;
	ProgressBar emptyProgress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hos);
		mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); // 动态布局加载
		action=getIntent().getStringExtra("action");
		
		findView();
		setClick();
		
		// Toggles the soft keyboard 300 ms after creation, so it opens once the layout is up. The
		// call runs on the Timer's own thread, not the UI thread.
		Timer timer = new Timer();  
        timer.schedule(new TimerTask() {  
            public void run() {  
            	InputMethodManager inputManager =  
                     (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);   
            	inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);   
            }  
        }, 300);
	}
	
	void setClick() {
		back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
				imm.hideSoftInputFromWindow(search_et.getWindowToken(), 0);  
				HosSearchActivity.this.finish();
			}
		});
		search_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				// Every edit cancels the pending search. Results therefore never arrive for a
				// keyword the user has since changed.
				AsyncTaskUtil.cancelTask(task);
				String keyWord =  search_et.getText().toString();
				// Empty text brings back the history list and hides the clear button. Any other
				// text only shows the button; nothing is searched until search() runs.
				if(StringUtil.isEmpty(keyWord)){
					adapter.addData(application.getHisSearchHos());
					close.setVisibility(View.GONE);
				}
				else if(keyWord.length()>0){
					close.setVisibility(View.VISIBLE);
				}
			}
			
		});
		close.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Setting empty text fires afterTextChanged, which restores the history and hides
				// this button.
				search_et.setText("");
			}
		});
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
				imm.hideSoftInputFromWindow(search_et.getWindowToken(), 0);  
				// Returning false leaves the touch unconsumed, so the list still scrolls and
				// delivers item clicks after the keyboard is hidden.
				return false;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int posistion, long id) {
				// Type 2 is set only in onPostExecute after a non-empty search reply. As a result,
				// only hospitals picked from search results are added to history, and tapping a
				// history row does not add it again.
				if(adapter.getType()==2){
					application.addHisSearchHos(adapter.getItem(posistion));
				}
				
				Intent intent=new Intent(HosSearchActivity.this,MapActivity.class);
				intent.putExtra("vo", adapter.getItem(posistion));
				startActivity(intent);
				
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
				imm.hideSoftInputFromWindow(search_et.getWindowToken(), 0); 
				// Finishing after starting the map means Back from the map skips this search
				// screen.
				HosSearchActivity.this.finish();
			}
		});
		search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
				boolean handled=false;
				// Handles the keyboard's search action so soft-keyboard users can submit without
				// the Enter key path below.
				if (actionId==EditorInfo.IME_ACTION_SEARCH){
					search();
					handled=true;
                }
				return handled;
			}
		});
		search_et.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled=false;
				if (keyCode==KeyEvent.KEYCODE_ENTER){
					// the key goes down and up; one search
					if (event.getAction()==KeyEvent.ACTION_DOWN)
						search();
					// Both the down and up events of Enter are reported as handled, so the field
					// does no further processing of either.
					handled=true;
                }
				return handled;
			}
		});
	}
	/**
	 * Only queries of two or more characters reach the server. For example, "a" shows the history
	 * and a toast, while "ab" starts a new GetDataTask with "ab". The first two branches also
	 * reload the history into the list.
	 */
	void search() {
		String keyWord =  search_et.getText().toString();
		if(StringUtil.isEmpty(keyWord)){
			adapter.addData(application.getHisSearchHos());
			Toast.makeText(baseContext, "请输入搜索内容", Toast.LENGTH_SHORT).show();
		}
		else if(keyWord.length()==1){
			adapter.addData(application.getHisSearchHos());
			Toast.makeText(baseContext, "请输入最少2个关键字", Toast.LENGTH_SHORT).show();
		}
		else if(keyWord.length()>1)
		{	
			task = new GetDataTask();
			task.execute(keyWord);			
		}
	}
	
	@Override
	public void findView() {
		back=(ImageView) findViewById(R.id.back);
		close=(ImageView) findViewById(R.id.close);
		search_et=(EditText) findViewById(R.id.search_et);
		listView=(ListView) findViewById(R.id.listView);
		emptyProgress=(ProgressBar) findViewById(R.id.emptyProgress);
		
		adapter=new SeekHosAdapter(this);
		// The footer is added only when history exists at creation; otherwise footerView stays
		// null for the rest of the screen's life.
		if(application.getHisSearchHos()!=null && application.getHisSearchHos().size()>0)
		{	
			footerView=mLayoutInflater.inflate(R.layout.seek_hos_item_footer, null);
			listView.addFooterView(footerView);
			adapter.addData(application.getHisSearchHos());
			footerView.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					dialog = new Dialog(HosSearchActivity.this,
							R.style.alertDialogTheme);
					dialog.show();
					viewDialog = mLayoutInflater.inflate(
							R.layout.his_delect_alert, null);
					// The dialog is 85% of the screen width, e.g. 1080 px gives 918 px, and it
					// wraps its content height.
					android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
							AppApplication.getWidthPixels() * 85 / 100,
							android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
					dialog.setContentView(viewDialog, params);
					viewDialog.findViewById(R.id.delect).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									// Confirming clears the stored history, empties the list and
									// drops the footer, so the clear option is not offered again
									// on this screen.
									application.clearHisSearchHos();
									adapter.addData(new ArrayList<HosVo>());
									listView.removeFooterView(footerView);
									Toast.makeText(HosSearchActivity.this,
											"清空成功", Toast.LENGTH_SHORT).show();
								}
							});
					viewDialog.findViewById(R.id.cancel).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									
								}
							});
				}
				
			});
			
		}
		listView.setAdapter(adapter);
	}
	/**
	 * Shows the progress bar, then on a background thread posts the user's id, sn and the keyword
	 * as "title". Finally it updates the list on the UI thread.
	 */
	private class GetDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<HosVo>>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			emptyProgress.setVisibility(View.VISIBLE);
		}

		@Override
		protected ResultModel<ArrayList<HosVo>> doInBackground(String... params) {
			return HttpApi.getInstance().parserArray(HosVo.class,"auth/hos/search",
					new BsoftNameValuePair("id", loginUser.id),
					new BsoftNameValuePair("title", params[0]),
					new BsoftNameValuePair("sn", loginUser.sn));
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<HosVo>> result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.statue == 1) {
					if(result.list!=null && result.list.size()>0)
					{
						// Switching to type 2 marks the list as server results; the footer is
						// removed because it belongs to the history view.
						adapter.setType(2);
						adapter.addData(result.list);
						listView.removeFooterView(footerView);
					}
					else
					{
						Toast.makeText(HosSearchActivity.this, "数据为空", Toast.LENGTH_SHORT).show();
					}
				}
				else {
					result.showToast(HosSearchActivity.this);
				}
			} else {
				Toast.makeText(HosSearchActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
			// The progress bar is hidden on every outcome: success, empty data, server error or
			// null reply.
			emptyProgress.setVisibility(View.GONE);
		}
	}
}
