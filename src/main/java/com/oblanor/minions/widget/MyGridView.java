/*
 * GridView that measures itself tall enough to show every row at once, for use inside a scrolling
 * parent. The width spec is passed through unchanged. Only the height spec is replaced.
 */
package com.oblanor.minions.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 不能滚动的gridview
 */
public class MyGridView extends GridView {
    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST limit this large lets GridView report the full height of all its rows. The
        // shift by two keeps the size clear of the two top bits that MeasureSpec uses for the
        // mode.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);

    }
}
