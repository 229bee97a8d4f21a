/*
 * Listener contract that receives playback lifecycle events, with progress reported as an integer
 * percentage.
 */
package com.oblanor.minions.callback;

/**
 * 播放监听器接口
 */
public interface PlaybackListener {
    void onStart();
    void onProgress(int percentage);
    void onPause();
    void onStop();
}
