/*
 * Builds the User.St command for a given app id and user id and wraps the reply in
 * SelravanApiUserStResponse, which pulls out the st value. Callers set both ids before executing,
 * since getJson reads them when the body is serialized.
 */
package com.selravan.game.sdk.core.api;

import android.net.Uri;

import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.osapi.SelravanApi;
import com.selravan.game.sdk.util.SelravanUtil;

import cz.msebera.android.httpclient.HttpResponse;

import java.io.IOException;

public class SelravanApiUserStRequest extends SelravanApiRequest<SelravanApiUserStResponse> {

    private String userId;
    private String appId;

    public SelravanApiUserStRequest(SelravanApi api) {
        super(api);
        setCommand("User.St");
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Resolves the base URL from the SDK environment in the same way as the base class.
     */
    @Override
    protected Uri.Builder getBaseUri() {
        String url = SelravanUtil.getSelravanApiEndpoint(SelravanSdk.getSettings().getEnvironment());
        return Uri.parse(url).buildUpon();
    }

    @Override
    protected String getJson() {
        // Both ids are read at serialization time, so the values set through the setters before
        // execution are what get sent.
        getApiParameters().put("app_id", appId);
        getApiParameters().put("user_id", userId);
        return super.getJson();
    }

    @Override
    protected SelravanApiUserStResponse getSelravanResponse(HttpResponse response) throws IOException {
        return new SelravanApiUserStResponse(this, response);
    }

    public String getUserId() {
        return userId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
