/*
 * A vertical, centered overlay with a spinner, an image and a message, built in code. Each show
 * method sets the visibility of all three children and the overlay itself, so calls can come in
 * any order. Only showErrorWithAction sets a click listener, and the other two show methods remove
 * it.
 */
package com.oblanor.minions.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Covers the page while it loads (a spinner) or after it failed (a message, optionally with an
 * image, where a click runs the given action). Builds its children in code.
 */
public class LoadingView extends LinearLayout {
    private ProgressBar progressBar;
    private ImageView imageView;
    private TextView messageView;

    public LoadingView(Context context) {
        super(context);
        init(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        imageView = new ImageView(context);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        // Converts 10 dp to pixels; at density 3 that is 30 px on each side.
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        messageView.setPadding(padding, padding, padding, padding);
        // The order of the addView calls stacks the spinner above the image, and the image above
        // the message.
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void showLoading() {
        // Drops any listener left by showErrorWithAction, so a click on the spinner does not run
        // the retry action.
        setOnClickListener(null);
        progressBar.setVisibility(VISIBLE);
        imageView.setVisibility(GONE);
        messageView.setText("加载中...");
        messageView.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    public void showError(String msg) {
        setOnClickListener(null);
        progressBar.setVisibility(GONE);
        imageView.setVisibility(GONE);
        messageView.setText(msg);
        messageView.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    public void showErrorWithAction(String msg, int drawableId, OnClickListener listener) {
        progressBar.setVisibility(GONE);
        // The image keeps this drawable after later calls; showLoading and showError only hide it.
        imageView.setImageResource(drawableId);
        imageView.setVisibility(VISIBLE);
        messageView.setText(msg);
        messageView.setVisibility(VISIBLE);
        // The listener is set on the whole overlay, so a click anywhere on it runs the action, not
        // only a click on the image.
        setOnClickListener(listener);
        setVisibility(VISIBLE);
    }

    public void hide() {
        // GONE frees the layout space, and the children keep their state for the next show call.
        setVisibility(GONE);
    }
}
