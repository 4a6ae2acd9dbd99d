/*
 * Drives an expandable list of already-paid entries with a fixed count of three groups of three
 * children; groups and children are identified only by their positions. Group rows flip an arrow
 * icon with the expanded state. Child rows show a barcode and open PMPayDetailActivity when their
 * detail area is tapped. Child content is set up only when a row view is first inflated, so
 * recycled child views keep the barcode and listener they already have.
 */
package com.dallavan.community.pub.activity.adapter.payment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.payment.PMPayDetailActivity;
import com.dallavan.community.pub.util.GenerateBarcodes;
import com.dallavan.community.pub.util.LogUtil;

public class PMExpandAlreadyPayAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    /**
     * Serves as both the group count and each group's child count, giving three groups of three
     * children.
     */
    private int count = 3;
    /**
     * Last non-zero barcode view size measured, shared by all child rows. Later rows whose view
     * reports width 0 draw with this stored size; before any measurement, both values are 0.
     */
    private int width, height;

    public PMExpandAlreadyPayAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getGroupCount() {
        return count;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return count;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the position itself as the group object; no data model backs the rows.
        return groupPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // false because ids are just positions, which say nothing about an item's identity across
        // data changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderP viewHolderP;
        if (convertView == null) {
            viewHolderP = new ViewHolderP();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pm_alreadypay_parent, null);
            viewHolderP.iv_imageview = (ImageView) convertView.findViewById(R.id.iv_imageview);
            convertView.setTag(viewHolderP);
        } else {
            viewHolderP = (ViewHolderP) convertView.getTag();
        }
        // Set on each bind, since a recycled group view may come from a group in the other state.
        if (isExpanded) {
            viewHolderP.iv_imageview.setImageResource(R.drawable.arrow_gray_up);
        } else {
            viewHolderP.iv_imageview.setImageResource(R.drawable.arrow_gray_down);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Declared final so the posted runnable and the click listener can capture it.
        final ViewHolderC viewHolderC;
        if (convertView == null) {
            viewHolderC = new ViewHolderC();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pm_alreadypay_child, null);
            viewHolderC.iv_navigation = (ImageView) convertView.findViewById(R.id.iv_navigation);
            viewHolderC.iv_barcodes = (ImageView) convertView.findViewById(R.id.iv_barcodes);
            viewHolderC.rl_detail = (RelativeLayout) convertView.findViewById(R.id.rl_detail);

            convertView.setTag(viewHolderC);

            // Posted so it runs after the view is attached and laid out, when getWidth and
            // getHeight return measured sizes instead of 0.
            viewHolderC.iv_barcodes.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d("ASDF", "width" + viewHolderC.iv_barcodes.getWidth() + "height" + viewHolderC.iv_barcodes.getHeight());
                    // A zero width keeps the previously stored size rather than overwriting it.
                    if (viewHolderC.iv_barcodes.getWidth() != 0) {
                        width = viewHolderC.iv_barcodes.getWidth();
                        height = viewHolderC.iv_barcodes.getHeight();
                    }
                    viewHolderC.iv_barcodes.setImageBitmap(GenerateBarcodes.creatBarcode(mContext, "1234567890", width, height, true));
                }
            });


            viewHolderC.rl_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the detail screen with no extras, so every child leads to the same
                    // screen.
                    Intent intent = new Intent(mContext, PMPayDetailActivity.class);
                    mContext.startActivity(intent);
                }
            });
        } else {
            // The recycled path only restores the holder; the barcode and click listener from the
            // first inflation stay as they were.
            viewHolderC = (ViewHolderC) convertView.getTag();
        }
        return convertView;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public class ViewHolderP {
        public ImageView iv_imageview;
    }

    public class ViewHolderC {
        public ImageView iv_navigation, iv_barcodes;
        public RelativeLayout rl_detail;
    }
}
