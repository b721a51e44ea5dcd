/*
 * Keeps link navigation inside the same web view by loading the target URL itself and returning
 * true, so the platform never hands the link elsewhere.
 */
package com.jalvidor.base.ui.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页中的链接在同一个 WebView 中打开。
 */
public class PageClient extends WebViewClient {

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
