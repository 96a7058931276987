/*
 * Reply to a payment request, read as an entry list. Its constructor is package-private and is
 * called by the request's getSelravanResponse.
 */
package com.selravan.game.sdk.osapi.payment;

import com.selravan.game.sdk.osapi.SelravanEntryResponse;

import cz.msebera.android.httpclient.HttpResponse;

import java.io.IOException;

public class SelravanPaymentResponse extends SelravanEntryResponse<SelravanPaymentRequest> {

    SelravanPaymentResponse(SelravanPaymentRequest request, HttpResponse httpResponse) throws IOException {
        super(request, httpResponse);
    }
}
