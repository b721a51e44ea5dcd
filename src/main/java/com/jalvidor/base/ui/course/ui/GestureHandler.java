/*
 * Turns drags on the video view into seek and volume changes. A drag counts from its first touch
 * point, so each step passes the total travel as a fraction of the screen.
 */
package com.jalvidor.base.ui.course.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.jalvidor.lib.util.EnvironmentUtils;

/**
 * ElnVideoView 的手势：左右拖动调整播放位置，上下拖动调整音量。
 */
public class GestureHandler extends GestureDetector.SimpleOnGestureListener {
    private final ElnVideoView view;

    public GestureHandler(ElnVideoView view) {
        this.view = view;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // The view takes the whole gesture, so its ACTION_UP reaches endGesture.
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // The first event can be null, and then the drag is ignored.
        if (e1 == null) {
            return false;
        }
        if (view.isHorizontalScroll(e1.getX(), e1.getY(), e2.getX(), e2.getY())) {
            view.controlContainer.setVisibility(View.VISIBLE);
            // The fraction is signed and measured from the start point. On a 1080 px wide screen,
            // a 270 px drag right gives 0.25.
            view.adjustSeekPosition((e2.getX() - e1.getX()) / EnvironmentUtils.getScreenWidth());
        } else if (view.isVerticalScroll(e1.getX(), e1.getY(), e2.getX(), e2.getY())) {
            // Up is louder.
            view.adjustVolume((e1.getY() - e2.getY()) / EnvironmentUtils.getScreenHeight());
        }
        return true;
    }
}
