/*
 * A list whose position 0 is always a fixed header row holding a centred progress indicator.
 * Adapter rows therefore start at position 1, and click positions include that offset.
 */
package com.jalvidor.base.thirdpart.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * 带下拉头的 ListView：下拉头是第 0 行，列表内容从第 1 行开始。
 */
public class XListView extends ListView {
    private final View pullView;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FrameLayout header = new FrameLayout(context);
        pullView = new ProgressBar(context);
        header.addView(pullView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Added with no data and not selectable, so taps on the header never count as row clicks.
        addHeaderView(header, null, false);
    }

    /**
     * 显示或隐藏下拉头
     */
    public void setPullEnable(boolean enable) {
        // Only the indicator is hidden; the header row stays in the list, so row positions keep
        // their offset of one.
        pullView.setVisibility(enable ? View.VISIBLE : View.GONE);
    }
}
