/*
 * Pull-down header for XListView whose visible height is the height of its inflated content
 * layout, which starts at 0. XListView grows that height while dragging and animates it back. It
 * calls setState to switch between the normal hint with the arrow down, the ready hint with the
 * arrow turned up, and a progress bar while loading. The arrow flips through rotate animations
 * that keep their end angle.
 */
package com.oblanor.minions.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblanor.minions.R;

public class XListViewHeader extends LinearLayout {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_LOADING = 2;
    /**
     * The last state applied. setState compares against it to skip repeated states and to choose
     * which arrow animation to run.
     */
    private int state = STATE_NORMAL;

    private LinearLayout contentLayout;

    private ImageView arrowImage;
    private ProgressBar progressBar;
    private TextView hintText;
    private Animation rotateUpAnimation;
    private Animation rotateDownAnimation;
    /**
     * Duration in milliseconds of each arrow flip.
     */
    private final int rotateDuration = 180;

    public XListViewHeader(Context context) {
        super(context);
        initView(context);
    }

    public XListViewHeader(Context context,
                           AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public int getVisiableHeight() {
        return contentLayout.getHeight();
    }

    private void initView(Context context) {
        // The content starts at height 0, so the header is hidden until pulled; bottom gravity
        // aligns the content with this view's bottom edge.
        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT, 0);
        contentLayout = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.xlistview_header, null);
        addView(contentLayout, lp);
        setGravity(Gravity.BOTTOM);

        arrowImage = (ImageView) findViewById(R.id.xlistview_header_arrow);
        hintText = (TextView) findViewById(R.id.xlistview_header_hint_textview);
        progressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);

        // Both rotations pivot on the arrow's centre. The up animation turns it from 0 to -180
        // degrees and the down animation turns it back, and fillAfter keeps the final angle after
        // each one ends.
        rotateUpAnimation = new RotateAnimation(0.0F, -180.0F,
                Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F);
        rotateUpAnimation.setDuration(rotateDuration);
        rotateUpAnimation.setFillAfter(true);
        rotateDownAnimation = new RotateAnimation(-180.0F, 0.0F,
                Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F);
        rotateDownAnimation.setDuration(rotateDuration);
        rotateDownAnimation.setFillAfter(true);
    }

    public void setState(int newState) {
        if (newState == state) {
            return;
        }
        // Loading swaps the arrow for the progress bar; every other state shows the arrow and
        // hides the progress bar.
        if (newState == STATE_LOADING) {
            arrowImage.clearAnimation();
            arrowImage.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            arrowImage.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }
        switch (newState) {
            case STATE_NORMAL:
                // Only a move back from ready turns the arrow down. Leaving loading just clears
                // its animation, so the arrow appears at its unrotated angle.
                if (state == STATE_READY) {
                    arrowImage.startAnimation(rotateDownAnimation);
                }
                if (state == STATE_LOADING) {
                    arrowImage.clearAnimation();
                }
                hintText.setText(R.string.xlistview_header_hint_normal);
                break;
            case STATE_READY:
                if (state != STATE_READY) {
                    arrowImage.clearAnimation();
                    arrowImage.startAnimation(rotateUpAnimation);
                    hintText.setText(R.string.xlistview_header_hint_ready);
                }
                break;
            case STATE_LOADING:
                hintText.setText(R.string.xlistview_header_hint_loading);
                break;
            default:
                break;
        }
        state = newState;
    }

    public void setVisiableHeight(int height) {
        // Negative heights, such as those from a strong upward drag in updateHeaderHeight, are
        // clamped to 0.
        if (height < 0) {
            height = 0;
        }
        LayoutParams lp = (LayoutParams) contentLayout.getLayoutParams();
        lp.height = height;
        contentLayout.setLayoutParams(lp);
    }

}
