/*
 * Countdown for a verification-code button. While it runs, the primary view shows the remaining
 * seconds and both views are disabled. When it finishes or is cancelled, both views are enabled
 * again and the label reads either "get again" or "get verification code". The secondary view is
 * optional everywhere, but the primary view must be set through the five-argument constructor
 * before any of the view methods run.
 */
package com.oblanor.minions.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 验证码倒计时
 */
public class VerifyCodeTimer extends CountDownTimer {

    private TextView primaryView;
    private TextView secondaryView;
    private Context context;

    /**
     * Sets no views, so this constructor alone does not support the view-updating methods.
     */
    public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public VerifyCodeTimer(long millisInFuture, long countDownInterval, TextView primaryView, TextView secondaryView, Context context) {
        this(millisInFuture, countDownInterval);

        this.primaryView = primaryView;
        this.secondaryView = secondaryView;
        this.context = context;
        // The views are disabled as soon as the timer is built, even before startCountdown is
        // called.
        this.primaryView.setEnabled(false);
        if (secondaryView != null) {
            secondaryView.setEnabled(false);
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 59,400 ms remaining shows "59s".
        primaryView.setText(millisUntilFinished/1000 + "s");
    }

    @Override
    public void onFinish() {
        // The "get again" label marks a finished countdown; cancelCountdown uses the initial "get
        // verification code" label instead.
        primaryView.setText("重新获取");
        primaryView.setEnabled(true);
        if (secondaryView != null) {
            secondaryView.setEnabled(true);
        }
    }

    public void startCountdown() {
        start();
        primaryView.setEnabled(false);
        if (secondaryView != null) {
            secondaryView.setEnabled(false);
        }
    }

    public void cancelCountdown() {
        cancel();
        primaryView.setText("获取验证码");
        primaryView.setEnabled(true);
        if (secondaryView != null) {
            secondaryView.setEnabled(true);
        }
    }

    /**
     * Changes only the enabled state of both views; the countdown and the label are left alone.
     */
    public void setButtonsEnabled(boolean enabled) {
        primaryView.setEnabled(enabled);
        if (secondaryView != null) {
            secondaryView.setEnabled(enabled);
        }
    }
}
