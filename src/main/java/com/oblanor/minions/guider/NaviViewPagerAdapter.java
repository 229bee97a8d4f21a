/*
 * Supplies the guide pages to a ViewPager. Each page is a ViewPagerItemView showing one image from
 * the array, and only the last page shows a start button leading to login. Pages are built and
 * torn down on demand, and their bitmaps are freed through ViewBitmapCache as they leave.
 */
package com.oblanor.minions.guider;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.oblanor.minions.UI.LoginActivity;

public class NaviViewPagerAdapter extends PagerAdapter {

	 int [] guideImages; // 引导图片
	private Activity activity;

	public NaviViewPagerAdapter(Activity activity, int[] guideImages) {
		this.activity = activity;
		this.guideImages = guideImages;
	}

	@Override
	public void destroyItem(View container, int position, Object view) {
		// Frees the page bitmap through the shared cache and takes the page out of the pager.
		ViewPagerItemView pagerItemView = (ViewPagerItemView) view;
		pagerItemView.releaseImage();
		((ViewPager) container).removeView(pagerItemView);
	}

	@Override
	public void finishUpdate(View container) {

	}

	@Override
	public int getCount() {
		return guideImages.length;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		ViewPagerItemView view = new ViewPagerItemView(activity);
		view.setData(guideImages[position]);
		// With three images, only position 2 gets the visible button and its click listener.
		if (position == guideImages.length - 1) {
			view.getButton().setVisibility(View.VISIBLE);
			view.getButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openLogin();
				}
			});
		}
		((ViewPager) container).addView(view);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so identity is the match test.
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

	/**
	 * Saving the version first makes GuideVersion.isVersionChanged return false on later starts
	 * until the version code changes. Finishing the activity keeps the guide off the back stack.
	 */
	public void openLogin() {
		GuideVersion.saveVersion(activity);
		activity.startActivity(new Intent(activity, LoginActivity.class));
		activity.finish();
	}

}
