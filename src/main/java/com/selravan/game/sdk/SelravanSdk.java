package com.selravan.game.sdk;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.selravan.game.sdk.core.SelravanSdkCore;
import com.selravan.game.sdk.exception.SelravanSdkInitializationException;
import com.selravan.game.sdk.exception.SelravanSdkNotInitializedException;
import com.selravan.game.sdk.util.Log;

import cz.msebera.android.httpclient.client.config.RequestConfig;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.HttpClientBuilder;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Front-end API for the overall SDK.
 * Use this class to initialize the SDK, and get core instances.
 */
public class SelravanSdk {

    /**
     * Connection timeout on HTTP connection.
     */
    public static final int CONNECTION_TIMEOUT_MS = 30000;

    /** Config key on selravan_game_configuration.xml. */
    private static final String CONFIG_KEY_CONSUMERKEY = "consumerKey";

    /** Config key in selravan_game_configuration.xml. */
    private static final String CONFIG_KEY_CONSUMERSECRET = "consumerSecret";

    /**
     * Created on first use by getDefaultHttpClient unless setDefaultHttpClient supplied a client
     * earlier.
     */
    private static CloseableHttpClient sDefaultCloseableHttpClient;

    /**
     * Set only by initialize and null until then; getSettings throws while it is null.
     */
    private static SelravanSdkSetting sSettings;

    /**
     * Gets default HTTP client for this SDK.
     * Default timeout is set by CONNECTION_TIMEOUT_MS.
     *
     * @return Default HTTP client instance.
     */
    public static CloseableHttpClient getDefaultHttpClient() {
        // Built only when nothing is set, so a client passed to setDefaultHttpClient is kept.
        if (sDefaultCloseableHttpClient == null) {
            // The same 30000 ms limit applies to connecting, to leasing a pooled connection and to
            // waiting for socket data.
            RequestConfig config = RequestConfig.custom()
                .setConnectTimeout(CONNECTION_TIMEOUT_MS)
                .setConnectionRequestTimeout(CONNECTION_TIMEOUT_MS)
                .setSocketTimeout(CONNECTION_TIMEOUT_MS).build();

            sDefaultCloseableHttpClient = HttpClientBuilder.create()
                .setDefaultRequestConfig(config)
                .build();
        }
        return sDefaultCloseableHttpClient;
    }

    /**
     * Gets configuration values on the SDK.
     *
     * @return Instance to get various values on the game.
     */
    public static SelravanSdkSetting getSettings() {
        if (sSettings == null) {
            throw new SelravanSdkNotInitializedException();
        }
        return sSettings;
    }

    /**
     * Initializes the SDK. Must be called before using the SDK.
     * @param context Must be non-null.
     */
    public static void initialize(Context context, int resourceId) {
        XmlResourceParser parser = context.getResources().getXml(resourceId);
        Map<String, String> map;

        try {
            // Any parse failure, IOException included, is rethrown as
            // SelravanSdkInitializationException.
            map = parseXml(parser);
        } catch (Exception e) {
            throw new SelravanSdkInitializationException(e);
        }

        // Stored before the consumer checks below, so if they throw, getSettings still returns
        // these settings. If the constructor throws, the previous value stays.
        sSettings = new SelravanSdkSetting(map);

        String consumerKey = map.get(CONFIG_KEY_CONSUMERKEY);
        if (consumerKey == null) {
            throw new SelravanSdkInitializationException(
                    CONFIG_KEY_CONSUMERKEY + " is not found in selravan_game_configuration.xml.");
        }

        String consumerSecret = map.get(CONFIG_KEY_CONSUMERSECRET);
        if (consumerSecret == null) {
            throw new SelravanSdkInitializationException(
                    CONFIG_KEY_CONSUMERSECRET + " is not found in selravan_game_configuration.xml.");
        }

        // Reached only when both consumerKey and consumerSecret are present.
        SelravanSdkCore.initializeConsumer(consumerKey, consumerSecret);

        // Ensures a client exists after initialization without replacing one the caller set.
        if (sDefaultCloseableHttpClient == null) {
            getDefaultHttpClient();
        }
    }

    /**
     * Flattens the file into name/value pairs. Each child of the root element gives its tag name
     * as the key and its text as the value, so <config><appId>42</appId></config> yields appId ->
     * "42". A repeated tag overwrites the earlier value. An element with no text adds no key.
     */
    private static Map<String, String> parseXml(XmlResourceParser parser)
            throws XmlPullParserException, IOException {
        Map<String, String> ret = new HashMap<>();
        int eventType = parser.getEventType();
        String key = "";
        // START_DOCUMENT resets this to 0, which puts the root element at depth 1 and its children
        // at 2.
        int depth = -1;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_DOCUMENT) {
                depth = 0;
            } else if (eventType == XmlPullParser.START_TAG) {
                depth++;
                if (depth == 2) {
                    key = parser.getName();
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                depth--;
            } else if (eventType == XmlPullParser.TEXT) {
                // Text inside deeper elements is stored under the nearest depth-2 tag name and
                // overwrites its value.
                ret.put(key, parser.getText());
                Log.d("config: " + key + " -> " + parser.getText());
            }
            eventType = parser.next();
        }

        return ret;
    }

    /**
     * Sets HTTP client instance used by the SDK.
     * Note that HTTP client with timeout settings will be created by the SDK by default.
     *
     * @param closeableHttpClient Must be non-null; otherwise InvalidParameterException is thrown.
     */
    public static void setDefaultHttpClient(CloseableHttpClient closeableHttpClient) {
        // Null is rejected. The given client replaces any existing one, including one the SDK
        // built.
        if (closeableHttpClient == null) {
            throw new InvalidParameterException();
        }
        sDefaultCloseableHttpClient = closeableHttpClient;
    }
}
