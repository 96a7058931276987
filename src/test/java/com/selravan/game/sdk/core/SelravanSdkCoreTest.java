/*
 * Checks SelravanSdkCore against a test server: loading the platform configuration, autologin from
 * a stored token, the user st request, and the HTTP client picked for a release configuration.
 * setUp resets the server and the SDK's static state, then initializes from the shipped
 * configuration, so each test starts as a fresh launch. The auth tests reuse signInAndStore to
 * leave a session for user 1001, which autologin then finds.
 */
package com.selravan.game.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.selravan.game.R;
import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.SelravanSdkTest;
import com.selravan.game.sdk.TestSupport;
import com.selravan.game.sdk.auth.entity.LoginResponse;
import com.selravan.game.sdk.auth.entity.UserInfo;
import com.selravan.game.sdk.core.api.SelravanApiUserStRequest;
import com.selravan.game.sdk.core.api.SelravanApiUserStResponse;
import com.selravan.game.sdk.exception.SelravanSdkNotInitializedException;
import com.selravan.game.sdk.osapi.SelravanApi;
import com.selravan.game.sdk.osapi.SelravanBatchApi;
import com.selravan.game.sdk.util.EncryptorUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SelravanSdkCoreTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStandIn();
        TestSupport.relaunch();
        SelravanSdk.initialize(mContext, R.xml.selravan_game_configuration);
    }

    /** Signs a player in on the stand-in's page and stores the session as the login screen does. */
    public static LoginResponse signInAndStore(Context context) throws Exception {
        String redirect = TestSupport.signIn("https://sbox-www.selravan.com/login/?scheme=com.selravan.game&appId=90001",
                "aria@example.com", "aria-pass-1");
        // The reply is decrypted with the first 16 characters of the configured consumer secret,
        // the same key the auth test uses to seal its error reply.
        String sealed = Intent.parseUri(redirect, Intent.URI_INTENT_SCHEME).getStringExtra("loginResult");
        LoginResponse response = new Gson().fromJson(EncryptorUtil.decrypt(sealed, "exubeon6nzblor5n"), LoginResponse.class);
        response.parseResult();
        new UserInfo(context).saveUserInfo(response);
        return response;
    }

    @Test
    public void initializeEndpointsTakesTheConfigOfThePlatform() throws Exception {
        // One state change sets adult, maintenance and version 7 together. A single
        // initializeEndpoints call must carry all three into the SDK, along with the social API
        // host and path.
        TestSupport.setStandInState("{\"is_adult\":1,\"maintenance\":{\"is_maintenance\":1},\"version\":{\"code\":7}}");
        SelravanSdkCore.initializeEndpoints(mContext);

        assertTrue(SelravanSdkCore.getSettings().isAdult());
        assertTrue(SelravanSdkCore.getSettings().isMaintenance());
        assertEquals("Example Game is under maintenance. Please come back later.",
                SelravanSdkCore.getMaintenanceConfig().getMessage());
        assertEquals(7, SelravanSdkCore.getVersionConfig().getCode());
        assertEquals("sbox-osapi.selravan.com", SelravanSdkCore.getSocialApiEndpoints().getHost());
        assertEquals("/social_android/rest/", SelravanSdkCore.getSocialApiEndpoints().getEndpoint());
    }

    @Test
    public void initializeEndpointsThrowsTheMessageOfAnErrorReply() throws Exception {
        // Reinitializing with a different consumerSecret makes the server reject the signature,
        // and its error text becomes the exception message.
        SelravanSdk.initialize(TestSupport.configuration(SelravanSdkTest.configWith("consumerSecret", "wrxmm6psmteh9al7vpa5ypfw")), 0);
        try {
            SelravanSdkCore.initializeEndpoints(mContext);
            fail();
        } catch (SelravanSdkNotInitializedException e) {
            assertEquals("Invalid OAuth signature.", e.getMessage());
        }
    }

    @Test
    public void autologinUsesTheStoredToken() throws Exception {
        LoginResponse session = signInAndStore(mContext);
        // The autologin response reuses the stored session id and token secret and belongs to user
        // 1001.
        SelravanSdkCore.callAutoLoginApiIfNeeded(mContext);

        LoginResponse auto = SelravanSdkCore.getAutoLoginResponse();
        assertEquals(session.getSessionId(), auto.getSessionId());
        assertEquals("1001", auto.getUserId());
        assertEquals(session.getOauthTokenSecret(), auto.getOauthTokenSecret());

        // relaunch lets autologin run again. With the token cleared, it finds no session and
        // leaves no response.
        TestSupport.relaunch();
        new UserInfo(mContext).clearAutoLoginToken();
        SelravanSdkCore.callAutoLoginApiIfNeeded(mContext);
        assertNull(SelravanSdkCore.getAutoLoginResponse());
    }

    @Test
    public void userStGivesANewStForAKnownPlayer() throws Exception {
        SelravanApiUserStRequest request = new SelravanApiUserStRequest(SelravanApi.getBatchApi());
        request.setAppId("90001");
        request.setUserId("1001");
        SelravanApiUserStResponse first = request.execute();
        assertTrue(first.isSuccess());
        // Each execute asks the server anew, and two calls for the same user return different st
        // values.
        assertNotEquals(first.getSt(), request.execute().getSt());

        // The same request object is reused with an unknown user: the reply is a failure carrying
        // the server's message and no st.
        request.setUserId("9999");
        SelravanApiUserStResponse unknown = request.execute();
        assertFalse(unknown.isSuccess());
        assertEquals("Unknown user: 9999", unknown.getErrorMessage());
        assertNull(unknown.getSt());
    }

    /** Without an environment the game is in release: the default client, which verifies the certificate. */
    @Test
    public void releaseUsesTheDefaultClient() throws Exception {
        // configWith(null, null) writes every key with its shipped value and no environment
        // element, so the settings are not in development mode.
        SelravanSdk.initialize(TestSupport.configuration(SelravanSdkTest.configWith(null, null)), 0);
        SelravanBatchApi api = new SelravanBatchApi();
        assertFalse(SelravanSdk.getSettings().isDevelopmentMode());
        // Identity comparison: a batch API built under this configuration holds the very client
        // that SelravanSdk.getDefaultHttpClient returns.
        assertTrue(api.getHttpClient() == SelravanSdk.getDefaultHttpClient());

        SelravanApiUserStRequest request = new SelravanApiUserStRequest(api);
        request.setAppId("90001");
        request.setUserId("1002");
        // A non-empty st shows the default client completes a request to the test server.
        assertTrue(request.execute().getSt().length() > 0);
    }
}
