/*
 * Builds the Config.Get command, adding the app's version code from the given Context to the
 * parameters just before the base class serializes the body, and wraps the reply in
 * SelravanApiConfigGetResponse.
 */
package com.selravan.game.sdk.core.api;

import android.content.Context;

import com.selravan.game.sdk.osapi.SelravanApi;
import com.selravan.game.sdk.util.SelravanUtil;

import cz.msebera.android.httpclient.HttpResponse;

import java.io.IOException;

public class SelravanApiConfigGetRequest extends SelravanApiRequest<SelravanApiConfigGetResponse> {


    private Context mContext;

    public SelravanApiConfigGetRequest(SelravanApi api, Context ctx) {
        super(api);
        mContext = ctx;
        setCommand("Config.Get");
    }

    @Override
    protected String getJson() {
        // Put at serialization time, so repeated calls overwrite the same key rather than adding
        // another.
        getApiParameters().put("versionCode", SelravanUtil.getVersionCode(mContext));
        return super.getJson();
    }

    @Override
    protected SelravanApiConfigGetResponse getSelravanResponse(HttpResponse response) throws IOException {
        return new SelravanApiConfigGetResponse(this, response);
    }
}
