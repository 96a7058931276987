/*
 * Describes a thumbnail call for the SelravanRequest base class. setAppId supplies the path
 * segment, while setPid and setSize put their values into the shared parameter map. buildEndpoint
 * appends thumbnail/{appId}, and getSelravanResponse wraps the HTTP reply in a
 * SelravanThumbnailResponse.
 */
package com.selravan.game.sdk.osapi.thumbnail;

import android.net.Uri;

import com.selravan.game.sdk.osapi.SelravanApi;
import com.selravan.game.sdk.osapi.SelravanRequest;

import cz.msebera.android.httpclient.HttpResponse;

import java.io.IOException;
import java.util.List;

/**
 * thumbnail/{appId}, with the players' ids (pid, joined by commas) and size as query values.
 */
public class SelravanThumbnailRequest extends SelravanRequest<SelravanThumbnailResponse> {

    private String mAppId;

    public SelravanThumbnailRequest(SelravanApi api) {
        super(api);
    }

    @Override
    protected void buildEndpoint(Uri.Builder requestUri) {
        // mAppId is read only here, so setAppId has to be called before the base class builds the
        // request URI.
        requestUri.appendPath("thumbnail").appendPath(mAppId);
    }

    @Override
    protected SelravanThumbnailResponse getSelravanResponse(HttpResponse response) throws IOException {
        return new SelravanThumbnailResponse(this, response);
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }

    public void setPid(List<String> pid) {
        getParameters().put("pid", pid);
    }

    public void setSize(String size) {
        getParameters().put("size", size);
    }
}
