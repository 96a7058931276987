/*
 * Base for activities that show an SDK web page in a WebView and end when the page navigates to a
 * selravan-scheme URL. Subclasses supply the URL, the event to report to and the mapping from the
 * result query to parameters. onCreate only inflates the layout and reports onCreate, so a
 * subclass must call startBrowser itself after super.onCreate. startBrowser enables JavaScript,
 * installs the client and, when a session exists, sets a session cookie before loading. The client
 * turns a selravan URL's host into onComplete, onCancel or onError and finishes the activity.
 */
package com.selravan.game.sdk.app;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selravan.game.R;
import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.SelravanSdkSetting;
import com.selravan.game.sdk.core.SelravanCoreSetting;
import com.selravan.game.sdk.core.SelravanSdkCore;
import com.selravan.game.sdk.event.SelravanEventBase;
import com.selravan.game.sdk.util.Constants;
import com.selravan.game.sdk.util.SelravanUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the SDK's web pages. A page ends its flow by navigating to selravan://complete,
 * selravan://cancel or selravan://error, whose query is reported to the page's event.
 */
public abstract class SelravanWebViewActivity extends Activity {

    private static final String RESULT_SCHEME = "selravan";

    /**
     * Assigned in onCreate from the layout and null before then, so getWebView and startBrowser
     * work only after super.onCreate.
     */
    private WebView mWebView;

    /**
     * @return The event to report to, or null for none.
     */
    protected abstract SelravanEventBase getEventInstance();

    /**
     * Turns the query of the result URL into the parameters reported to the event.
     */
    protected abstract Map<String, Object> getParameters(Map<String, Object> parameters);

    protected abstract String getUrl();

    protected WebView getWebView() {
        return mWebView;
    }

    /**
     * Overridable so a subclass can add behaviour; a replacement that does not extend
     * SelravanWebViewClient loses the result-URL handling and the finish.
     */
    protected WebViewClient newWebViewClient() {
        return new SelravanWebViewClient();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selravan_webview);
        mWebView = findViewById(R.id.selravan_webview);

        SelravanEventBase event = getEventInstance();
        if (event != null) {
            event.onCreate();
        }
    }

    @Override
    protected void onDestroy() {
        SelravanEventBase event = getEventInstance();
        if (event != null) {
            event.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Loads getUrl(), handing the signed-in session to the page as a cookie on the menu domain.
     */
    protected void startBrowser() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(newWebViewClient());

        // The cookie is set only when a session id exists; without one, the page loads with no
        // session cookie.
        String sessionId = SelravanSdkCore.getSettings().getSessionId();
        if (!SelravanUtil.isEmpty(sessionId)) {
            SelravanSdkSetting settings = SelravanSdk.getSettings();
            // The cookie URL is built by formatting COOKIE_URL with the menu domain, which depends
            // on both the environment and the adult flag.
            String domain = SelravanUtil.getMenuDomain(settings.getEnvironment(), settings.isAdult());
            CookieManager.getInstance().setCookie(String.format(Constants.MenuUrl.COOKIE_URL, domain),
                    SelravanCoreSetting.NUTAKUID_COOKIE_KEY + "=" + sessionId);
        }
        // Loading comes after the cookie is set, so the first request can already carry it.
        mWebView.loadUrl(getUrl());
    }

    public class SelravanWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            SelravanEventBase event = getEventInstance();
            if (event != null) {
                // A load error is only reported; the activity stays open.
                event.onError(new Exception(description));
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            // Any other scheme returns false, and the WebView then loads the URL as usual.
            if (!RESULT_SCHEME.equals(uri.getScheme())) {
                return false;
            }

            // getQueryParameter returns the first value for a name, so a name repeated in the
            // query keeps only its first value.
            Map<String, Object> query = new HashMap<>();
            for (String name : uri.getQueryParameterNames()) {
                query.put(name, uri.getQueryParameter(name));
            }
            Map<String, Object> parameters = getParameters(query);

            SelravanEventBase event = getEventInstance();
            if (event != null) {
                // A host other than complete, cancel or error reports nothing, but the activity is
                // still finished below.
                if ("complete".equals(uri.getHost())) {
                    event.onComplete(parameters);
                } else if ("cancel".equals(uri.getHost())) {
                    event.onCancel(parameters);
                } else if ("error".equals(uri.getHost())) {
                    event.onError(parameters);
                }
            }
            // Every selravan URL finishes the activity, even with no event, and returning true
            // stops the WebView from trying to load it.
            finish();
            return true;
        }
    }
}
