/*
 * Drives the SDK's web page activities under Robolectric: the about screen, payment, gold purchase
 * and a generic page. Each page is built with an ActivityController and its WebView is found by
 * id. navigate then hands a URL to the client installed on that WebView, just as a tapped link
 * would. Payment callbacks are recorded as strings in mEvents by a listener added before each test
 * and removed after it, so their order can be compared as one list.
 */
package com.selravan.game.sdk.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.selravan.game.R;
import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.core.SelravanSdkCore;
import com.selravan.game.sdk.event.SelravanEventGold;
import com.selravan.game.sdk.event.SelravanEventPayment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SelravanPagesTest {

    /**
     * Filled by the payment listener in call order, and cleared between the two launches of the
     * payment test.
     */
    private final List<String> mEvents = new ArrayList<>();

    private final SelravanEventPayment.PaymentEventListener mPaymentListener = new SelravanEventPayment.PaymentEventListener() {
        public void onCancelPayment(Map<String, Object> params) {
            mEvents.add("cancel " + params);
        }

        public void onCompletePayment(Map<String, Object> params) {
            mEvents.add("complete " + params);
        }

        public void onCreatePayment() {
            mEvents.add("create");
        }

        public void onDestroyPayment() {
            mEvents.add("destroy");
        }

        public void onErrorPayment(Exception e) {
            mEvents.add("error " + e.getMessage());
        }
    };

    @Before
    public void setUp() {
        // Initializes from the shipped configuration so the environment and other settings exist
        // before any page is built.
        SelravanSdk.initialize(RuntimeEnvironment.getApplication(), R.xml.selravan_game_configuration);
        SelravanEventPayment.addEventListener(mPaymentListener);
    }

    @After
    public void tearDown() {
        SelravanEventPayment.removeEventListener(mPaymentListener);
    }

    static WebView webView(ActivityController<? extends SelravanWebViewActivity> controller) {
        return (WebView) controller.get().findViewById(R.id.selravan_webview);
    }

    /**
     * Returns what the WebView's client answers for the URL. True means the page handled the URL
     * itself instead of letting the WebView load it.
     */
    static boolean navigate(ActivityController<? extends SelravanWebViewActivity> controller, String url) {
        WebView view = webView(controller);
        WebViewClient client = shadowOf(view).getWebViewClient();
        return client.shouldOverrideUrlLoading(view, url);
    }

    @Test
    public void aboutShowsTheSdkVersion() {
        SelravanAboutActivity about = Robolectric.setupActivity(SelravanAboutActivity.class);
        assertEquals("Selravan SDK ver. 1.3.0", ((TextView) about.findViewById(R.id.versionTxt)).getText().toString());
    }

    @Test
    public void paymentReportsItsResultOrACancel() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelravanPaymentActivity.class)
                .putExtra("URL", "https://sbox-www.selravan.com/payment/pay-501");
        ActivityController<SelravanPaymentActivity> page = Robolectric.buildActivity(SelravanPaymentActivity.class, intent).setup();
        assertEquals("https://sbox-www.selravan.com/payment/pay-501", shadowOf(webView(page)).getLastLoadedUrl());

        assertTrue(navigate(page, "selravan://complete?payment_id=pay-501"));
        assertTrue(page.get().isFinishing());
        page.destroy();
        // destroy is called explicitly so that onDestroyPayment fires and closes the sequence
        // create, complete, destroy.
        assertEquals("[create, complete {__RESULT=pay-501}, destroy]", mEvents.toString());

        mEvents.clear();
        // A page destroyed without any navigation reports a cancel with null params between create
        // and destroy.
        Robolectric.buildActivity(SelravanPaymentActivity.class, intent).setup().destroy();
        assertEquals("[create, cancel null, destroy]", mEvents.toString());
    }

    @Test
    public void goldLoadsThePurchasePageOfTheEnvironment() {
        // With the adult flag set, the purchase page loads from the selravan.net host; with it
        // cleared, below, it loads from selravan.com.
        SelravanSdkCore.getSettings().setAdult(true);
        ActivityController<SelravanGoldActivity> page = Robolectric.buildActivity(SelravanGoldActivity.class).setup();
        assertEquals("https://sbox-www.selravan.net/members/cart/purchase/gold/", shadowOf(webView(page)).getLastLoadedUrl());

        SelravanSdkCore.getSettings().setAdult(false);
        SelravanSdkCore.getSettings().setSessionId("session-77");
        page = Robolectric.buildActivity(SelravanGoldActivity.class).setup();
        assertEquals("https://sbox-www.selravan.com/members/cart/purchase/gold/", shadowOf(webView(page)).getLastLoadedUrl());
        // The session id set just before building the page reaches the .com host as a cookie
        // value.
        assertEquals("NUTAKUID=session-77", CookieManager.getInstance().getCookie("https://sbox-www.selravan.com/"));

        final List<String> gold = new ArrayList<>();
        SelravanEventGold.GoldEventListener listener = new SelravanEventGold.GoldEventListener() {
            public void onCancelGold() {
                gold.add("cancel");
            }

            public void onCompleteGold() {
                gold.add("complete");
            }

            public void onCreateGold() {
            }

            public void onDestroyGold() {
            }

            public void onErrorGold(Exception e) {
            }
        };
        // The gold listener is registered only around the navigation, so only the complete
        // callback is recorded.
        SelravanEventGold.addEventListener(listener);
        assertTrue(navigate(page, "selravan://complete"));
        SelravanEventGold.removeEventListener(listener);
        assertEquals("[complete]", gold.toString());
        assertTrue(page.get().isFinishing());
    }

    @Test
    public void genericPageLoadsItsUrlExtra() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelravanGenericWebViewActivity.class)
                .putExtra("URL", "https://sbox-www.selravan.com/support/");
        ActivityController<SelravanGenericWebViewActivity> page = Robolectric.buildActivity(SelravanGenericWebViewActivity.class, intent).setup();
        assertEquals("https://sbox-www.selravan.com/support/", shadowOf(webView(page)).getLastLoadedUrl());
        // An ordinary https link is not taken over by the generic page's client, so the WebView
        // loads it itself.
        assertFalse(navigate(page, "https://sbox-www.selravan.com/terms/"));
    }
}
