/*
 * Decodes resource images into view backgrounds and records each view under an integer key. The
 * bitmaps can then be recycled one view at a time or all at once for a key. The map is static and
 * is shared through the single instance that getInstance creates lazily. Each public method prints
 * and swallows any Exception instead of throwing.
 */
package com.oblanor.minions.guider;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.oblanor.minions.MinionsApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ViewBitmapCache {

	// ~ Static fields/initializers ============================================

	private static ViewBitmapCache instance;

	/**
	 * The key is an activity's hash code as passed by callers, and each list holds the views bound
	 * under it, duplicates included.
	 */
	private static HashMap<Integer, List<View>> viewsByKey = new HashMap<Integer, List<View>>();

	// ~ Methods ===============================================================

	public static ViewBitmapCache getInstance() {
		if (instance == null) {
			instance = new ViewBitmapCache();
		}
		return instance;
	}

	public void bindBackground(int activityHashCode, View view,
			int drawableImageResId) {
		try {
			Resources res = MinionsApplication.getInstance().getResources();
			Bitmap bitmap = BitmapFactory.decodeResource(res, drawableImageResId);
			view.setBackgroundDrawable(new BitmapDrawable(res, bitmap));

			// A throw before this point leaves the view unrecorded, so releaseGroup never recycles
			// it.
			if (viewsByKey.containsKey(activityHashCode)) {
				viewsByKey.get(activityHashCode).add(view);
			} else {
				List<View> views = new ArrayList<View>();
				views.add(view);
				viewsByKey.put(activityHashCode, views);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void releaseView(int activityHashCode, View view) {
		try {
			if (viewsByKey.containsKey(activityHashCode)) {
				this.recycleBackground(view);
				viewsByKey.get(activityHashCode).remove(view);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void recycleBackground(View view) {
		try {
			BitmapDrawable bd = (BitmapDrawable) view.getBackground();
			// The background is detached before its bitmap is recycled, so the view no longer
			// draws it. A background that is not a BitmapDrawable throws at the cast and is only
			// logged.
			view.setBackgroundResource(0);
			if (bd != null) {
				bd.setCallback(null);
				if (bd.getBitmap() != null && !bd.getBitmap().isRecycled()) {
					bd.getBitmap().recycle();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void releaseGroup(int activityHashCode) {
		try {
			if (viewsByKey.containsKey(activityHashCode)) {
				List<View> views = viewsByKey.get(activityHashCode);
				for (int i = 0; i < views.size(); i++) {
					this.recycleBackground(views.get(i));
				}
				// Once the key is cleared and removed, a later releaseView for it does nothing.
				views.clear();
				viewsByKey.remove(activityHashCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
