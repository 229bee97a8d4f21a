package com.oblanor.minions.callback;

/**
 * 回调接口
 */
public interface ResultCallback {
    /**
     * Receives the eventId of the tapped menu item.
     */
    void onResult(String eventId);
}
