/*
 * Serves pages to a fragment pager from a caller-supplied list of WebFragment instances: each
 * position maps to the list element at that index, and the page count is the list size. The list
 * is held by reference, not copied.
 */
package com.oblanor.minions.UI.Adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.oblanor.minions.UI.WebFragment;

import java.util.ArrayList;

public class CustomFragmentAdapter extends FragmentStatePagerAdapter {

	private ArrayList<WebFragment> fragments;

	public CustomFragmentAdapter(FragmentManager fm,
			ArrayList<WebFragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// An absent list or a position past its end yields null instead of throwing; with 3
		// fragments, position 3 returns null.
		if (fragments != null && fragments.size() > position) {
			return fragments.get(position);
		}
		return null;
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages.
		if (fragments != null) {
			return fragments.size();
		}
		return 0;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	/**
	 * Returning null without calling super means no page state is written out for this adapter.
	 */
	@Override
	public Parcelable saveState() {
		return null;
	}

}
