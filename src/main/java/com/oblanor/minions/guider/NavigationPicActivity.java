/*
 * Shows the guide images in a pager and opens login either from the last page's button or when the
 * user keeps swiping forward past the last page. The listener tracks the selected page and the
 * start of each drag, and acts once scrolling settles. onDestroy frees every guide bitmap
 * registered under this activity.
 */
package com.oblanor.minions.guider;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.oblanor.minions.R;

public class NavigationPicActivity extends Activity {

	private boolean pageIdle = true;
	private boolean loginPending;
	private int currentPage;

	ViewPager pager;
	NaviViewPagerAdapter pagerAdapter;
	// 引导图片
	int [] guideImages = new int[] {R.mipmap.guide_1,
			R.mipmap.guide_2, R.mipmap.guide_3};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.act_single_product_bigimage);

		this.setupPager();
	}

	private void setupPager() {

		this.pagerAdapter = new NaviViewPagerAdapter(this, guideImages);
		this.pager = (ViewPager) findViewById(R.id.sigle_pager);
		this.pager.setAdapter(pagerAdapter);

		this.pager
				.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
						// 在最后一页开始滑动且偏移为 0 时（即继续向后滑），
						// 标记在滑动停止后打开登录
						if (currentPage == guideImages.length - 1) {
							// pageIdle lets only the first scroll callback of each drag be
							// checked, and it is set again when scrolling goes idle. Swiping back
							// from the last of three pages reports position 1 with a non-zero
							// offset, so only a forward swipe gives 0 pixels.
							if (NavigationPicActivity.this.pageIdle) {
								NavigationPicActivity.this.pageIdle = false;
								if (positionOffsetPixels == 0) {
									NavigationPicActivity.this.loginPending = true;
								}
							}
						}
					}

					@Override
					public void onPageSelected(int position) {
						currentPage = position;
					}

					@Override
					public void onPageScrollStateChanged(int state) {
						if (state == ViewPager.SCROLL_STATE_IDLE) {
							NavigationPicActivity.this.pageIdle = true;
							if (loginPending)
								NavigationPicActivity.this.pagerAdapter
										.openLogin();
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This key matches the one each page used when binding, since the adapter builds its pages
		// with this activity.
		ViewBitmapCache.getInstance().releaseGroup(this.hashCode());
	}

}
