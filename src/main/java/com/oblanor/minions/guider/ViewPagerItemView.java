/*
 * One guide page: a frame holding an inflated layout with an image and a start button. Its image
 * is bound and released through ViewBitmapCache under the owning activity's hash code.
 */
package com.oblanor.minions.guider;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.oblanor.minions.R;

public class ViewPagerItemView extends FrameLayout {
	private ImageView imageView;
	private Button startButton;
	private int imageResId;
	Activity activity;

	public ViewPagerItemView(Context context) {
		super(context);
		// The context must be an Activity or this cast throws, and its hash code is the cache key
		// for this page's bitmap.
		this.activity = (Activity) context;
		initView();
	}

	public ViewPagerItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.activity = (Activity) context;
		initView();
	}

	private void initView() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.navi_itemview, null);
		imageView = (ImageView) view.findViewById(R.id.album_imgview);
		startButton = (Button) view.findViewById(R.id.start_button);
		this.addView(view);
	}

	public Button getButton() {
		return this.startButton;
	}

	public void setData(int imageResId) {
		this.imageResId = imageResId;
		ViewBitmapCache.getInstance().bindBackground(activity.hashCode(),
				imageView, imageResId);
	}


	public void releaseImage() {
		ViewBitmapCache.getInstance().releaseView(activity.hashCode(),
				imageView);
		// The adapter calls this from destroyItem when the page leaves the pager, and the page
		// keeps no image view afterwards.
		imageView = null;
	}
}
