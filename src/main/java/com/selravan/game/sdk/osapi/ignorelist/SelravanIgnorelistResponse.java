/*
 * Reply to an ignore-list request, read as an entry list. Its constructor is package-private and
 * is called by the request's getSelravanResponse.
 */
package com.selravan.game.sdk.osapi.ignorelist;

import com.selravan.game.sdk.osapi.SelravanEntryResponse;

import cz.msebera.android.httpclient.HttpResponse;

import java.io.IOException;

public class SelravanIgnorelistResponse extends SelravanEntryResponse<SelravanIgnorelistRequest> {

    SelravanIgnorelistResponse(SelravanIgnorelistRequest request, HttpResponse httpResponse) throws IOException {
        super(request, httpResponse);
    }
}
