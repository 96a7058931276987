/*
 * Loads the page named by the "URL" intent extra in the inherited web view and shows a progress
 * view while a page loads. onCreate stores the extra and configures the view, and onResume calls
 * startBrowser when the address is non-null and non-empty. No event instance or parameters are
 * supplied; both hooks return null.
 */
package com.selravan.game.sdk.app;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selravan.game.R;
import com.selravan.game.sdk.event.SelravanEventBase;

import java.util.Map;

/**
 * Activity displaying the web page given by the "URL" intent extra.
 */
public class SelravanGenericWebViewActivity extends SelravanWebViewActivity {

    private View mProgressBar;

    private String mUrl = "";

    /**
     * Sets the web view to lay the page out at its viewport width and zoom out so the whole page
     * fits on screen.
     */
    private void prepareWebView() {
        // webview view UI prepare
        mProgressBar = findViewById(R.id.selravan_webview_progress);
        getWebView().getSettings().setUseWideViewPort(true); // Set view port
        getWebView().getSettings().setLoadWithOverviewMode(true); // Enable overview
    }

    @Override
    protected SelravanEventBase getEventInstance() {
        return null;
    }

    @Override
    protected Map<String, Object> getParameters(Map<String, Object> parameters) {
        return null;
    }

    @Override
    protected String getUrl() {
        return mUrl;
    }

    @Override
    protected WebViewClient newWebViewClient() {
        return new SelravanGenericWebViewClient();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getStringExtra returns null when the extra is missing, so mUrl can become null here;
        // onResume checks for that.
        mUrl = getIntent().getStringExtra("URL");
        prepareWebView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first.
        if (mUrl != null && !mUrl.equals("")) {
            startBrowser();
        }
    }

    /**
     * Inner class, so the callbacks can reach mProgressBar. Beyond the progress bar it defers
     * everything to SelravanWebViewClient.
     */
    public class SelravanGenericWebViewClient extends SelravanWebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            // Hides the progress view before the superclass handles the finished page;
            // onPageStarted shows it again for each new load.
            mProgressBar.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mProgressBar.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
