/*
 * Follows sign-in between the example game, SelravanLoginActivity and a test server. Each test
 * starts from a reset server and a relaunched SDK whose configuration and platform endpoints are
 * loaded in setUp. Without a stored token, the game opens the login screen for a result, and that
 * screen opens the platform page. Credentials are posted with TestSupport.signIn, and the redirect
 * returns as a new intent carrying the sealed loginResult. The game's outcome is read from its
 * ExampleGame log tag.
 */
package com.selravan.game.sdk.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.selravan.game.R;
import com.selravan.game.example.ExampleGameActivity;
import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.TestSupport;
import com.selravan.game.sdk.auth.activity.SelravanLoginActivity;
import com.selravan.game.sdk.auth.entity.LoginResponse;
import com.selravan.game.sdk.auth.entity.UserInfo;
import com.selravan.game.sdk.core.SelravanSdkCore;
import com.selravan.game.sdk.core.SelravanSdkCoreTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class SelravanAuthActivityTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStandIn();
        TestSupport.relaunch();
        SelravanSdk.initialize(mContext, R.xml.selravan_game_configuration);
        SelravanSdkCore.initializeEndpoints(mContext);
    }

    /** With no stored token: the game starts the login screen, which opens the platform's page. */
    private ShadowActivity.IntentForResult startWithoutAutologin(ActivityController<ExampleGameActivity> game) {
        // Clearing the token first means callAutoLoginApiIfNeeded finds no session, so the game
        // falls back to the login screen once it is set up.
        new UserInfo(mContext).clearAutoLoginToken();
        SelravanSdkCore.callAutoLoginApiIfNeeded(mContext);
        game.setup();
        ShadowActivity.IntentForResult request = shadowOf(game.get()).getNextStartedActivityForResult();
        assertEquals(SelravanLoginActivity.class.getName(), request.intent.getComponent().getClassName());
        return request;
    }

    @Test
    public void webSignInGivesTheGameItsSession() throws Exception {
        ActivityController<ExampleGameActivity> game = Robolectric.buildActivity(ExampleGameActivity.class);
        ShadowActivity.IntentForResult request = startWithoutAutologin(game);
        ActivityController<SelravanLoginActivity> login = Robolectric.buildActivity(SelravanLoginActivity.class, request.intent).setup();
        // The login screen passes the page to another activity through a plain intent. Its data is
        // the login page, with the app's scheme and appId 90001 as query values.
        String page = shadowOf(login.get()).getNextStartedActivity().getDataString();
        assertEquals("https://sbox-www.selravan.net/login/?prompt=consent&scheme=com.selravan.game&appId=90001", page);

        String redirect = TestSupport.signIn(page, "bram@example.com", "bram-pass-2");
        // The Location header is an intent: URI. Parsing it with URI_INTENT_SCHEME rebuilds the
        // intent that would be delivered, including its loginResult extra.
        login.newIntent(Intent.parseUri(redirect, Intent.URI_INTENT_SCHEME));
        assertEquals(Activity.RESULT_OK, shadowOf(login.get()).getResultCode());
        assertTrue(login.get().isFinishing());
        UserInfo saved = new UserInfo(mContext);
        // The second player signs in as user 1002. The session stored by the login screen is the
        // one the game logs and the SDK settings carry after the result.
        assertEquals("1002", saved.getUserId());

        // The result is delivered by hand with receiveResult, since the caller is not handed the
        // login screen's result in this test.
        shadowOf(game.get()).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals("signed in, session " + saved.getSessionId(), ShadowLog.getLogsForTag("ExampleGame").get(0).msg);
        assertEquals(saved.getSessionId(), SelravanSdkCore.getSettings().getSessionId());
    }

    /** The platform's reply is sealed as on success, but its code is an error: the game is told the sign-in failed. */
    @Test
    public void anErrorReplyFailsTheSignIn() throws Exception {
        ActivityController<ExampleGameActivity> game = Robolectric.buildActivity(ExampleGameActivity.class);
        ShadowActivity.IntentForResult request = startWithoutAutologin(game);
        ActivityController<SelravanLoginActivity> login = Robolectric.buildActivity(SelravanLoginActivity.class, request.intent).setup();

        // The AES key is the first 16 characters of the configured consumer secret, and the same
        // bytes serve as the IV.
        byte[] key = "exubeon6nzblor5n".getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        byte[] sealed = cipher.doFinal("{\"code\":\"error\",\"error_no\":401,\"error_message\":\"Login refused\"}".getBytes(StandardCharsets.UTF_8));
        // The ciphertext is Base64 without padding, which is the form the loginResult extra takes.
        login.newIntent(new Intent().putExtra("loginResult", Base64.getEncoder().withoutPadding().encodeToString(sealed)));
        // An error code sets RESULT_CANCELED and still finishes the screen; the game then logs the
        // error_message from the result.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login.get()).getResultCode());
        assertTrue(login.get().isFinishing());

        shadowOf(game.get()).receiveResult(request.intent, shadowOf(login.get()).getResultCode(), shadowOf(login.get()).getResultIntent());
        assertEquals("sign-in failed: Login refused", ShadowLog.getLogsForTag("ExampleGame").get(0).msg);
    }

    @Test
    public void autologinSkipsTheLoginScreen() throws Exception {
        // A stored session lets autologin succeed before the game starts, so no login screen is
        // requested for a result.
        LoginResponse session = SelravanSdkCoreTest.signInAndStore(mContext);
        SelravanSdkCore.callAutoLoginApiIfNeeded(mContext);
        ExampleGameActivity game = Robolectric.setupActivity(ExampleGameActivity.class);

        assertNull(shadowOf(game).getNextStartedActivityForResult());
        assertEquals(session.getSessionId(), SelravanSdkCore.getSettings().getSessionId());
        assertEquals("signed in automatically, session " + session.getSessionId(),
                ShadowLog.getLogsForTag("ExampleGame").get(0).msg);
    }

    @Test
    public void backOnTheLoginScreenClosesTheGame() throws Exception {
        ActivityController<ExampleGameActivity> game = Robolectric.buildActivity(ExampleGameActivity.class);
        ShadowActivity.IntentForResult request = startWithoutAutologin(game);
        SelravanLoginActivity login = Robolectric.buildActivity(SelravanLoginActivity.class, request.intent).setup().get();

        // A full back press, down then up, cancels the login.
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(login.isFinishing());
        Intent result = shadowOf(login).getResultIntent();
        // The cancel comes back as CANCELLED_LOGIN in the result intent, and the game answers that
        // result by finishing itself.
        assertEquals("CANCELLED_LOGIN", result.getStringExtra("loginErrorMessageFromPortalApp"));

        shadowOf(game.get()).receiveResult(request.intent, shadowOf(login).getResultCode(), result);
        assertTrue(game.get().isFinishing());
    }
}
