/*
 * ViewPager that can be switched between normal paging and ignoring touches entirely. While the
 * flag is off, it neither intercepts nor consumes touches, so swipes do not change pages.
 */
package com.oblanor.minions.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager{

    /**
     * Defaults to true, so the pager pages normally until setScrollble(false) is called.
     */
    boolean scrollable = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        try{
            if (scrollable) {
                return super.onInterceptTouchEvent(ev);
            }else {
                return false;
            }
        }catch (Exception e){
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollable) {
            return super.onTouchEvent(ev);
        }else {
            return false;
        }
    }

    public void setScrollble(boolean scrollble) {
        scrollable = scrollble;
    }
}
