package com.app.activity;

import android.os.Bundle;
import android.webkit.WebView;

import app.api.ApiRoot;
import com.app.model.form.WebForm;

public class WebActivity extends CoreActivity {
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        WebForm form = ApiRoot.defaultApi().parseIntentExtra(getIntent());
        if (form != null) {
            webView.loadUrl(form.url);
        }
    }
}
