/*
 * Feeds WebView page events back into WebViewActivity. Each received page title replaces the
 * toolbar title, and load progress drives the progress bar, which stays visible below 100 and is
 * hidden 300 milliseconds after reaching 100 through HideProgressRunnable.
 */
package com.alneren.txhAdmin.controllers.base;

import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebViewChromeClient extends WebChromeClient {
    final WebViewActivity activity;

    WebViewChromeClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (activity.getSupportActionBar() != null)
            activity.getSupportActionBar().setTitle(title);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        activity.progressBar.setProgress(newProgress);
        if (newProgress != 100)
            activity.progressBar.setVisibility(View.VISIBLE);
        else
            new Handler().postDelayed(new HideProgressRunnable(this), 300);
    }
}
