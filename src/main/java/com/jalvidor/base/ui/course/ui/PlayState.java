/*
 * Lists the four states a player can be in.
 */
package com.jalvidor.base.ui.course.ui;

/**
 * 播放状态
 */
public enum PlayState {
    STOP, PREPARING, PLAYING, PAUSE
}
