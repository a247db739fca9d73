/*
 * Shows a web payment page: the URL comes in the "url" intent extra and every link it follows
 * stays inside this screen. Back steps back through the page history, then closes the screen.
 */
package com.zalnorex.beesdk.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.zalnorex.beesdk.utils.BeeCommonUtils;
import com.zalnorex.beesdk.utils.ResourceUtils;

public class BeeRazerPayWebView extends Activity implements View.OnClickListener {
    private WebView webView;
    private ImageView backButton;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate and setContentView, since window features must be requested
        // before any content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutRes(this, "bee_razer_pay_webview"));
        webView = (WebView) findViewById(ResourceUtils.getIdRes(this, "web_view"));
        backButton = (ImageView) findViewById(ResourceUtils.getIdRes(this, "btn_back"));
        backButton.setOnClickListener(this);

        String url = getIntent().getStringExtra("url");
        // A missing or empty url closes the screen with the pay-fail toast before any WebView
        // setup, so nothing loads.
        if (TextUtils.isEmpty(url)) {
            BeeCommonUtils.showToast(this, getString(ResourceUtils.getStringRes(this, "tip_pay_fail")));
            finish();
            return;
        }
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are enabled for the loaded page and every page it links to.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A WebViewClient has to be set at all: without one, the WebView hands clicked links to
        // another app instead of loading them.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets the WebView load the link itself.
                return false;
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View view) {
        // The on-screen back button closes at once, unlike the system back key, which first walks
        // the page history.
        if (view.getId() == ResourceUtils.getIdRes(this, "btn_back")) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Example: after following two links, back returns through both pages and the third press
        // closes the screen.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Stopped, detached from its parent and only then destroyed, and nulled so
            // onBackPressed sees no WebView.
            webView.stopLoading();
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
