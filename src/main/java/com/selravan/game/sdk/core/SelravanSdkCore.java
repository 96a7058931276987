/*
 * Keeps the SDK's process-wide OAuth consumer, server config and auto-login result in static
 * fields that later calls read. Start-up runs initializeConsumer to create the signing consumer,
 * initializeEndpoints to fetch Config.Get and store the adult and maintenance flags in the shared
 * SelravanCoreSetting, and initializeUser to attach the user's token and id.
 * callAutoLoginApiIfNeeded sends the Login command at most once per process with a saved token,
 * and getAutoLoginResponse exposes what it got. The config and consumer getters throw
 * SelravanSdkNotInitializedException while their value is still null.
 */
package com.selravan.game.sdk.core;

import android.content.Context;
import android.os.SystemClock;

import com.selravan.game.sdk.auth.entity.LoginResponse;
import com.selravan.game.sdk.auth.entity.UserInfo;
import com.selravan.game.sdk.core.api.SelravanApiConfigGetRequest;
import com.selravan.game.sdk.core.api.SelravanApiConfigGetResponse;
import com.selravan.game.sdk.core.api.SelravanApiLoginRequest;
import com.selravan.game.sdk.core.api.SelravanApiLoginResponse;
import com.selravan.game.sdk.core.api.config.MaintenanceConfig;
import com.selravan.game.sdk.core.api.config.SocialApiEndpointConfig;
import com.selravan.game.sdk.core.api.config.VersionConfig;
import com.selravan.game.sdk.exception.SelravanSdkNotInitializedException;
import com.selravan.game.sdk.oauth.OAuthConsumer;
import com.selravan.game.sdk.oauth.SigningStrategy;
import com.selravan.game.sdk.osapi.SelravanApi;
import com.selravan.game.sdk.util.Log;
import com.selravan.game.sdk.util.SelravanUtil;

import java.io.IOException;

/**
 * Static, process-wide state. Call initializeConsumer before newConsumer, getConsumer or
 * initializeUser, and initializeEndpoints before the config getters; until then those getters
 * throw SelravanSdkNotInitializedException.
 */
public final class SelravanSdkCore {
    /**
     * Created eagerly, so getSettings never returns null and needs no initialization step.
     */
    private static SelravanCoreSetting sSettings = new SelravanCoreSetting();
    private static OAuthConsumer sConsumer;
    private static MaintenanceConfig sMaintenanceConfig;
    private static VersionConfig sVersionConfig;
    private static SocialApiEndpointConfig sSocialApiEndpoints;
    private static LoginResponse sAutoLoginResponse;

    /**
     * Set before the request is made, so a failed or throwing attempt is not repeated for the life
     * of the process.
     */
    private static boolean sAutoLoginAlreadyCalled;

    private SelravanSdkCore() {
    }

    public static OAuthConsumer newConsumer() {
        if (sConsumer == null) {
            throw new SelravanSdkNotInitializedException();
        }

        // The copy carries only the key and secret from the shared consumer; the token set by
        // initializeUser is not passed to it here.
        OAuthConsumer consumer = new OAuthConsumer(sConsumer.getConsumerKey(), sConsumer.getConsumerSecret());
        consumer.setSigningStrategy(new SigningStrategy());

        return consumer;
    }

    public static void initializeConsumer(String consumerKey,
                                          String consumerSecret) {
        sConsumer = new OAuthConsumer(consumerKey, consumerSecret);
        sConsumer.setSigningStrategy(new SigningStrategy());
    }

    public static void initializeUser(UserInfo userinfo) {
        // Reads sConsumer without a null check, so initializeConsumer must have run first.
        sConsumer.setTokenWithSecret(userinfo.getOauthToken(), userinfo.getOauthTokenSecret());
        sSettings.setUserId(userinfo.getUserId());
    }

