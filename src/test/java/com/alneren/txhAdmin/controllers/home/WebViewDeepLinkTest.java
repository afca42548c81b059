package com.alneren.txhAdmin.controllers.home;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.alneren.txhAdmin.AppTestBase;
import com.alneren.txhAdmin.R;
import com.alneren.txhAdmin.controllers.base.WebViewActivity;
import com.alneren.txhAdmin.controllers.main.MainTabActivity;
import com.alneren.txhAdmin.utils.SystemUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The in-app web page, opened from the running app by a txhadmin://wap link. Robolectric's web view
 * keeps no history of its own, so each page it is asked to load is pushed as a real one would.
 */
public class WebViewDeepLinkTest extends AppTestBase {
    /**
     * The address the link's query names; the activity must load it exactly as given.
     */
    private static final String PAGE = "http://localhost:18080/media/placeholder.jpg";

    private WebViewActivity openLink(String link) throws Exception {
        saveLogin();
        MainTabActivity main = start(MainTabActivity.class, new Intent(app, MainTabActivity.class));
        SystemUtil.openUrl(main, link);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(link, intent.getDataString());
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(WebViewActivity.class.getName(), target.activityInfo.name);
        // Robolectric only records the started intent, so a copy aimed at the resolved class is
        // started explicitly.
        return start(WebViewActivity.class, new Intent(intent).setClass(app, WebViewActivity.class));
    }

    private static boolean back(WebViewActivity page) {
        // Only the down event's result is returned; the up event completes the press.
        boolean down = page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return down;
    }

    @Test
    public void linkLoadsItsQueryAndBackWalksThePageHistoryFirst() throws Exception {
        WebViewActivity page = openLink("txhadmin://wap?" + PAGE);
        WebView webView = (WebView) page.findViewById(R.id.webView);
        ShadowWebView web = shadowOf(webView);
        assertEquals(PAGE, web.getLastLoadedUrl());
        web.pushEntryToHistory(PAGE);

        // a link followed inside the page stays in this web view
        String next = "http://localhost:18080/media/next.jpg";
        // Returning true means the client handled the link itself, here by loading it in the same
        // view.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, next));
        assertEquals(next, web.getLastLoadedUrl());
        web.pushEntryToHistory(next);
        assertTrue(webView.canGoBack());

        // With two history entries, Back goes back one page inside the view and the activity stays
        // open.
        assertTrue(back(page));
        assertEquals(1, web.getGoBackInvocations());
        assertEquals(PAGE, webView.getUrl());
        assertFalse(page.isFinishing());

        assertFalse(webView.canGoBack());
        // With no history left, Back finishes the activity and does not call goBack again.
        back(page);
        assertEquals(1, web.getGoBackInvocations());
        assertTrue(page.isFinishing());
    }

    @Test
    public void linkWhoseQueryIsNoWebAddressLoadsNothing() throws Exception {
        // A file: address after wap? is not loaded, so the web view's last loaded URL stays null.
        WebViewActivity page = openLink("txhadmin://wap?file:///data/data/com.alneren.txhAdmin/shared_prefs/x.xml");
        assertNull(shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
