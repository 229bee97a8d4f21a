/*
 * Subclass of BannerActivity that uses the androidannotations view notifier to bind the close
 * image and the web view from R.layout.act_image. onCreate installs its notifier around
 * super.onCreate, where the parent registers on EventBus, then sets the content view. Each
 * setContentView overload fires onViewChanged, which assigns both fields, makes the close image
 * call close and then runs loadBanner, so the page loads only once the web view is found.
 */
package com.oblanor.minions.UI;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.oblanor.minions.R;
import com.oblanor.minions.widget.CustomWebView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BannerActivity_ extends BannerActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        registerListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.act_image);
    }

    private void registerListener(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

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
        imageView = ((ImageView) hasViews.internalFindViewById(R.id.IV_close));
        webView = ((CustomWebView) hasViews.internalFindViewById(R.id.CWV_webview));
        // A layout without the close image gets no close handler; loadBanner still runs.
        if (imageView != null) {
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    close();
                }

            }
            );
        }
        loadBanner();
    }

}
