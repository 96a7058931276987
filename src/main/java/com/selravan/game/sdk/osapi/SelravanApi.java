/*
 * Supplies the HTTP client, OAuth consumer and HTTP request objects that request builders use to
 * reach the social endpoints. The constructor picks the client once per instance. In development
 * mode it builds its own client with a custom SSL socket factory, default hostname verification
 * and one shared timeout; otherwise it takes the SDK's default client. A caller creates a request
 * with newHttpRequest, signs it with signRequest and sends it through getHttpClient. The batch and
 * request subclasses are each kept in a lazily created static field.
 */
package com.selravan.game.sdk.osapi;

import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.core.SelravanSdkCore;
import com.selravan.game.sdk.oauth.OAuthConsumer;

import cz.msebera.android.httpclient.client.config.RequestConfig;
import cz.msebera.android.httpclient.client.methods.HttpDelete;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.client.methods.HttpPut;
import cz.msebera.android.httpclient.client.methods.HttpRequestBase;
import cz.msebera.android.httpclient.conn.ssl.SSLConnectionSocketFactory;
import cz.msebera.android.httpclient.conn.ssl.TrustStrategy;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.HttpClientBuilder;
import cz.msebera.android.httpclient.impl.conn.DefaultSchemePortResolver;
import cz.msebera.android.httpclient.ssl.SSLContexts;

import java.security.InvalidParameterException;
import java.security.KeyManagementException;
import java.security.cert.X509Certificate;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;

/**
 * Provides access to the Social Endpoints
 */
public abstract class SelravanApi {
    /**
     * Filled by the first getBatchApi call and reused by later calls.
     */
    private static SelravanBatchApi sSelravanBatchApi;
    private static SelravanRequestApi sSelravanRequestApi;

    private CloseableHttpClient mCloseableHttpClient;
    /**
     * Each API instance gets its own consumer when it is constructed, and signRequest signs with
     * it.
     */
    private OAuthConsumer mConsumer = SelravanSdkCore.newConsumer();

    protected SelravanApi() {
        // Settings are read only here, so changing development mode later does not affect an
        // instance that already exists.
        initialize();
    }

    /**
     * Returns the shared batch API instance, creating it on first use.
     *
     * @return Batch Request
     */
    public static SelravanBatchApi getBatchApi() {
        if (sSelravanBatchApi == null) sSelravanBatchApi = new SelravanBatchApi();
        return sSelravanBatchApi;
    }

    /**
     * Returns the shared request API instance, creating it on first use.
     *
     * @return Request Request
     */
    public static SelravanRequestApi getRequestApi() {
        if (sSelravanRequestApi == null) sSelravanRequestApi = new SelravanRequestApi();
        return sSelravanRequestApi;
    }

    private void initialize() {
        if (SelravanSdk.getSettings().isDevelopmentMode()) {
            // development mode checks the certificate and host name as release does, with its own timeouts
            try {
                // The strategy returns false for every chain, so the context defers to the default
                // trust managers instead of accepting certificates itself.
                SSLContext sslContext = SSLContexts.custom().loadTrustMaterial(new SandboxTrustStrategy()).build();
                SSLConnectionSocketFactory sslConnectionSocketFactory = new SandboxSSLConnectionSocketFactory(sslContext, SSLConnectionSocketFactory.getDefaultHostnameVerifier());
                // One value serves as the connect timeout, the connection-pool lease timeout and
                // the socket read timeout.
                int timeout = SelravanSdk.CONNECTION_TIMEOUT_MS;
                RequestConfig requestConfig = RequestConfig.custom().setConnectTimeout(timeout).setConnectionRequestTimeout(timeout).setSocketTimeout(timeout).build();

                mCloseableHttpClient = HttpClientBuilder.create().setSSLHostnameVerifier(SSLConnectionSocketFactory.getDefaultHostnameVerifier()).setSchemePortResolver(new DefaultSchemePortResolver()).setSSLSocketFactory(sslConnectionSocketFactory).setDefaultRequestConfig(requestConfig).build();
            } catch (Exception e) {
                // A failed SSL setup escapes the constructor unchecked, so getBatchApi or
                // getRequestApi would throw it as well.
                throw new RuntimeException(e);
            }
        } else {
            mCloseableHttpClient = SelravanSdk.getDefaultHttpClient();
        }
    }

    OAuthConsumer getConsumer() {
        return mConsumer;
    }

    public CloseableHttpClient getHttpClient() {
        return mCloseableHttpClient;
    }

    /**
     * Matching uses Locale.ROOT, so "Get" or "PUT" work whatever the device locale. Any other
     * name, such as "PATCH", throws InvalidParameterException, and a null method throws
     * NullPointerException.
     */
    public HttpRequestBase newHttpRequest(String method, String url) {
        switch (method.toLowerCase(Locale.ROOT)) {
            case "get":
                return new HttpGet(url);
            case "post":
                return new HttpPost(url);
            case "delete":
                return new HttpDelete(url);
            case "put":
                return new HttpPut(url);
            default:
                throw new InvalidParameterException();
        }
    }

    /**
     * Signs the given request in place and rethrows any failure from the consumer wrapped in a
     * RuntimeException.
     */
    public void signRequest(HttpRequestBase request) {
        try {
            mConsumer.sign(request);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private class SandboxTrustStrategy implements TrustStrategy {
        @Override
        public boolean isTrusted(X509Certificate[] certificates, String authType) {
            // false leaves the chain to the default trust managers
            return false;
        }
    }

    /**
     * Hands the context to the parent factory, then reinitializes it. Under JSSE, passing null key
     * managers, trust managers and random selects the platform defaults.
     */
    private static class SandboxSSLConnectionSocketFactory extends SSLConnectionSocketFactory {
        private SSLContext mSSLContext;

        SandboxSSLConnectionSocketFactory(final SSLContext sslContext, final HostnameVerifier hostnameVerifier) throws KeyManagementException {
            super(sslContext, hostnameVerifier);
            mSSLContext = sslContext;
            // init can throw KeyManagementException, which this constructor declares and
            // initialize wraps.
            mSSLContext.init(null, null, null); // the default key and trust managers
        }
    }
}
