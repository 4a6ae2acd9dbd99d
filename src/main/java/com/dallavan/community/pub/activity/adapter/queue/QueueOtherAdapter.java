/*
 * Shows one row per QueueDetailListVo with its title, the waiting count followed by 人候诊, and a
 * colored badge holding residuenum. Items only accumulate through addData until clear empties the
 * list, and each change redraws via notifyDataSetChanged.
 */
package com.dallavan.community.pub.activity.adapter.queue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.searchbox.SearchAdapter;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.model.app.queue.QueueDetailListVo;

import java.util.ArrayList;
import java.util.List;

/*
* 类描述：其他排队适配器
* 
*/
public class QueueOtherAdapter extends SearchAdapter{
	private Context context;
	public List<QueueDetailListVo> datas=new ArrayList<QueueDetailListVo>();

	public QueueOtherAdapter(Context context) {
		this.context = context;
	}

	public void addData(List<QueueDetailListVo> datas) {
		if (datas != null) {

			// Appends to the existing rows rather than replacing them; a null list adds nothing
			// but still triggers a redraw.
			this.datas.addAll(datas);
		}
		notifyDataSetChanged();
	}

	public void clear() {
		datas.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public QueueDetailListVo getItem(int position) {
		return datas.get(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.queue_other_item, null);
			viewHolder.tv_deptname = (TextView) convertView.findViewById(R.id.tv_deptname);
			viewHolder.tv_queue_count = (TextView) convertView.findViewById(R.id.tv_queue_count);
			viewHolder.tv_regcount = (TextView) convertView.findViewById(R.id.tv_regcount);
			viewHolder.ll_count = (LinearLayout) convertView.findViewById(R.id.ll_count);
			viewHolder.v_divider = (TextView) convertView.findViewById(R.id.v_divider);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final QueueDetailListVo item = getItem(position);
		viewHolder.tv_deptname.setText(item.title);
		viewHolder.tv_queue_count.setText(item.waitnum+"人候诊");
		// Concatenating with "" passes a string, because an int given to TextView.setText would be
		// read as a resource id.
		viewHolder.tv_regcount.setText(item.residuenum+"");
		// Counts 1 to 9 get the orange badge, while 0, negatives and 10 or more get green; for
		// example, 5 is orange, and 0 and 10 are green.
		if (item.residuenum > 0 && item.residuenum<10) {
			viewHolder.ll_count.setBackgroundResource(R.drawable.queue_round_orange_bg);
		} else {
			viewHolder.ll_count.setBackgroundResource(R.drawable.queue_round_green_bg);
		}
		
		// Only the last row hides its divider. Both branches set visibility because recycled views
		// carry the previous row's state, and INVISIBLE keeps the row height unchanged.
		if (position==getCount()-1) {
			viewHolder.v_divider.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.v_divider.setVisibility(View.VISIBLE);
		}
		
		 
		return convertView;
	}

	class ViewHolder {
		public TextView tv_deptname;
		public TextView tv_queue_count;
		public TextView tv_regcount;
		public LinearLayout ll_count;
		public TextView v_divider;
	}

	@Override
	public void filter(String charSequence) {
	}
}
