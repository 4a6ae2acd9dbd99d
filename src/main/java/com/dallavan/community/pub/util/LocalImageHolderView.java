/*
 * Supplies the view for one banner page: an ImageView stretched to fill the page, showing a
 * drawable resource.
 */
package com.dallavan.community.pub.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.CBPageAdapter;

/**
 * 功能：轮播图的一页，显示本地图片
 */
public class LocalImageHolderView implements CBPageAdapter.Holder<Integer> {
	private ImageView imageView;

	@Override
	public View createView(Context context) {
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		return imageView;
	}

	@Override
	public void UpdateUI(Context context, int position, Integer data) {
		// data is a drawable resource id. createView must already have run, because imageView is
		// set only there.
		imageView.setImageResource(data);
	}
}
