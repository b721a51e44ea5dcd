/*
 * Lets the screen that holds the video view report the play type and receive state, position,
 * duration, buffering, reset, completion, error and retry events.
 */
package com.jalvidor.base.ui.course.ui;

/**
 * 持有 ElnVideoView 的页面接收播放器的状态和进度。
 */
public interface VideoViewCallback {

    /**
     * @return 播放类型，1:在线播放，2:播放本地
     */
    int getPlayType();

    void onStateChanged(PlayState state);

    void onPositionChanged(int position);

    void onDurationChanged(int duration);

    void onBufferedPositionChanged(int position);

    void onReset(String url, int position, int duration);

    void onPlayCompleted(String url);

    void onPlayError(String url, int what, int extra);

    void onRetry();
}
