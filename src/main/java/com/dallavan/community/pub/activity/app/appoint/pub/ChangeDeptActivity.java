/*
 * Lets the user pick a department for the organization passed in the "oid" extra and returns it to
 * the caller. onCreate reads the extras, binds the views, lays out recently used departments from
 * the application, then starts GetDataTask to load the department tree. When the load succeeds,
 * showView fills a two-pane layout: the left list shows parent departments and the right list
 * shows the children of the selected parent, both reading the shared dataList. Tapping a history
 * entry or a child row puts the chosen DeptModelVo under "data" on the launching intent, sets
 * RESULT_OK and finishes.
 */
package com.dallavan.community.pub.activity.app.appoint.pub;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.AppApplication;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.DeptModelVo;
import com.dallavan.community.pub.model.app.PubDeptVo;

import java.util.ArrayList;

/**
 * 选择科室页面
 */
public class ChangeDeptActivity extends BaseActivity {

	ListView listViewMenu;
	ListView listViewList;
	GetDataTask getDataTask;

	LinearLayout hisLay, hisDeptLay;// 历史
	boolean isFirstLoad = true;
	LayoutInflater mLayoutInflater;

	/**
	 * Parent departments from the successful load; each entry's list holds its child departments.
	 * Both adapters read this field directly rather than keeping their own copy.
	 */
	public ArrayList<PubDeptVo> dataList = new ArrayList<PubDeptVo>();
	// 二级科室list
	ItemAdapter itemAdapter;
	MenuAdapter menuAdapter;// 父列菜单adapter
	String oid;// 机构oid
	DeptModelVo vo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pubappoint_changdept);
		mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The organization id scopes both the history lookup and the department request, so it is
		// read before either of them runs.
		oid = getIntent().getStringExtra("oid");
		vo = (DeptModelVo) getIntent().getSerializableExtra("vo");
		// Views must be bound before createHisView, which adds to hisDeptLay, and before the task,
		// whose result is shown in the two list views.
		findView();
		createHisView();
		getDataTask = new GetDataTask();
		getDataTask.execute();
	}


	public void findView() {

		findActionBar();
		actionBar.setTitle("选择科室");
		actionBar.setBackAction(new BsoftActionBar.Action() {

			public void performAction(View view) {
				back();
			}

			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}
		});
		listViewMenu = (ListView) findViewById(R.id.listViewMenu);
		listViewList = (ListView) findViewById(R.id.listViewList);

		hisLay = (LinearLayout) findViewById(R.id.hisLay);
		hisDeptLay = (LinearLayout) findViewById(R.id.hisDeptLay);
	}

	void createHisView() {
		ArrayList<DeptModelVo> hisDepts = application
				.getHisAppointDept(oid);
		if (hisDepts != null && hisDepts.size() > 0) {
			// Each history button takes a third of the screen width (a 1080 px wide screen gives
			// 360 px) with 12 dp of padding on each side.
			int laywidth = AppApplication.getWidthPixels() / 3;
			int padding = DensityUtil.dip2px(baseContext, 12);
			// The loop variable is final so each click listener captures its own department;
			// inside this loop it hides the vo field.
			for (final DeptModelVo vo : hisDepts) {
				View convertView = mLayoutInflater.inflate(
						R.layout.city_popup_item, null);
				convertView.setLayoutParams(new ViewGroup.LayoutParams(laywidth,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				convertView.setPadding(padding, 0, padding, 0);
				((TextView) convertView.findViewById(R.id.text)).setText(vo.title);
				((TextView) convertView.findViewById(R.id.text))
						.setTextColor(getResources().getColor(R.color.gray_text));
				((TextView) convertView.findViewById(R.id.text))
						.setBackgroundResource(R.drawable.bigbut_white_linegray);
				((TextView) convertView.findViewById(R.id.text))
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The result travels on the intent that started this activity
								// under the "data" key, the same contract as a tap on a row in the
								// right list.
								getIntent().putExtra("data", vo);
								setResult(RESULT_OK, getIntent());
								finish();
							}
						});
				hisDeptLay.addView(convertView);
			}
			// The history block becomes visible only when at least one past department exists.
			hisLay.setVisibility(View.VISIBLE);
		}
	}

	public void showView(ArrayList<PubDeptVo> result) {
		dataList = result;
		// MenuAdapter marks row 0 as pressed, so this needs a non-empty result, and onPostExecute
		// only calls showView in that case; the flag array is sized from the list just assigned,
		// so it matches getCount.
		menuAdapter = new MenuAdapter(dataList.size());
		itemAdapter = new ItemAdapter();

		listViewMenu.setAdapter(menuAdapter);
		listViewList.setAdapter(itemAdapter);
		// 一级菜单改变,实时更新右边为此科室所属的二级科室
		listViewMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Example: tapping row 2 clears every flag, sets isPressed[2] and repaints so only
				// row 2 is white; change(2) then makes the right list show dataList.get(2).list.
				menuAdapter.changeState(position);
				itemAdapter.change(position);
			}
		});
		listViewList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItem resolves the position against the currently selected parent, so the
				// returned child belongs to the highlighted menu row.
				getIntent().putExtra("data", itemAdapter.getItem(position));
				setResult(RESULT_OK, getIntent());
				finish();
			}
		});
	}


	/**
	 * 父列菜单adapter
	 */
	class MenuAdapter extends BaseAdapter {

		/**
		 * One highlight flag per parent row; the constructor sets only row 0 and changeState
		 * leaves at most one flag true.
		 */
		private boolean[] isPressed;

		public MenuAdapter(int size) {
			isPressed = new boolean[size];
			isPressed[0] = true;
		}

		public void changeState(int position) {
			for (int i = 0; i < getCount(); i++)
				isPressed[i] = false;
			// Passing -1 leaves every row unhighlighted.
			if (position != -1)
				isPressed[position] = true;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public PubDeptVo getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mLayoutInflater.inflate(
						R.layout.pubappoint_deptmenu_item, null);
				viewHolder.lay = (LinearLayout) convertView.findViewById(R.id.lay);
				viewHolder.menuText = (TextView) convertView
						.findViewById(R.id.menuText);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.menuText.setText(getItem(position).title);
			// The background is set in both branches on every bind because a recycled row view
			// keeps the colour of the row it last showed.
			if (isPressed[position])
				viewHolder.lay.setBackgroundResource(R.color.white);
			else
				viewHolder.lay.setBackgroundResource(R.color.bg);
			return convertView;
		}

		public final class ViewHolder {
			public LinearLayout lay;
			public TextView menuText;
		}
	}

	/**
	 * 子列科室adapter
	 */
	class ItemAdapter extends BaseAdapter {

		/**
		 * Index into dataList of the parent whose children are listed; it starts at 0 to match the
		 * row MenuAdapter highlights first.
		 */
		int currIndex = 0;

		public ItemAdapter() {
		}

		public void change(int position) {
			currIndex = position;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return dataList.get(currIndex).list.size();
		}

		@Override
		public DeptModelVo getItem(int position) {
			return dataList.get(currIndex).list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mLayoutInflater.inflate(
						R.layout.pubappoint_deptitem_item, null);
				viewHolder.menuText = (TextView) convertView
						.findViewById(R.id.menuText);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.menuText.setText(getItem(position).title);
			return convertView;
		}

		public class ViewHolder {
			public TextView menuText;
		}
	}

	/**
	 * Runs the department request off the main thread and hands the result to the UI in
	 * onPostExecute, which ends the title refresh started in onPreExecute on every path.
	 */
	private class GetDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<PubDeptVo>>> {

		protected void onPreExecute() {
			super.onPreExecute();
			actionBar.startTitleRefresh();
		}

		@Override
		protected ResultModel<ArrayList<PubDeptVo>> doInBackground(
				String... params) {

			// Requests up to 1000 departments from offset 0 for the organization, sending the
			// logged-in user's id and sn with it.
			return HttpApi.getInstance().parserArray(
					PubDeptVo.class, "auth/hos/list/dept",
					new BsoftNameValuePair("oid", oid),
					new BsoftNameValuePair("start", "0"),
					new BsoftNameValuePair("length", "1000"),
					new BsoftNameValuePair("id", loginUser.id),
					new BsoftNameValuePair("sn", loginUser.sn));
		}

		@Override
		protected void onPostExecute(final ResultModel<ArrayList<PubDeptVo>> result) {
			super.onPostExecute(result);
			// A null result shows a load-failure toast, a status other than 1 shows the result's
			// own message, status 1 with no entries shows an empty-data toast and leaves both
			// lists without adapters, and only a non-empty success builds the lists.
			if (result != null) {
				if (result.statue == 1) {
					if (result.list != null && result.list.size() > 0) {
						showView(result.list);
					} else {
						Toast.makeText(baseContext, "数据为空", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					result.showToast(baseContext);
				}
			} else {
				Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
			}
			actionBar.endTitleRefresh();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The pending load is handed to AsyncTaskUtil.cancelTask when the activity is destroyed.
		AsyncTaskUtil.cancelTask(getDataTask);
	}
}
