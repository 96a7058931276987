/*
 * Reply to the login call. The base class parses the JSON body first, and the same string is then
 * read again as a LoginResponse, which getLoginResponse returns.
 */
package com.selravan.game.sdk.core.api;

import com.selravan.game.sdk.auth.entity.LoginResponse;

import cz.msebera.android.httpclient.HttpResponse;

import java.io.IOException;

/**
 * Reply to the Login call, also read as a LoginResponse (the same envelope).
 */
public class SelravanApiLoginResponse extends SelravanApiResponse<SelravanApiLoginRequest> {

    private LoginResponse mLoginResponse;

    SelravanApiLoginResponse(SelravanApiLoginRequest request, HttpResponse httpResponse) throws IOException {
        super(request, httpResponse);
    }

    public LoginResponse getLoginResponse() {
        return mLoginResponse;
    }

    @Override
    protected void loadJson(String json) {
        // The base class's parsing is kept first, and the login fields are then read from the same
        // body string.
        super.loadJson(json);
        mLoginResponse = getGson().fromJson(json, LoginResponse.class);
    }
}