    public static void initializeEndpoints(Context ctx) throws IOException {

        SelravanApiConfigGetRequest request;
        SelravanApiConfigGetResponse response = null;

        boolean needRetry = false;

        // The first attempt swallows any exception and marks a retry; the second attempt runs once
        // after a one-second pause and lets its exceptions reach the caller.
        try {
            request = new SelravanApiConfigGetRequest(SelravanApi.getBatchApi(), ctx);
            response = request.execute();
        } catch (Exception ex) {
            needRetry = true;
        }

        if (needRetry) {
            try {
                SystemClock.sleep(1000); //sleep for 1 second then retry
            } catch (Exception ignored) {
                //pass thru to retry anyway
            }
            request = new SelravanApiConfigGetRequest(SelravanApi.getBatchApi(), ctx);
            response = request.execute();
        }

        // Here response comes from whichever attempt completed; an error reply ends in
        // SelravanSdkNotInitializedException carrying the server's message, and the stored config
        // and flags are left as they were.
        if (response.isSuccess()) {
            getSettings().setAdult(response.isAdult());
            getSettings().setMaintenance(response.isMaintenance());
            sMaintenanceConfig = response.getMaintenanceConfig();
            sVersionConfig = response.getVersionConfig();

            // The social endpoint config is built with its defaults, not from the response; it is
            // set only after a successful reply, which is what lets getSocialApiEndpoints return
            // instead of throwing.
            sSocialApiEndpoints = new SocialApiEndpointConfig();
        } else {
            throw new SelravanSdkNotInitializedException(response.getErrorMessage());
        }
    }

    public static MaintenanceConfig getMaintenanceConfig() {
        if (sMaintenanceConfig == null) {
            throw new SelravanSdkNotInitializedException();
        }
        return sMaintenanceConfig;
    }

    public static VersionConfig getVersionConfig() {
        if (sVersionConfig == null) {
            throw new SelravanSdkNotInitializedException();
        }
        return sVersionConfig;
    }

    public static SocialApiEndpointConfig getSocialApiEndpoints() {
        if (sSocialApiEndpoints == null) {
            throw new SelravanSdkNotInitializedException();
        }
        return sSocialApiEndpoints;
    }

    public static OAuthConsumer getConsumer() {
        if (sConsumer == null) {
            throw new SelravanSdkNotInitializedException();
        }
        return sConsumer;
    }

    public static SelravanCoreSetting getSettings() {
        return sSettings;
    }

    public static void callAutoLoginApiIfNeeded(Context ctx) {

        if (!sAutoLoginAlreadyCalled) {
            sAutoLoginAlreadyCalled = true;

            try {
                //attempt to login the user with the pre-existing token if it is available
                UserInfo ui = new UserInfo(ctx);
                String token = ui.getAutoLoginToken();

                // With no saved token the stored response is set to null, so getAutoLoginResponse
                // reports that there is nothing to resume.
                if (!SelravanUtil.isEmpty(token)) {
                    SelravanApiLoginRequest loginRequest = new SelravanApiLoginRequest(SelravanApi.getBatchApi(), token);
                    SelravanApiLoginResponse loginResponse = loginRequest.execute();

                    //check if the login worked
                    if (loginResponse.isSuccess()) {
                        sAutoLoginResponse = loginResponse.getLoginResponse();
                        // The response is stored before parseResult runs, so if parseResult
                        // throws, the catch below logs it and the stored object stays in place.
                        sAutoLoginResponse.parseResult();
                    } else {
                        // A rejected token leaves sAutoLoginResponse null, since this branch runs
                        // only on the single first call.
                        Log.d("Autologin failed. Server did not accept the token");
                    }

                } else {
                    sAutoLoginResponse = null;
                }
            } catch (Exception ex) {
                // Any failure, from reading the saved token through parsing, is logged at debug
                // level and swallowed, so start-up carries on without auto-login.
                Log.d("Exception while attempting to autologin: " + ex.getMessage());
            }
        }
    }

    /**
     * Returns null until an auto-login has succeeded, including before callAutoLoginApiIfNeeded
     * has run.
     */
    public static LoginResponse getAutoLoginResponse() {
        return sAutoLoginResponse;
    }

}
