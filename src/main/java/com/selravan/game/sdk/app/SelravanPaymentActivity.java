/*
 * Runs a payment page whose address comes from the "URL" intent extra, reporting through the
 * SelravanEventPayment instance with payment_id mapped to "__RESULT".
 */
package com.selravan.game.sdk.app;

import android.os.Bundle;
import android.view.MenuItem;

import com.selravan.game.sdk.event.SelravanEventBase;
import com.selravan.game.sdk.event.SelravanEventPayment;

import java.util.HashMap;
import java.util.Map;

/**
 * Activity invoked separatedly by Intent to do payment.
 *
 */
public class SelravanPaymentActivity extends SelravanWebViewActivity {

    @Override
    protected SelravanEventBase getEventInstance() {
        return SelravanEventPayment.getInstance();
    }

    @Override
    protected Map<String, Object> getParameters(Map<String, Object> parameters) {
        // For example, {payment_id=42} gives {__RESULT=42}; a missing entry gives a null value,
        // and parameters itself must be non-null.
        Map<String, Object> result = new HashMap<>();
        result.put("__RESULT", parameters.get("payment_id"));
        return result;
    }

    @Override
    protected String getUrl() {
        Bundle extras = getIntent().getExtras();
        // Null when there are no extras or no "URL" extra, and onResume then skips startBrowser.
        return extras == null ? null : extras.getString("URL");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button acts like the back button, and the item still goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String url = getUrl();
        if (url != null && !url.isEmpty()) {
            startBrowser();
        }
    }
}
