/*
 * Base class for typed social API calls: a subclass adds the endpoint path and parses the
 * response, while this class holds the HTTP method and a parameter map. execute builds the URI
 * from the configured scheme, host and base path, then appends the subclass endpoint. For GET and
 * DELETE it puts the parameters in the query string; for POST and PUT it sends them as a JSON
 * body. It then signs the request and sends it through the API's client. executeAsync runs the
 * same call off the main thread and reports the result to a listener.
 */
package com.selravan.game.sdk.osapi;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selravan.game.sdk.core.SelravanSdkCore;
import com.selravan.game.sdk.util.Log;
import com.selravan.game.sdk.util.SelravanUtil;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.methods.HttpEntityEnclosingRequestBase;
import cz.msebera.android.httpclient.client.methods.HttpRequestBase;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SelravanRequest<T extends SelravanResponse<?>> {

    /**
     * The naming policy turns field names such as startIndex into start_index for objects; getJson
     * writes map keys unchanged.
     */
    private final Gson mGson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
    private SelravanApi mApi;
    private String mMethod = "GET";
    /**
     * Keys are used exactly as given, as query names or JSON property names. Because this is a
     * HashMap, the order of query parameters is not fixed.
     */
    private Map<String, Object> mParameters = new HashMap<>();

    public SelravanRequest(SelravanApi api) {
        mApi = api;
    }

    protected abstract void buildEndpoint(Uri.Builder requestUri);

    public T execute() throws IOException {
        Uri.Builder uri = getBaseUri();
        // The subclass appends its path after the base path, and this must happen before any query
        // parameters are added.
        buildEndpoint(uri);

        // GET and DELETE carry their parameters in the query string
        if (mMethod.equalsIgnoreCase("get") || mMethod.equalsIgnoreCase("delete")) {
            // Null values are skipped. Lists are joined with commas, so ["a","b"] under key pid
            // gives pid=a,b, and an empty list is left out. Other Iterables are appended even when
            // empty, and any other value uses toString.
            for (Map.Entry<String, Object> entry : mParameters.entrySet())
                if (entry.getValue() != null)
                    if (entry.getValue() instanceof List) {
                        if (!((List) entry.getValue()).isEmpty())
                            uri.appendQueryParameter(entry.getKey(), SelravanUtil.join((Iterable<String>) entry.getValue(), ","));
                    } else if (entry.getValue() instanceof Iterable)
                        uri.appendQueryParameter(entry.getKey(), SelravanUtil.join((Iterable<String>) entry.getValue(), ","));
                    else
                        uri.appendQueryParameter(entry.getKey(), entry.getValue().toString());
        }

        // For POST and PUT the URL has no query string; the parameters travel only in the JSON
        // body.
        String url = uri.build().toString();
        Log.d(mMethod + ":" + url);
        HttpRequestBase request = mApi.newHttpRequest(mMethod, url);
        // Only the POST and PUT types from newHttpRequest carry an entity, so their body is
        // attached before signing.
        if (request instanceof HttpEntityEnclosingRequestBase)
            preparePostOrPutRequest((HttpEntityEnclosingRequestBase) request);

        // Signing comes before header logging, so the log includes the headers that signing added,
        // with the Authorization value masked.
        signRequest(request);

        Header[] headers = request.getAllHeaders();
        for (Header header : headers)
            Log.d(" " + header.getName() + " -> " + ("Authorization".equalsIgnoreCase(header.getName()) ? "***" : header.getValue()));

        // This is a blocking network call; on Android it must not run on the main thread.
        HttpResponse httpResponse = mApi.getHttpClient().execute(request);
        return getSelravanResponse(httpResponse);
    }

    @SuppressLint("StaticFieldLeak")
    public void executeAsync(final SelravanRequestEventListener<T> callback) {
        // AsyncTask is started on the main thread here, so executeAsync can be called from any
        // thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                new AsyncTask<Void, Void, T>() {
                    @Override
                    protected T doInBackground(Void... params) {
                        // onSuccess and onError run on the worker thread, while onComplete runs
                        // afterwards on the main thread.
                        T selravanResponse = null;
                        try {
                            selravanResponse = SelravanRequest.this.execute();
                            // If getSelravanResponse returns null, the NullPointerException raised
                            // here goes to onException like any other failure.
                            if (selravanResponse.isSuccess()) {
                                callback.onSuccess(selravanResponse);
                            } else {
                                callback.onError(selravanResponse);
                            }
                        } catch (Exception e) {
                            // When the listener returns false, the exception is rethrown on the
                            // worker thread and onComplete is skipped; when it returns true,
                            // onComplete receives null.
                            if (!callback.onException(e)) throw new RuntimeException(e);
                            selravanResponse = null;
                        }
                        return selravanResponse;
                    }

                    @Override
                    protected void onCancelled() {
                        super.onCancelled();
                    }

                    @Override
                    protected void onPostExecute(T result) {
                        callback.onComplete(result);
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected void onProgressUpdate(Void... values) {
                        super.onProgressUpdate(values);
                    }
                }.execute();
            }
        });
    }

    SelravanApi getApi() {
        return mApi;
    }

    protected Uri.Builder getBaseUri() {
        Uri.Builder builder = new Uri.Builder();
        // The endpoint configuration is read on every call, so changing it affects requests built
        // afterwards.
        builder.scheme(SelravanSdkCore.getSocialApiEndpoints().getScheme());
        builder.authority(SelravanSdkCore.getSocialApiEndpoints().getHost());
        builder.path(SelravanSdkCore.getSocialApiEndpoints().getEndpoint());
        return builder;
    }

    protected Gson getGson() {
        return mGson;
    }

    protected String getJson() {
        return mGson.toJson(mParameters);
    }

    protected abstract T getSelravanResponse(HttpResponse response) throws IOException;

    protected Map<String, Object> getParameters() {
        return mParameters;
    }

    protected void preparePostOrPutRequest(HttpEntityEnclosingRequestBase request) {
        String json = getJson();
        Log.d("post json: " + json);
        // The constructor sets a text/plain type, and setContentType then replaces it with
        // application/json without a charset parameter. The bytes are still encoded as UTF-8.
        StringEntity entity = new StringEntity(json, "UTF8");
        entity.setContentType("application/json");
        request.setEntity(entity);
    }

    public void setMethod(String method) {
        // Only null is rejected here; an unsupported name fails later, when execute calls
        // newHttpRequest.
        if (method == null) throw new InvalidParameterException();
        mMethod = method;
    }

    protected void signRequest(HttpRequestBase request) {
        mApi.signRequest(request);
    }
}
