/*
 * Shows page load progress on the activity's progress bar. The bar stays visible for any value
 * below 100 and is hidden at exactly 100.
 */
package com.jalvidor.base.ui.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 网页加载进度显示在 WebViewActivity 的进度条上，加载完成后隐藏。
 */
public class ChromeClient extends WebChromeClient {
    private final WebViewActivity activity;

    public ChromeClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        activity.progressBar.setProgress(newProgress);
        activity.progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
    }
}
