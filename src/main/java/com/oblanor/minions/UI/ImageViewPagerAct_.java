/*
 * Binds the gallery activity to its layout. onCreate installs this instance's
 * OnViewChangedNotifier while the parent's onCreate runs, then sets act_image_viewpager. Every
 * setContentView variant fires the notifier, which calls onViewChanged to look up the pager, the
 * counter text and the left icon, wire that icon to close the activity, and then run
 * initViewPager, so pager setup always happens after the views exist.
 */
package com.oblanor.minions.UI;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblanor.minions.R;
import com.oblanor.minions.widget.CustomViewPager;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ImageViewPagerAct_ extends ImageViewPagerAct implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();
    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // Swaps in viewHelper so listeners registered during the parent's onCreate attach to it;
        // the previous notifier is restored right after.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        registerViewChangedListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
        // Setting the layout triggers notifyViewChanged, which leads to onViewChanged and
        // initViewPager.
        setContentView(R.layout.act_image_viewpager);
    }

    private void registerViewChangedListener(android.os.Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view) {
        super.setContentView(view);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The pager and counter lookups are not null-checked; only the IV_left click binding is
        // skipped when that view is absent.
        viewPager = ((CustomViewPager) hasViews.internalFindViewById(R.id.VPE_attachment));
        indexText = ((TextView) hasViews.internalFindViewById(R.id.TV_index));
        {
            View view = hasViews.internalFindViewById(R.id.IV_left);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ImageViewPagerAct_.this.closeActivity();
                    }
                });
            }
        }
        // Runs last because initViewPager uses viewPager and indexText assigned above.
        initViewPager();
    }
}
