/*
 * Builds the ignore-list path from guid, selector and an optional pid, and passes paging as query
 * values through the shared parameter map. buildEndpoint reads the fields at the moment it runs,
 * so the setters must be called before that.
 */
package com.selravan.game.sdk.osapi.ignorelist;

import android.net.Uri;

import com.selravan.game.sdk.osapi.SelravanApi;
import com.selravan.game.sdk.osapi.SelravanRequest;

import cz.msebera.android.httpclient.HttpResponse;

import java.io.IOException;

/**
 * ignorelist/{guid}/{selector}[/{pid}], with startIndex and count as query values.
 */
public class SelravanIgnorelistRequest extends SelravanRequest<SelravanIgnorelistResponse> {

    private String mGuid;
    private String mSelector;
    private String mPid;

    public SelravanIgnorelistRequest(SelravanApi api) {
        super(api);
    }

    @Override
    protected void buildEndpoint(Uri.Builder requestUri) {
        // appendPath encodes each segment. For example, guid abc and selector @self give
        // ignorelist/abc/%40self.
        requestUri.appendPath("ignorelist").appendPath(mGuid).appendPath(mSelector);
        // Without a pid, the path ends at the selector.
        if (mPid != null) {
            requestUri.appendPath(mPid);
        }
    }

    @Override
    protected SelravanIgnorelistResponse getSelravanResponse(HttpResponse response) throws IOException {
        return new SelravanIgnorelistResponse(this, response);
    }

    public void setGuid(String guid) {
        mGuid = guid;
    }

    public void setSelector(String selector) {
        mSelector = selector;
    }

    public void setPid(String pid) {
        mPid = pid;
    }

    public void setStartIndex(int startIndex) {
        // Stored as an Integer under startIndex in the request's parameter map, with count stored
        // the same way below.
        getParameters().put("startIndex", startIndex);
    }

    public void setCount(int count) {
        getParameters().put("count", count);
    }
}
