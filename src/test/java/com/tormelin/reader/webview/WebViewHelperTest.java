package com.tormelin.reader.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tormelin.reader.activity.SimpleBrowserActivity;
import com.tormelin.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A link opens the browser page, which loads it; ndaction links inside the page run in the app. */
public class WebViewHelperTest extends AppTestCase {

    @Test
    public void browserLoadsThePageAndRunsNdactionLinks() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        String page = "http://127.0.0.1/help.html";
        WebViewHelper.openUrl(from, page);
        Intent intent = nextStarted(from);
        assertEquals(SimpleBrowserActivity.class.getName(), intent.getComponent().getClassName());

        SimpleBrowserActivity browser = launch(SimpleBrowserActivity.class, intent);
        WebView webView = browser.findViewById(com.jr.cdxs.stories.R.id.webview);
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(webView, "ndaction:tobookshelf()"));
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://127.0.0.1/next.html"));
    }
}
