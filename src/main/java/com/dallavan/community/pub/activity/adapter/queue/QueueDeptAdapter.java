/*
 * Lists department names (QueueDeptVo.deptname) for a queue screen, one row each, styled by the
 * type passed in. An even type draws a centered first-column list whose row at currIndex is
 * highlighted. An odd type draws an indented list with a divider. changeState moves the highlight
 * and addData swaps in a new list, and both redraw through notifyDataSetChanged. With type 7, a
 * row tap is handed to the hosting QueueOfHosActivity.
 */
package com.dallavan.community.pub.activity.adapter.queue;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.tanklib.searchbox.SearchAdapter;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.queue.QueueOfHosActivity;
import com.dallavan.community.pub.model.app.queue.QueueDeptVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：科室适配器
 * 
 */
public class QueueDeptAdapter extends SearchAdapter {

	public Context context;
	public List<QueueDeptVo> data;
	private int padding10;
	private boolean isSearch; // 是否是搜索
	private int type;
	/**
	 * Index of the row highlighted in the even-type style; it starts at 0 and is reset to 0
	 * whenever addData receives a non-null list.
	 */
	private int currIndex;

	public QueueDeptAdapter(Context context, List<QueueDeptVo> data, int type) {
		this.context = context;
		this.data = data;
		this.type = type;
		// A null list becomes an empty one so getCount and getItem never see null.
		if (this.data == null) {
			this.data = new ArrayList<QueueDeptVo>();
		}
		// Read once here; the odd-type style indents text by twice this offset.
		padding10 = context.getResources().getDimensionPixelOffset(R.dimen.padding10);
	}

	public void setSearch(boolean isSearch) {
		this.isSearch = isSearch;
	}

	public void addData(List<QueueDeptVo> data) {
		if (data != null) {
			// Replaces rather than appends, and copies, so later changes to the argument are not
			// seen. The highlight returns to the first row, while a null argument leaves currIndex
			// where it was.
			this.data = new ArrayList<QueueDeptVo>(data);
			currIndex = 0;
		} else {
			this.data = new ArrayList<QueueDeptVo>();
		}
		notifyDataSetChanged();
	}

	public void clear() {
		// Before any addData call, data is still the list given to the constructor, so this
		// empties the caller's list too.
		data.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public QueueDeptVo getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.queue_dept_item, null);
			viewHolder.menuText = (TextView) convertView
					.findViewById(R.id.menuText);
			viewHolder.v_divider = (TextView) convertView
					.findViewById(R.id.v_divider);

			// Alignment and padding are set only on first inflation because type is fixed for the
			// adapter, and recycled views keep them. A negative odd type matches neither branch,
			// since Java's % keeps the sign (-1 % 2 is -1).
			if (type % 2 == 0) {
				// 第一列的样式
				viewHolder.menuText.setGravity(Gravity.CENTER_HORIZONTAL
						| Gravity.CENTER_VERTICAL);
			} else if (type % 2 == 1) {
				viewHolder.menuText.setPadding(padding10 * 2, 0, 0, 0);
			}

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final QueueDeptVo item = getItem(position);

		// Colors are set on every bind because a recycled row may have been the highlighted one.
		// For example, with currIndex 2, row 2 is white with actionbar_bg text, and every other
		// row gets dialog_select and black text.
		if (type % 2 == 0) {
			// 第一列的样式
			if (currIndex == position) {
				convertView.setBackgroundResource(R.color.white);
				viewHolder.menuText.setTextColor(context.getResources().getColor(R.color.actionbar_bg));
			} else {
				convertView
						.setBackgroundResource(R.drawable.dialog_select);
				viewHolder.menuText.setTextColor(context.getResources()
						.getColor(R.color.black));
			}
		} else {
			if (!isSearch) {
				viewHolder.v_divider.setVisibility(View.VISIBLE);
			}
		}

		viewHolder.menuText.setText(item.deptname);

		// Only type 7 gets a click listener; the context must be a QueueOfHosActivity or the cast
		// throws when a row is tapped.
		if (type == 7) {
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((QueueOfHosActivity) context).searchClick(item);

				}
			});
		}

		return convertView;
	}

	public class ViewHolder {
		public TextView menuText;
		public TextView v_divider;
	}

	@Override
	public void filter(String string) {

	}

	/**
	 * Redraws only when the index actually changes, so calling it again with the current row (say
	 * 2, then 2) does nothing.
	 */
	public void changeState(int position) {
		if (currIndex != position) {
			currIndex = position;
			notifyDataSetChanged();
		}
	};

	/**
	 * @return the currIndex
	 */
	public int getCurrIndex() {
		return currIndex;
	}

}
