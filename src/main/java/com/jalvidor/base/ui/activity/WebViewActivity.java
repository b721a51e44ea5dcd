/*
 * Shows a single web page in a full-screen WebView under a title bar. The static start method
 * packs the url and title into the launch intent, and onCreate reads them back, closing the screen
 * when the url is empty. It then builds the views, configures the WebView and loads the page, in
 * that order because initWebSettings and loadUrl both use the view and url set earlier. Back
 * presses walk the page history before leaving, and onDestroy detaches and destroys the WebView.
 */
package com.jalvidor.base.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.jalvidor.base.app.AppInfo;
import com.jalvidor.bk.R;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.ToastUtil;

public class WebViewActivity extends TitlebarActivity {
    private ViewGroup mainLayout;
    private WebView webView;
    private String url;
    private String titleName;//网页title
    ProgressBar progressBar;

    /**
     * 启动WebViewActivity
     * 参数：context--当前context对象;url--网页url;titleName--头部名字
     *
     */

    public static void start(Context context,String url,String titleName){
        // The extra keys "url" and "titleName" must match the ones onCreate reads back.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("titleName", titleName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_layout);
        Intent intent = getIntent();
        if(null != intent){
            this.url = intent.getStringExtra("url");
            this.titleName=intent.getStringExtra("titleName");
        }
        // finish() only marks the activity as finishing, so the steps below still run; loadUrl
        // then skips loading because isFinishing() is already true.
        if(TextUtils.isEmpty(this.url)){
            ToastUtil.showToast(this, getString(R.string.url_not_empty));
            finish();
        }
        setTitle(titleName);
        initViews();
        initWebSettings();
        loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back first steps through pages visited inside the WebView; only when there is no history
        // left does the activity itself close.
        if(webView.canGoBack()){
            webView.goBack();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{
            if(webView != null){
                // The WebView is detached from its parent and stripped of children before
                // destroy(), and any exception during teardown is logged rather than thrown.
                mainLayout.removeAllViews();
                webView.removeAllViews();
                webView.destroy();
            }
        }catch(Exception e){
            FLog.e("AdWebViewAct.java", e, ">>>>>>>>>>> onDestroy() <<<<<<<<<<<<<");
        }
    }

    private void initViews(){
        mainLayout = (ViewGroup) findViewById(R.id.webview_layout_main_layout);
        webView = (WebView) findViewById(R.id.webview_layout_WV);
        webView.setBackgroundColor(0xffe6e6e6);
        progressBar=(ProgressBar) findViewById(R.id.webview_progress);
    }

    @SuppressWarnings("deprecation") @SuppressLint("SetJavaScriptEnabled")
    private void initWebSettings(){
        WebSettings wvSettings = webView.getSettings();
        wvSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 1024 × 1024 × 64 = 67,108,864 bytes, a 64 MiB limit for the application cache kept in
        // the private "cache" directory.
        wvSettings.setAppCacheMaxSize(1024*1024*64);
        wvSettings.setAppCacheEnabled(true);
        wvSettings.setAppCachePath(getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath());
        wvSettings.setDomStorageEnabled(true);
        wvSettings.setDatabaseEnabled(true);
        wvSettings.setDatabasePath(getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());

        // File URLs may load, but script running in them cannot read other files or reach other
        // origins.
        wvSettings.setAllowFileAccess(true);
        wvSettings.setAllowFileAccessFromFileURLs(false);
        wvSettings.setAllowUniversalAccessFromFileURLs(false);
        wvSettings.setUseWideViewPort(true);
        wvSettings.setLoadWithOverviewMode(true); // 设置加载进来的页面自适应手机屏幕

        // CookieSyncManager must be created before getInstance() is called on it; cookies are then
        // synced and accepted for pages in this WebView.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setCookie("AdWebViewAct.java", "ddddadf");

        wvSettings.setBuiltInZoomControls(true);//允许WebView缩放
        wvSettings.setSavePassword(false);

        //WebView默认情况下不允许运行JavaScript.要改变这一限制:
        wvSettings.setLoadsImagesAutomatically(true);
        wvSettings.setJavaScriptEnabled(true);
        wvSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        wvSettings.setSupportZoom(true);

        // Only pages whose url contains this host get the app's own user agent with " Android"
        // appended, and other pages keep the WebView default. This relies on onCreate setting url
        // before this method runs.
        if(url != null && url.contains("app-host.example")) {
            wvSettings.setUserAgentString(AppInfo.getUserAgent()+" Android");
        }
        webView.setWebChromeClient(new ChromeClient(this));
        webView.setWebViewClient(new PageClient());
        // Downloads are not handled inside the page; the link is handed to whatever app answers
        // ACTION_VIEW for it.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                    String contentDisposition, String mimetype,
                    long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        webView.setTag(url);
    }

    public void loadUrl(String url){
        try{
            // The guard skips loading once the activity is finishing, as after an empty url in
            // onCreate, or while the view has not been set.
            if(!isFinishing() && webView != null){
                webView.loadUrl(url);
            }
        }catch(Exception e){
            FLog.e("AdWebViewAct.java",e, "");
        }
    }
}
