/*
 * Signs the player in as soon as the activity is created, by calling performLogin inherited from
 * SelravanAuthActivity, and then fetches the signed-in player's person. The manual and the
 * automatic sign-in success callbacks both lead to the same fetch, and both failure callbacks only
 * log. The fetch first loads the user into SelravanSdkCore and then reads the user id back from
 * its settings. It then sends an asynchronous people request and logs the outcome under TAG.
 */
package com.selravan.game.example;

import android.os.Bundle;
import android.util.Log;

import com.selravan.game.sdk.auth.SelravanAuthActivity;
import com.selravan.game.sdk.auth.entity.UserInfo;
import com.selravan.game.sdk.core.SelravanSdkCore;
import com.selravan.game.sdk.osapi.SelravanApi;
import com.selravan.game.sdk.osapi.SelravanRequestEventListener;
import com.selravan.game.sdk.osapi.people.SelravanPeopleResponse;

/**
 * An example game's main activity, the one that the shipped configuration's mainActivity names:
 * it signs the player in and fetches their person.
 */
public class ExampleGameActivity extends SelravanAuthActivity {
    /**
     * Package-visible so that ExampleRun can pick this activity's log lines out by tag.
     */
    static final String TAG = "ExampleGame";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        performLogin();
    }

    @Override
    public void onSelravanAuthSuccess(String sessionId) {
        Log.i(TAG, "signed in, session " + sessionId);
        fetchPerson();
    }

    @Override
    public void onSelravanAuthFailed(String errorMessage) {
        Log.i(TAG, "sign-in failed: " + errorMessage);
    }

    @Override
    public void onSelravanAutoAuthSuccess(String sessionId) {
        Log.i(TAG, "signed in automatically, session " + sessionId);
        fetchPerson();
    }

    @Override
    public void onSelravanAutoAuthFailed(String errorMessage) {
        Log.i(TAG, "automatic sign-in failed: " + errorMessage);
    }

    private void fetchPerson() {
        // Runs before the user id is read on the next line, so the request uses whatever id the
        // SDK settings hold after this call.
        SelravanSdkCore.initializeUser(new UserInfo(this));
        String userId = SelravanSdkCore.getSettings().getUserId();
        SelravanApi.getBatchApi().requestPerson(userId).executeAsync(new SelravanRequestEventListener<SelravanPeopleResponse>() {
            @Override
            public void onSuccess(SelravanPeopleResponse response) {
                Log.i(TAG, "person: " + response.getEntry());
            }

            @Override
            public void onError(SelravanPeopleResponse response) {
                Log.i(TAG, "person not returned: " + response.getErrorMessage());
            }

            @Override
            public boolean onException(Exception e) {
                Log.i(TAG, "person request failed: " + e);
                // Returning true marks the exception as handled, so SelravanRequestEventListener
                // does not rethrow it.
                return true;
            }

            // Left empty because onSuccess, onError and onException already log every outcome.
            @Override
            public void onComplete(SelravanPeopleResponse response) {
            }
        });
    }
}
