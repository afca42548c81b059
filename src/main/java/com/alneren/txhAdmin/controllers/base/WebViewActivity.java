/*
 * Shows a web page in a WebView under a toolbar with a load progress bar. startInstance puts the
 * title and address into intent extras and bindParam reads them back. An app link whose host is
 * wap can replace the address with its query when that query is an http or https URL. onCreate
 * then sets the layout, binds views, applies the default title, installs the chrome and URL
 * clients and loads the address; later page titles and progress come back through
 * WebViewChromeClient.
 */
package com.alneren.txhAdmin.controllers.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alneren.txhAdmin.R;

public class WebViewActivity extends UUBaseActivity {
    String defaultTitle;
    String url;

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.webView)
    WebView webView;

    @Bind(R.id.progress_bar)
    ProgressBar progressBar;

    public static void startInstance(Context context, String defaultTitle, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("defaultTitle", defaultTitle);
        // The address uses the extra key wap, the same key bindParam reads.
        intent.putExtra("wap", url);
        context.startActivity(intent);
    }

    @Override
    protected void bindParam(Bundle bundle) {
        if (getIntent().hasExtra("wap")) {
            url = getIntent().getStringExtra("wap");
        }

        if (getIntent().hasExtra("defaultTitle")) {
            defaultTitle = getIntent().getStringExtra("defaultTitle");
        }

        //处理应用内链接url
        Uri data = getIntent().getData();
        // A link with host wap carries the page address as its whole query string, which overrides
        // the extra only when it passes isWebUrl.
        if (data != null && data.getHost().equals("wap")) {
            String query = data.getQuery();
            if (isWebUrl(query))
                url = query;
        }
    }

    /**
     * True only for a non-null value whose parsed scheme is http or https in any letter case;
     * anything else, including a relative path, gives false.
     */
    private static boolean isWebUrl(String value) {
        if (value == null)
            return false;
        String scheme = Uri.parse(value).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // Fills toolbar, webView and progressBar, and every following line depends on them.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        //Set default title.
        if (getSupportActionBar() != null && defaultTitle != null)
            getSupportActionBar().setTitle(defaultTitle);

        // The clients are installed before the first load so that its progress and title reach the
        // toolbar and progress bar.
        initWebView();
        webView.loadUrl(url);
    }

    private void initWebView() {
        //Set web view.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");

        WebViewChromeClient webChromeClient = new WebViewChromeClient(this);
        webView.setWebChromeClient(webChromeClient);
        UrlLoadingClient urlClient = new UrlLoadingClient(this);
        webView.setWebViewClient(urlClient);
    }

    /**
     * Replaces the current address and loads it in the same view, which keeps history, so back
     * returns to the previous page.
     */
    public void loadUrl(String url) {
        this.url = url;
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the WebView has history, back goes to the previous page; only at the first page
        // does the base class see the key and apply press-to-exit or finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
