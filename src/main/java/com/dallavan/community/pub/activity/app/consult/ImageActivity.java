/*
 * A full-screen picture viewer built on zoomable Fresco drawee views. handleIntent reads the
 * "images" extra. A List is shown in a ViewPager that builds pages on demand, starts at the
 * "index" extra and titles each page with its position out of the total. Anything else is read as
 * one URL string and shown in the single zoomable view. When "hasDelete" is true, a delete action
 * removes the current picture, returns the remaining list with RESULT_OK and closes the screen.
 * findView must run before handleIntent, because handleIntent uses actionBar, vp and img.
 */
package com.dallavan.community.pub.activity.app.consult;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.consult.zoomable.ZoomableDraweeView;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageActivity extends BaseActivity {

	/**
	 * Holds the list taken from the intent. The pager adapter's getCount, the page-change listener
	 * and the delete action all index into it.
	 */
	private List<String> imageList;
	private ViewPager vp;
	private PagerAdapter adapter;
	private int defPosition = 0;
	String curImage = "";
	ZoomableDraweeView img;
	LayoutInflater mInflater;
	/**
	 * Read once from the intent and used only for the title's total.
	 */
	int size;
	boolean hasDelete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image);
		mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		findView();
		handleIntent();
	}

	@Override
	public void findView()
	{
		findActionBar();
		actionBar.setBackGround(0);
		// The bar found by this id is the one that later gets the back action, the titles and the
		// delete action.
		actionBar = (BsoftActionBar) findViewById(R.id.actionbar);
		actionBar.setBackAction(new BsoftActionBar.Action() {
			@Override
			public void performAction(View view) {
				finish();
			}

			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}
		});

		vp = (ViewPager) findViewById(R.id.viewPager);
		img = (ZoomableDraweeView) findViewById(R.id.iv_photo);
	}

	@SuppressWarnings("unchecked")
	private void handleIntent(){
		Bundle b = getIntent().getExtras();
		Serializable object = b.getSerializable("images");
		// A missing "images" extra gives null, which fails instanceof, so it goes to the
		// single-URL branch as a null URL.
		if(object instanceof List)
		{
			imageList = (List<String>) object;
			if(imageList==null){
				imageList = new ArrayList<>();
				imageList.add("http://null");
			}
			size = imageList.size();
			hasDelete = getIntent().getBooleanExtra("hasDelete",false);
			defPosition = getIntent().getIntExtra("index", 0);
			// The position is shown one-based, so index 0 of 5 pictures reads (1/5).
			actionBar.setTitle("查看大图（" + (defPosition + 1) + "/" + size + "）");
			setListener();
		}else
		{
			String url = b.getString("images");
			actionBar.setTitle("查看大图");
			loadOneImage(url);
		}
		if(hasDelete){
			actionBar.addAction(new BsoftActionBar.Action() {
				@Override
				public void performAction(View view) {
					// The caller gets back the pictures that are left.
					imageList.remove(vp.getCurrentItem());
					// The shortened list is written onto this activity's own intent, which then
					// goes back as the result data.
					getIntent().putExtra("images", (Serializable) imageList);
					setResult(RESULT_OK, getIntent());
					finish();
				}

				@Override
				public int getDrawable() {
					return R.drawable.btn_delete;
				}
			});
		}
	}



	private void loadOneImage(String url){
		img.setVisibility(View.VISIBLE);
		img = (ZoomableDraweeView) findViewById(R.id.iv_photo);
		// Tap-to-retry lets the user retry a failed load by tapping the image.
		DraweeController ctrl = Fresco.newDraweeControllerBuilder()
			.setUri(url)
			.setTapToRetryEnabled(true)
			.build();
		// FIT_CENTER shows the whole picture inside the view, and the progress bar drawable is
		// shown while it loads.
		GenericDraweeHierarchy hierarchy = new
				GenericDraweeHierarchyBuilder(getResources())
				.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
				.setProgressBarImage(new ProgressBarDrawable())
				.build();
		img.setController(ctrl);
		img.setHierarchy(hierarchy);
	}


	private void setListener() {
		vp.setVisibility(View.VISIBLE);
		adapter = new PagerAdapter(){
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Pages are built for each position as ViewPager asks for them, and destroyItem
				// removes the ones it lets go.
				ZoomableDraweeView view = getZoomableDraweeView(imageList.get(position));
				container.addView(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
				return view;
			}

			@NonNull
			private ZoomableDraweeView getZoomableDraweeView(String url) {
				ZoomableDraweeView view = new ZoomableDraweeView(baseContext);
				GenericDraweeHierarchy hierarchy = new
						GenericDraweeHierarchyBuilder(baseContext.getResources())
						.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
						.setProgressBarImage(new ProgressBarDrawable())
						.setFadeDuration(1000)
						.setFailureImage(getResources().getDrawable(R.drawable.assess_no))
						.setRetryImage(getResources().getDrawable(R.drawable.assess_no))
						.build();
				view.setHierarchy(hierarchy);
				// Both http and https URLs go through a controller. Any other string, such as a
				// local file or content URI, is set directly with setImageURI.
				if(url.startsWith("http")){
					view.setController(
							Fresco.newDraweeControllerBuilder()
									.setUri(Uri.parse(url))
									.build());
				}else {
					view.setImageURI(Uri.parse(url));
				}
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object obj) {
				// instantiateItem returns the page view itself as the key, so an identity check
				// matches a page to its view.
				return view == obj;
			}

			@Override
			public int getCount() {
				return imageList.size();
			}
		};
		vp.setAdapter(adapter);

		vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageSelected(int position) {
						// The title follows the page once it is selected.
						curImage = imageList.get(position);
						actionBar.setTitle("查看大图（" + (position + 1) + "/" + ImageActivity.this.size + "）");
					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});
		// This is called after setAdapter so there are pages to move to. ViewPager clamps an
		// out-of-range index to the first or last page.
		vp.setCurrentItem(defPosition);
	}
}
