/*
 * Callback contract through which a single text message is handed to a listener.
 */
package com.oblanor.minions.callback;

/**
 * 消息处理接口
 */
public interface MessageCallback {
    void onMessage(String message);
}
