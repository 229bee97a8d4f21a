/*
 * SwipeRefreshLayout with two changes. The pull-to-refresh check can be delegated to a callback,
 * and clearly horizontal drags are left to children instead of being taken for a refresh. The
 * position from ACTION_DOWN is stored in lastX and compared on each ACTION_MOVE to decide whether
 * to intercept.
 */
package com.oblanor.minions.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * swiperefresh
 */
public class MultiSwipeRefreshLayout extends SwipeRefreshLayout {

    private CanScrollUpCallback canScrollUpCallback;
    /**
     * This is set only by the two-argument constructor. A layout built with the one-argument
     * constructor keeps 0 here, so its horizontal threshold is just 60.
     */
    private int touchSlop;
    private float lastX;

    public MultiSwipeRefreshLayout(Context context) {
        super(context);
    }

    public MultiSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 设置可以移动的时候调用 实现下拉刷新
     *
     * @param canScrollUpCallback canScrollUpCallback
     */
    public void setCanChildScrollUpCallback(CanScrollUpCallback canScrollUpCallback) {
        this.canScrollUpCallback = canScrollUpCallback;
    }

    public interface CanScrollUpCallback {
        public boolean canScrollUp();
    }

    @Override
    public boolean canChildScrollUp() {
        // When a callback is set, its answer replaces the base check. If it returns true, the
        // child counts as able to scroll up and pulling down does not start a refresh.
        if (canScrollUpCallback != null) {
            return canScrollUpCallback.canScrollUp();
        }
        return super.canChildScrollUp();
    }


    /**
     * 一多源 监听左滑动
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = event.getX();
                // The threshold is touchSlop plus 60 px. With a touch slop of 8 it is 68, so a 70
                // px sideways drift since ACTION_DOWN returns false and lets a child handle the
                // horizontal swipe. Smaller drifts fall through to the normal refresh
                // interception.
                if (Math.abs(curX - lastX) > touchSlop + 60) {
                    return false;
                }
                break;

            default:
                break;
        }

        return super.onInterceptTouchEvent(event);
    }
}
