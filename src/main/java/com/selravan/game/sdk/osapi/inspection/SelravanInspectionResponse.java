/*
 * Reply to an inspection request, read as an entry list. Its constructor is package-private and is
 * called by the request's getSelravanResponse.
 */
package com.selravan.game.sdk.osapi.inspection;

import com.selravan.game.sdk.osapi.SelravanEntryResponse;

import cz.msebera.android.httpclient.HttpResponse;

import java.io.IOException;

public class SelravanInspectionResponse extends SelravanEntryResponse<SelravanInspectionRequest> {

    SelravanInspectionResponse(SelravanInspectionRequest request, HttpResponse httpResponse) throws IOException {
        super(request, httpResponse);
    }
}
