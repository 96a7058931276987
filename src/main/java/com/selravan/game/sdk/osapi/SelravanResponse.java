package com.selravan.game.sdk.osapi;

import com.google.gson.Gson;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.StatusLine;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.IOException;

/**
 * Reply to a SelravanRequest. The body is read in the constructor and handed to loadJson when it
 * is not empty; the status is known by then, so loadJson may call isSuccess.
 */
public abstract class SelravanResponse<T extends SelravanRequest<?>> {

    private final T mRequest;
    private final int mStatusCode;
    private final String mReasonPhrase;

    public SelravanResponse(T request, HttpResponse httpResponse) throws IOException {
        mRequest = request;
        StatusLine statusLine = httpResponse.getStatusLine();
        mStatusCode = statusLine.getStatusCode();
        mReasonPhrase = statusLine.getReasonPhrase();
        String body = httpResponse.getEntity() == null ? "" : EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
        if (!body.isEmpty()) {
            loadJson(body);
        }
    }

    public String getErrorMessage() {
        return isSuccess() ? null : mReasonPhrase;
    }

    protected Gson getGson() {
        return mRequest.getGson();
    }

    public boolean isSuccess() {
        return mStatusCode >= 200 && mStatusCode < 300;
    }

    protected abstract void loadJson(String json);
}
