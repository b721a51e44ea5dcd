/*
 * Checks the web page screen as a caller would launch it. The tests confirm the title, the loaded
 * URL, the user agent for the app's host, the progress bar, in-place link loading, downloads, back
 * navigation, teardown, and an empty URL.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.jalvidor.base.app.AppInfo;
import com.jalvidor.bk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * Launches through the static start on a real caller and builds the screen from the captured
     * intent, so the extras are exactly what start writes.
     */
    private ActivityController<WebViewActivity> start(String url, String titleName) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewActivity.start(caller, url, titleName);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup();
    }

    @Test
    public void showsTitleLoadsUrlAndFollowsProgress() {
        String url = "https://app-host.example/course/1";
        WebViewActivity activity = start(url, "Course").get();
        WebView webView = activity.findViewById(R.id.webview_layout_WV);
        ShadowWebView shadow = shadowOf(webView);

        assertEquals("Course", activity.titlebarView.getText().toString());
        assertEquals(url, shadow.getLastLoadedUrl());
        // Pages on the app's host get the same user agent as the first video header.
        assertEquals(AppInfo.getUserAgent() + " Android", webView.getSettings().getUserAgentString());

        shadow.getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(40, activity.progressBar.getProgress());
        // Below 100 the bar shows the value; at 100 it is hidden.
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        shadow.getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, activity.progressBar.getVisibility());

        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "https://app-host.example/next"));
        assertEquals("https://app-host.example/next", shadow.getLastLoadedUrl());

        // A download is expected to leave the page and open an ACTION_VIEW intent for the file
        // URL.
        shadow.getDownloadListener().onDownloadStart("https://files.example/a.pdf", "", "", "application/pdf", 1);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://files.example/a.pdf", view.getDataString());
    }

    @Test
    public void backStepsThroughHistoryThenCloses() {
        ActivityController<WebViewActivity> controller = start("https://other.example/", "Other");
        WebViewActivity activity = controller.get();
        WebView webView = activity.findViewById(R.id.webview_layout_WV);
        // A page on another host must not receive the app's user agent.
        assertFalse((AppInfo.getUserAgent() + " Android").equals(webView.getSettings().getUserAgentString()));

        shadowOf(webView).setCanGoBack(true);
        // While the page has history, back steps within it and the screen stays open.
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        shadowOf(webView).setCanGoBack(false);
        // With no history left, back closes the screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        controller.destroy();
        // Destroying the screen is expected to destroy the web view and detach it from its parent.
        assertTrue(shadowOf(webView).wasDestroyCalled());
        assertNull(webView.getParent());
    }

    @Test
    public void emptyUrlShowsToastClosesAndLoadsNothing() {
        // An empty URL is rejected before loading: a toast appears, the screen finishes and
        // nothing is loaded.
        WebViewActivity activity = start("", "Empty").get();
        WebView webView = activity.findViewById(R.id.webview_layout_WV);

        assertEquals(activity.getString(R.string.url_not_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(webView).getLastLoadedUrl());
    }
}
