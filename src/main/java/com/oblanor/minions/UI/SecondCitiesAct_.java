/*
 * Binds this screen's views and back button once its layout is set, using the AndroidAnnotations
 * notifier. onCreate makes the activity's own notifier current and registers the activity with it.
 * It then runs the parent onCreate, restores the previous notifier and sets the layout. Each
 * setContentView overload calls through and then fires the notifier, which calls onViewChanged to
 * look up the views, attach the back handler and call setupTitle.
 */
package com.oblanor.minions.UI;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.oblanor.minions.R;
import com.oblanor.minions.widget.EditTextWithDel;
import com.oblanor.minions.widget.MyLetterListView;

public final class SecondCitiesAct_ extends SecondCitiesAct
    implements org.androidannotations.api.view.HasViews, org.androidannotations
    .api.view.OnViewChangedListener {

    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ =
            new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in before registration so the listener lands on this activity's
        // notifier and not on whichever one was current. The old one is put back after
        // super.onCreate so code outside this activity keeps its notifier.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier =
                org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        registerViewListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(
                previousNotifier);
        // The layout is set after the notifier is restored, and the overrides below fire
        // onViewChanged from it.
        setContentView(R.layout.act_second_city);
    }

    private void registerViewListener(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view,
            ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        titleView = (TextView) hasViews.internalFindViewById(R.id.tv_title);
        listView = (ListView) hasViews.internalFindViewById(R.id.list_view);
        searchListView = (ListView) hasViews.internalFindViewById(R.id.search_result);
        searchEdit = (EditTextWithDel) hasViews.internalFindViewById(R.id.et_search);
        emptyView = (TextView) hasViews.internalFindViewById(R.id.tv_noresult);
        letterListView = (MyLetterListView) hasViews.internalFindViewById(R.id.MyLetterListView01);
        // The back button is optional in the layout; without it no click handler is attached.
        View view_ivLeft = hasViews.internalFindViewById(R.id.iv_left);
        if (view_ivLeft != null) {
            view_ivLeft.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SecondCitiesAct_.this.handleBack();
                }
            });
        }
        // Runs only after every field above is assigned, so setupTitle can use them.
        setupTitle();
    }
}
