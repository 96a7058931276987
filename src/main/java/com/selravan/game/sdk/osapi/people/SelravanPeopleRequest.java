/*
 * Builds people/{guid}/{selector} for the social API, and the reply lists the people under entry.
 * Both fields must be set first.
 */
package com.selravan.game.sdk.osapi.people;

import android.net.Uri;

import com.selravan.game.sdk.osapi.SelravanApi;
import com.selravan.game.sdk.osapi.SelravanRequest;

import cz.msebera.android.httpclient.HttpResponse;

import java.io.IOException;

/**
 * people/{guid}/{selector}: a person (@self) or their friends (@friends).
 */
public class SelravanPeopleRequest extends SelravanRequest<SelravanPeopleResponse> {

    private String mGuid;
    private String mSelector;

    public SelravanPeopleRequest(SelravanApi api) {
        super(api);
    }

    @Override
    protected void buildEndpoint(Uri.Builder requestUri) {
        // For example, guid u1 and selector @friends give people/u1/%40friends. There is no
        // default selector.
        requestUri.appendPath("people").appendPath(mGuid).appendPath(mSelector);
    }

    @Override
    protected SelravanPeopleResponse getSelravanResponse(HttpResponse response) throws IOException {
        return new SelravanPeopleResponse(this, response);
    }

    public void setGuid(String guid) {
        mGuid = guid;
    }

    public void setSelector(String selector) {
        mSelector = selector;
    }
}
