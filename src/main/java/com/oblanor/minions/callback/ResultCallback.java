package com.oblanor.minions.callback;

/**
 * 回调接口
 */
public interface ResultCallback {
    /**
     * Receives the outcome as a plain string.
     */
    void onResult(String result);
}
