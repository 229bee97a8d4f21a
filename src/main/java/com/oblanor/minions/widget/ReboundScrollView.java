/*
 * ScrollView that lets its first child be dragged past the top or bottom edge and then animates it
 * back on release. onLayout records the child's resting bounds, and dispatchTouchEvent offsets the
 * child from those bounds while a drag continues past an edge. On lift or cancel, the child is
 * restored to those bounds. Every event is still passed on to the normal ScrollView handling
 * afterwards.
 */
package com.oblanor.minions.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class ReboundScrollView extends ScrollView {

    private View contentView;
    private float downY;
    /**
     * These are the child's resting bounds, refreshed on every layout. Drag offsets and the
     * snap-back on release are both measured from this rectangle.
     */
    private Rect originalRect = new Rect();

    private boolean atTop = false;
    private boolean atBottom = false;
    private boolean moved = false;

    public ReboundScrollView(Context context) {
        super(context);
    }

    public ReboundScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (contentView == null) {
            // Without a child there is nothing to offset, so the view behaves as a plain
            // ScrollView.
            return super.dispatchTouchEvent(ev);
        }


        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:

                atTop= isAtTop();
                atBottom = isAtBottom();;
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The edge flags come from ACTION_DOWN or a later re-check. If neither edge
                // applies, the start point is moved to the current position instead, so the offset
                // only counts distance dragged after an edge is reached.
                if( atTop || atBottom || (atBottom && atTop)) {
                    int dy = (int)(ev.getY()-downY);
                    if ((atTop && dy >0) || (atBottom && dy<0) || (atBottom && atTop)) {
                        // The child moves half the finger distance. For example, a 100 px pull
                        // down from the top shifts it 50 px. A pull toward the edge the view is
                        // not at moves nothing, unless both flags are set.
                        int offset = (int)(0.5f * (dy));
                        contentView.layout(originalRect.left,originalRect.top+offset,originalRect.right,originalRect.bottom+offset);
                        moved = true;
                    }
                }else {
                    downY = ev.getY();
                    atTop = isAtTop();
                    atBottom = isAtBottom();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (moved) {
                    // The animation starts at the dragged top and ends at the original top. The
                    // layout call below puts the real bounds back at once, so the animation
                    // supplies the visible 300 ms return. The flags are then cleared for the next
                    // gesture.
                    TranslateAnimation anim = new TranslateAnimation(0,0,contentView.getTop(),originalRect.top);
                    anim.setDuration(300);
                    contentView.startAnimation(anim);
                    contentView.layout(originalRect.left,originalRect.top,originalRect.right,originalRect.bottom);
                    atTop = false;
                    atBottom = false;
                    moved = false;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public boolean isAtTop(){
        // This is true at scroll offset 0, and also whenever the child's height is less than the
        // viewport height plus the current scroll.
        return getScrollY() == 0 || contentView.getHeight() < getHeight() + getScrollY();
    }

    private boolean isAtBottom(){
        return contentView.getHeight() <= getHeight() + getScrollY();
    }

    @Override
    protected void onFinishInflate() {
        if (getChildCount() > 0) {
            // Only the first child is tracked. With no children, contentView stays null and touch
            // handling is never changed.
            contentView = getChildAt(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            if (contentView == null) {
                return;
            }
            // This runs after the base layout, so the rectangle holds the position ScrollView
            // itself assigned. It is what a drag is offset from and what release returns to.
            originalRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
    }

}
