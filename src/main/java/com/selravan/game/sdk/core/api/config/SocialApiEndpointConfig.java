/*
 * Reads the social endpoint URL for the environment in the SelravanSdk settings once, when
 * constructed, and keeps its scheme, host and path. An instance made before the environment
 * changes keeps the old values.
 */
package com.selravan.game.sdk.core.api.config;

import android.net.Uri;

import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.util.SelravanUtil;

/**
 * The social REST endpoint of the configured environment, split into its parts.
 */
public class SocialApiEndpointConfig {
    private String mScheme;
    private String mHost;
    private String mEndpoint;

    public SocialApiEndpointConfig() {
        Uri uri = Uri.parse(SelravanUtil.getSocialEndpoint(SelravanSdk.getSettings().getEnvironment()));
        mScheme = uri.getScheme();
        mHost = uri.getHost();
        // Only the path is kept from the rest of the URL; any port, query or fragment is dropped.
        mEndpoint = uri.getPath();
    }

    public String getEndpoint() {
        return mEndpoint;
    }

    public String getHost() {
        return mHost;
    }

    public String getScheme() {
        return mScheme;
    }
}
