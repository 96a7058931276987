/*
 * Drives the SDK and the example game end to end in one Robolectric test. The splash activity
 * configures the SDK and starts the main activity, and the game then asks for sign-in.
 * TestSupport.signIn plays the login page's browser step with the first player in stubs/data.json,
 * and the test feeds the redirect and the activity result back by hand. It then waits for the
 * game's person log line and prints every line under the game's tag. Each step's outcome is
 * printed to standard output.
 */
package com.selravan.game.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.selravan.game.sdk.TestSupport;
import com.selravan.game.sdk.app.SelravanSplashActivity;
import com.selravan.game.sdk.auth.activity.SelravanLoginActivity;
import com.selravan.game.sdk.auth.entity.UserInfo;
import com.selravan.game.sdk.core.SelravanSdkCore;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The README's start command: plays the host around the SDK and the example game, as Android and
 * a browser would, against the platform's stand-in, and prints each step.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        TestSupport.resetStandIn();
        ActivityController<SelravanSplashActivity> splash = Robolectric.buildActivity(SelravanSplashActivity.class).setup();
        // The splash does its work on a background task and calls finish itself only after
        // starting the main activity, so the test polls until then.
        TestSupport.await(() -> splash.get().isFinishing());
        System.out.println("config: version " + SelravanSdkCore.getVersionConfig().getCode()
                + ", maintenance " + SelravanSdkCore.getSettings().isMaintenance()
                + ", adult " + SelravanSdkCore.getSettings().isAdult());

        // Robolectric records started activities instead of launching them, so the test builds the
        // main activity by hand from the recorded intent.
        Intent main = shadowOf(splash.get()).getNextStartedActivity();
        System.out.println("activity started: " + main.getComponent().getClassName());
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class, main).setup().get();

        ShadowActivity.IntentForResult login = shadowOf(game).getNextStartedActivityForResult();
        System.out.println("activity started: " + login.intent.getComponent().getClassName());
        ActivityController<SelravanLoginActivity> loginPage = Robolectric.buildActivity(SelravanLoginActivity.class, login.intent).setup();

        // The login activity's next started activity carries, as its data, the page URL that a
        // browser would open.
        String page = shadowOf(loginPage.get()).getNextStartedActivity().getDataString();
        JsonObject player = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/data.json"))))
                .getAsJsonObject().getAsJsonArray("players").get(0).getAsJsonObject();
        System.out.println("browser: " + page + ", signing in as " + player.get("email").getAsString());
        String redirect = TestSupport.signIn(page, player.get("email").getAsString(), player.get("password").getAsString());
        // The redirect is parsed as an intent URI and delivered to the login activity as a new
        // intent, the way Android would on return from the browser.
        loginPage.newIntent(Intent.parseUri(redirect, Intent.URI_INTENT_SCHEME));
        // The game's activity result is delivered by hand with the login activity's result code,
        // and no data intent is passed.
        shadowOf(game).receiveResult(login.intent, shadowOf(loginPage.get()).getResultCode(), null);
        System.out.println("session id: " + new UserInfo(game).getSessionId());

        // The person request is asynchronous; each of its three outcomes logs a line containing
        // "person", so waiting for that word covers success, error and exception.
        TestSupport.await(() -> ShadowLog.getLogsForTag(ExampleGameActivity.TAG).toString().contains("person"));
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ExampleGameActivity.TAG)) {
            System.out.println("game: " + item.msg);
        }
    }
}
