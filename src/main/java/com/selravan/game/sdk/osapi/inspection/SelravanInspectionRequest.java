/*
 * Builds inspection/{appId}/{textId} from two fields that must be set before the path is built; no
 * query parameters are added.
 */
package com.selravan.game.sdk.osapi.inspection;

import android.net.Uri;

import com.selravan.game.sdk.osapi.SelravanApi;
import com.selravan.game.sdk.osapi.SelravanRequest;

import cz.msebera.android.httpclient.HttpResponse;

import java.io.IOException;

/**
 * inspection/{appId}/{textId}: the inspection state of a text.
 */
public class SelravanInspectionRequest extends SelravanRequest<SelravanInspectionResponse> {

    private String mTextId;
    private String mAppId;

    public SelravanInspectionRequest(SelravanApi api) {
        super(api);
    }

    @Override
    protected void buildEndpoint(Uri.Builder requestUri) {
        // The app id comes before the text id in the path, the reverse of the field order. For
        // example, app 12 and text 34 give inspection/12/34.
        requestUri.appendPath("inspection").appendPath(mAppId).appendPath(mTextId);
    }

    @Override
    protected SelravanInspectionResponse getSelravanResponse(HttpResponse response) throws IOException {
        return new SelravanInspectionResponse(this, response);
    }

    public void setTextId(String textId) {
        mTextId = textId;
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }
}
