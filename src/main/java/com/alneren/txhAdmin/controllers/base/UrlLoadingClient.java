/*
 * Keeps link navigation inside the activity's WebView by loading each requested URL there and
 * returning true, so no other handler takes it.
 */
package com.alneren.txhAdmin.controllers.base;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class UrlLoadingClient extends WebViewClient {
    final WebViewActivity activity;

    UrlLoadingClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        activity.webView.loadUrl(url);
        return true;
    }
}
