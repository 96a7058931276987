/*
 * Launch screen that prepares the SDK before the game runs. onCreate reports to the splash event
 * singleton and initialises the SDK from the bundled XML configuration. If the network is
 * reachable, it runs endpoint setup and the auto-login call on a background task. Back on the main
 * thread, exactly one outcome follows, checked in order: an error dialog, a maintenance dialog, an
 * update dialog, or starting the configured main activity and finishing. The event sees onError on
 * failure, and onComplete only once the main activity has been started.
 */
package com.selravan.game.sdk.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.selravan.game.R;
import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.core.SelravanSdkCore;
import com.selravan.game.sdk.event.SelravanEventBase;
import com.selravan.game.sdk.event.SelravanEventSplash;
import com.selravan.game.sdk.util.SelravanUtil;

import java.io.IOException;

/**
 * The game's launcher. Configures the SDK, reads the platform's config and signs in with a stored
 * token, then opens the game's main activity, or shows maintenance, update or error instead.
 */
public class SelravanSplashActivity extends Activity {

    /**
     * Progress of the update download, made and shown by DownloadTask.
     */
    public static ProgressDialog sApkUpdateDownloadProgressDialog;

    /**
     * The anonymous AsyncTask keeps a reference to this activity until it completes, and the lint
     * warning about that is suppressed.
     */
    @Override
    @SuppressLint("StaticFieldLeak")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SelravanEventBase event = SelravanEventSplash.getInstance();
        event.onCreate();

        // Runs first so that SelravanSdk.getSettings(), read later for the main class name, has
        // been set up from the configuration.
        SelravanSdk.initialize(this, R.xml.selravan_game_configuration);

        // Without a network the background task never starts, so this run never opens the main
        // activity; only the error is reported.
        if (!SelravanUtil.checkNetworkConnect(this)) {
            event.onError(new IOException("No network connection."));
            SelravanUtil.showErrorDialog(this, "Network error",
                    "Could not connect to the network. Please check your connection and try again.", true);
            return;
        }

        new AsyncTask<Void, Void, Exception>() {
            @Override
            protected Exception doInBackground(Void... params) {
                try {
                    SelravanSdkCore.initializeEndpoints(SelravanSplashActivity.this);
                    SelravanSdkCore.callAutoLoginApiIfNeeded(SelravanSplashActivity.this);
                    return null;
                } catch (Exception e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Exception error) {
                // An error takes precedence over maintenance, and maintenance takes precedence
                // over the update prompt. Only the last branch finishes the splash.
                if (error != null) {
                    event.onError(error);
                    SelravanUtil.showErrorDialog(SelravanSplashActivity.this, "Error", error.getMessage(), true);
                } else if (SelravanSdkCore.getSettings().isMaintenance()) {
                    SelravanUtil.showErrorDialog(SelravanSplashActivity.this, "Maintenance",
                            SelravanSdkCore.getMaintenanceConfig().getMessage(), true);
                } else if (SelravanUtil.isShowUpdateDialog(SelravanSplashActivity.this)) {
                    SelravanUtil.showUpdateDialog(SelravanSplashActivity.this);
                } else {
                    Intent intent = new Intent();
                    // The class name is read from the SDK settings, so the SDK can start the
                    // game's activity without a compile-time reference to it.
                    intent.setClassName(SelravanSplashActivity.this, SelravanSdk.getSettings().getMainClassName());
                    startActivity(intent);
                    event.onComplete(null);
                    finish();
                }
            }
        }.execute();
    }

    @Override
    protected void onDestroy() {
        SelravanEventSplash.getInstance().onDestroy();
        super.onDestroy();
    }
}
