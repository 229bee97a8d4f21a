/*
 * WebView that reports, on every scroll, whether the page is at its top edge. The constructors
 * pass straight through to WebView. The only added behavior is the single optional listener
 * notified from onScrollChanged.
 */
package com.oblanor.minions.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Webview
 */
public class CustomWebView extends WebView {
    /**
     * Only one listener is kept, so a later set replaces the earlier one. Passing null stops
     * notifications.
     */
    private ScrollListener scrollListener;

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
    }

    public CustomWebView(Context context) {
        super(context);
    }

    /**
     * Notified on every scroll whether the page is scrolled to the top.
     */
    public interface ScrollListener {
        public void onScrollTopChanged(boolean isTop);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The callback fires on every scroll change, not only when the top state flips, so the
        // listener sees repeated true or false values. It is true exactly when the new vertical
        // offset t is 0.
        if (scrollListener != null) {
            scrollListener.onScrollTopChanged(t == 0);
        }
    }

    public void setWebScrollTopListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    };
}
