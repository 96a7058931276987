/*
 * Takes the st string from a successful User.St reply's result map.
 */
package com.selravan.game.sdk.core.api;

import cz.msebera.android.httpclient.HttpResponse;

import java.io.IOException;

public class SelravanApiUserStResponse extends SelravanApiResponse<SelravanApiUserStRequest> {


    private String st;

    SelravanApiUserStResponse(SelravanApiUserStRequest request, HttpResponse httpResponse) throws IOException {
        super(request, httpResponse);
    }

    public String getSt() {
        return st;
    }

    @Override
    protected void loadJson(String json) {
        super.loadJson(json);
        if (isSuccess()) {
            // Read only on success, so st stays null after a failed call; the value is cast
            // directly from the generic map.
            st = (String) getResult().get("st");
        }
    }
}
