/*
 * Base activity that puts a coloured title bar above whatever layout is set by resource id. The
 * bar follows later title changes. The class also offers one reusable progress dialog and keyboard
 * hiding.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 带标题栏的页面：标题栏在页面内容之上，显示 setTitle 设置的标题。
 */
public class TitlebarActivity extends Activity {
    protected TextView titlebarView;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs right after the base onCreate, so subclasses read their launch extras before they
        // set any layout.
        onResolveIntent(getIntent());
    }

    /**
     * 读取启动参数，在 onCreate 中调用
     */
    protected void onResolveIntent(Intent intent) {
    }

    @Override
    public void setContentView(int layoutResID) {
        // Only the resource-id overload is wrapped; content set through the other setContentView
        // overloads gets no title bar.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titlebarView = new TextView(this);
        titlebarView.setGravity(Gravity.CENTER);
        titlebarView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titlebarView.setTextColor(0xffffffff);
        titlebarView.setBackgroundColor(0xff1e88e5);
        // Converts 12 dp to pixels, so a density of 2.0 gives 24 px on every side.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        titlebarView.setPadding(padding, padding, padding, padding);
        titlebarView.setText(getTitle());
        root.addView(titlebarView);
        getLayoutInflater().inflate(layoutResID, root, true);
        super.setContentView(root);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // The title can change before setContentView has created the bar, and in that case only
        // the window title is updated.
        if (titlebarView != null) {
            titlebarView.setText(title);
        }
    }

    @SuppressWarnings("deprecation")
    public void showProgress(String message) {
        // One dialog is created lazily and reused, so repeated calls only change its message.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The view must be attached to a window, because its window token identifies the input to
     * close.
     */
    public void closeInputMethod(View view) {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
