/*
 * Subclass of AmapSearchAct that uses the androidannotations view notifier to bind its views from
 * R.layout.act_amap_search and to wire the back button. Setting the content view fires
 * onViewChanged, which assigns every view field and then calls initTitle, so the parent's whole
 * setup runs only after the views are found. It also sends updateLocateView through
 * UiThreadExecutor so the redraw runs on the main thread.
 */
package com.oblanor.minions.UI;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblanor.minions.R;
import com.oblanor.minions.widget.EditTextWithDel;
import com.oblanor.minions.widget.XListView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AmapSearchAct_ extends AmapSearchAct
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static registration adds this activity to whichever notifier is current. This
        // notifier is therefore installed around registerListener and super.onCreate, and the
        // previous one is restored before the content view is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        registerListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.act_amap_search);
    }

    private void registerListener(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Each setContentView overload notifies after the layout is in place, so onViewChanged can
     * find the views.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        notifier.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        locateLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.locate));
        historyLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.LL_history));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        historyList = ((ListView) hasViews.internalFindViewById(R.id.XLV_history));
        searchResultList = ((XListView) hasViews.internalFindViewById(R.id.search_result));
        searchInput = ((EditTextWithDel) hasViews.internalFindViewById(R.id.et_search));
        noResultView = ((TextView) hasViews.internalFindViewById(R.id.tv_noresult));
        currentLocationView = ((TextView) hasViews.internalFindViewById(R.id.TV_current_location));
        locateHintView = ((TextView) hasViews.internalFindViewById(R.id.locateHint));
        cityView = ((TextView) hasViews.internalFindViewById(R.id.lng_city));
        {
            // A layout without the back view just gets no back handler instead of failing.
            View view = hasViews.internalFindViewById(R.id.iv_left);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        back();
                    }

                }
                );
            }
        }
        // Runs last because setupViews uses all the fields assigned above.
        initTitle();
    }

    @Override
    void updateLocateView() {
        // Posts the parent's redraw to the UI thread with an empty id and no delay, whichever
        // thread calls it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AmapSearchAct_.super.updateLocateView();
            }
        }
        , 0L);
    }

}
