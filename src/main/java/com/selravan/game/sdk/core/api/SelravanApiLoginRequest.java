/*
 * Builds the Login command that exchanges a saved auto-login token for a login reply, as used by
 * SelravanSdkCore.callAutoLoginApiIfNeeded.
 */
package com.selravan.game.sdk.core.api;

import com.selravan.game.sdk.osapi.SelravanApi;

import cz.msebera.android.httpclient.HttpResponse;

import java.io.IOException;

public class SelravanApiLoginRequest extends SelravanApiRequest<SelravanApiLoginResponse> {

    private String mAutoLoginToken;

    public SelravanApiLoginRequest(SelravanApi api, String token) {
        super(api);
        mAutoLoginToken = token;
        setCommand("Login");
    }

    @Override
    protected String getJson() {
        // The token goes in as autologin_token at serialization time, before the base class writes
        // the body.
        getApiParameters().put("autologin_token", mAutoLoginToken);
        return super.getJson();
    }

    @Override
    protected SelravanApiLoginResponse getSelravanResponse(HttpResponse response) throws IOException {
        return new SelravanApiLoginResponse(this, response);
    }
}
