/*
 * Builds payment/{guid}/{selector}/{appId}/{paymentId} from four fields set through setters. All
 * four are appended unconditionally, so each must be set before the path is built. No query
 * parameters are added.
 */
package com.selravan.game.sdk.osapi.payment;

import android.net.Uri;

import com.selravan.game.sdk.osapi.SelravanApi;
import com.selravan.game.sdk.osapi.SelravanRequest;

import cz.msebera.android.httpclient.HttpResponse;

import java.io.IOException;

/**
 * payment/{guid}/{selector}/{appId}/{paymentId}: one payment.
 */
public class SelravanPaymentRequest extends SelravanRequest<SelravanPaymentResponse> {

    private String mGuid;
    private String mSelector;
    private String mAppId;
    private String mPaymentId;

    public SelravanPaymentRequest(SelravanApi api) {
        super(api);
    }

    @Override
    protected void buildEndpoint(Uri.Builder requestUri) {
        // The segment order is fixed here. For example, guid g1, selector @self, app 5 and payment
        // p9 give payment/g1/%40self/5/p9, with '@' encoded by appendPath.
        requestUri.appendPath("payment").appendPath(mGuid).appendPath(mSelector).appendPath(mAppId)
                .appendPath(mPaymentId);
    }

    @Override
    protected SelravanPaymentResponse getSelravanResponse(HttpResponse response) throws IOException {
        return new SelravanPaymentResponse(this, response);
    }

    public void setGuid(String guid) {
        mGuid = guid;
    }

    public void setSelector(String selector) {
        mSelector = selector;
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }

    public void setPaymentId(String paymentId) {
        mPaymentId = paymentId;
    }
}
