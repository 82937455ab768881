/*
 * Shows a full-screen WebView with JavaScript on and the app service exposed to pages under the
 * name app. It loads the URL from a WebForm parsed out of the intent.
 */
package com.app.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.api.ApiLocator;
import app.api.ApiRoot;
import com.app.model.form.WebForm;

public class WebActivity extends CoreActivity {
    public static final String JS_INTERFACE = "app";
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(ApiLocator.appService(), JS_INTERFACE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the URL itself, so appService
                // decides which navigations it takes over.
                return ApiLocator.appService().interceptUrl(url);
            }
        });
        setContentView(webView);
        WebForm form = ApiRoot.defaultApi().parseIntentExtra(getIntent());
        // Without a form, nothing is loaded and the page stays blank.
        if (form != null) {
            webView.loadUrl(form.url);
        }
    }
}
