/*
 * Hides the web page progress bar of the activity reached through the chrome client, and is posted
 * with a delay once loading reaches 100.
 */
package com.alneren.txhAdmin.controllers.base;

import android.view.View;

class HideProgressRunnable implements Runnable {
    final WebViewChromeClient chromeClient;

    HideProgressRunnable(WebViewChromeClient chromeClient) {
        this.chromeClient = chromeClient;
    }

    @Override
    public void run() {
        chromeClient.activity.progressBar.setVisibility(View.GONE);
    }
}
