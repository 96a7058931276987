/*
 * Opens the gold purchase page, built from the environment and adult flag in the SDK settings, and
 * reports through the SelravanEventGold instance.
 */
package com.selravan.game.sdk.app;

import android.os.Bundle;

import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.SelravanSdkSetting;
import com.selravan.game.sdk.event.SelravanEventBase;
import com.selravan.game.sdk.event.SelravanEventGold;
import com.selravan.game.sdk.util.SelravanUtil;

import java.util.Map;

/**
 * Activity for buying SELRAVAN GOLD.
 *
 */
public class SelravanGoldActivity extends SelravanWebViewActivity {

    @Override
    protected SelravanEventBase getEventInstance() {
        return SelravanEventGold.getInstance();
    }

    @Override
    protected Map<String, Object> getParameters(Map<String, Object> parameters) {
        // Nothing to do for now.
        return null;
    }

    @Override
    protected String getUrl() {
        // Throws SelravanSdkNotInitializedException when SelravanSdk.initialize has not run.
        SelravanSdkSetting settings = SelravanSdk.getSettings();
        // Both inputs are read again on each call, and the adult flag comes from SelravanSdkCore
        // settings.
        return SelravanUtil.getGoldPurchaseUrl(settings.getEnvironment(), settings.isAdult());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // getUrl is computed again on each resume; an empty URL skips startBrowser.
        if (!getUrl().isEmpty()) {
            startBrowser();
        }
    }
}
