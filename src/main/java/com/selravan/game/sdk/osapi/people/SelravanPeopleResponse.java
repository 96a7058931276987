/*
 * Reply to a people request, read as an entry list. Its constructor is package-private and is
 * called by the request's getSelravanResponse.
 */
package com.selravan.game.sdk.osapi.people;

import com.selravan.game.sdk.osapi.SelravanEntryResponse;

import cz.msebera.android.httpclient.HttpResponse;

import java.io.IOException;

public class SelravanPeopleResponse extends SelravanEntryResponse<SelravanPeopleRequest> {

    SelravanPeopleResponse(SelravanPeopleRequest request, HttpResponse httpResponse) throws IOException {
        super(request, httpResponse);
    }
}
