/*
 * Drives the video view's once-per-second work on the main looper. It reads and writes the view's
 * fields directly, so it depends on running on the same thread as the view.
 */
package com.jalvidor.base.ui.course.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * ElnVideoView 的每秒更新。
 * <p>1: 播放中把播放位置交给回调并保存在 savedPosition
 * <p>3: 更新当前时间，hideDelay 到时隐藏时间显示
 */
public class ProgressHandler extends Handler {
    private final ElnVideoView view;

    public ProgressHandler(ElnVideoView view) {
        super(Looper.getMainLooper());
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        // The position is read on every tick of either kind, even when it is not used.
        int position = view.videoView.getCurrentPosition();
        if (msg.what == 1) {
            if (view.videoView.isPlaying()) {
                view.savedPosition = position;
                if (view.callback != null) {
                    view.callback.onPositionChanged(position);
                }
            }
        } else if (msg.what == 3) {
            if (!view.seeking) {
                view.updateCurrentTime(position);
            }
            // Counts down one per tick, so a hideDelay of 3 hides the controls on the third tick.
            // Zero or a negative value never hides them.
            if (view.hideDelay > 0 && --view.hideDelay == 0) {
                view.controlContainer.setVisibility(View.GONE);
            }
        }
        // Several paths send the same message; only one of each is kept going.
        if (!hasMessages(msg.what)) {
            // Any message kind handled here reschedules itself, so each loop keeps running until
            // its messages are removed.
            sendEmptyMessageDelayed(msg.what, 1000);
        }
    }
}
