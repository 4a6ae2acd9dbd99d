/*
 * Lists the patient's sign-in orders. Each row shows the department with the doctor in
 * parentheses, the registration date, the pick-up state and the realName given to the constructor.
 * The first row gets a sign-in button that opens PMPayActivity with the orgId and the order's
 * patient id. Every other row gets a registration-slip button that opens SignRegisterListActivity
 * with the whole order. Nothing in the adapter changes the list, so it shows the caller's list as
 * it stands.
 */
package com.dallavan.community.pub.activity.adapter.sign;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.sign.PMPayActivity;
import com.dallavan.community.pub.activity.app.sign.SignRegisterListActivity;
import com.dallavan.community.pub.model.app.signmark.SignOrderListVo;

import java.util.List;

public class SignTakeNumberAdapter extends BaseAdapter {
	/**
	 * Kept as given without a null check, so the constructor needs a non-null list or getCount
	 * fails.
	 */
	private List<SignOrderListVo> list;
	private Context mContext;
	private String orgId;
	private String realName;

	public SignTakeNumberAdapter(Context mContext, List<SignOrderListVo> list,
			String realName, String orgId) {
		this.mContext = mContext;
		this.list = list;
		this.realName = realName;
		this.orgId = orgId;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Fetched before the view is built so the click listeners below can capture it as a final.
		final SignOrderListVo signOrderListVo = list.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_sign_takenumber, null);
			viewHolder.tv_department_name = (TextView) convertView
					.findViewById(R.id.tv_department_name);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.tv_time_mid = (TextView) convertView
					.findViewById(R.id.tv_time_mid);
			viewHolder.tv_take_or_register = (TextView) convertView
					.findViewById(R.id.tv_take_or_register);
			viewHolder.tv_take_or_not = (TextView) convertView
					.findViewById(R.id.tv_take_or_not);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A pickFlag of "0" means the number is not yet picked (未取号), and "1" means it is picked
		// (已取号).
		if (signOrderListVo.pickFlag.equals("0")) {
			viewHolder.tv_take_or_not.setText("未取号");
		} else if (signOrderListVo.pickFlag.equals("1")) {
			viewHolder.tv_take_or_not.setText("已取号");
		}
		// A regDeptName of A and a doctorName of B show as "A(B)".
		viewHolder.tv_department_name.setText(signOrderListVo.regDeptName + "("
				+ signOrderListVo.doctorName + ")");
		viewHolder.tv_time_mid.setText(signOrderListVo.regDate);
		// Every row shows the same name, the one passed to the constructor, not a field of the
		// order.
		viewHolder.tv_name.setText(realName);
		// Text, colors and listeners are set on each bind, so a recycled row that changes position
		// gets the button that matches its new position.
		if (position == 0) {
			viewHolder.tv_take_or_register.setText("签到取号");
			boolean isTakeNumberTime = true;// 判断是否取号时间到了
			if (isTakeNumberTime) {
				viewHolder.tv_take_or_register.setTextColor(mContext
						.getResources().getColor(R.color.actionbar_bg));
				viewHolder.tv_take_or_register
						.setBackgroundResource(R.drawable.tv_bg_green_five);
				viewHolder.tv_take_or_register
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mContext,
										PMPayActivity.class);
								// The extras carry the organisation id from the constructor and
								// only this order's patient id.
								intent.putExtra("orgid", orgId);
								intent.putExtra("patientid",
										signOrderListVo.patientId);
								mContext.startActivity(intent);
							}
						});
			} else {
				viewHolder.tv_take_or_register.setTextColor(mContext
						.getResources().getColor(R.color.white));
				viewHolder.tv_take_or_register
						.setBackgroundResource(R.drawable.gray_corners_n);
			}
		} else {
			viewHolder.tv_take_or_register.setText("挂号单");
			viewHolder.tv_take_or_register.setTextColor(0xFFFD9824);
			viewHolder.tv_take_or_register
					.setBackgroundResource(R.drawable.tv_bg_orange_five);
			viewHolder.tv_take_or_register
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext,
									SignRegisterListActivity.class);
							// Passing the order object as an extra relies on SignOrderListVo being
							// Serializable or Parcelable.
							intent.putExtra("vo", signOrderListVo);
							mContext.startActivity(intent);
						}
					});
		}

		return convertView;
	}

	class ViewHolder {
		public TextView tv_department_name;
		public TextView tv_name;
		public TextView tv_time_mid;
		public TextView tv_take_or_not;
		public TextView tv_take_or_register;
	}

}
