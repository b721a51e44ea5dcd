/*
 * Draws a horizontal volume bar whose bright left part is proportional to volume over the maximum,
 * with the rest drawn dim.
 */
package com.jalvidor.base.ui.course.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 音量条：已达到的音量为亮色，其余为暗色。
 */
public class VolumeView extends View {
    private final Paint paint = new Paint();
    private int maxVolume = 1;
    private int volume = 0;

    public VolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxVolume(int maxVolume) {
        // Clamped to at least 1 so the division in onDraw never divides by zero.
        this.maxVolume = Math.max(maxVolume, 1);
        invalidate();
    }

    public void setVolume(int volume) {
        this.volume = volume;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Width 300, volume 5 and maximum 15 give a bright part 100 px wide.
        float level = getWidth() * volume / (float) maxVolume;
        paint.setColor(0x66ffffff);
        canvas.drawRect(level, 0, getWidth(), getHeight(), paint);
        paint.setColor(0xffffffff);
        canvas.drawRect(0, 0, level, getHeight(), paint);
    }
}
