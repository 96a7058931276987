/*
 * Runs the batch social API over HTTPS under Robolectric. Each test builds a request through
 * SelravanBatchApi and runs it either with execute() or with executeAsync() and a listener. It
 * then checks the parsed entry list, the success flag or the error message. setUp needs its order:
 * TestSupport's reset and relaunch run first, then the SDK is initialized from the game
 * configuration, then the endpoints are set up, and only then is the API fetched.
 */
package com.selravan.game.sdk.osapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selravan.game.R;
import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.SelravanSdkTest;
import com.selravan.game.sdk.TestSupport;
import com.selravan.game.sdk.core.SelravanSdkCore;
import com.selravan.game.sdk.osapi.ignorelist.SelravanIgnorelistResponse;
import com.selravan.game.sdk.osapi.payment.SelravanPaymentResponse;
import com.selravan.game.sdk.osapi.people.SelravanPeopleResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cz.msebera.android.httpclient.client.methods.HttpGet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLException;

@RunWith(RobolectricTestRunner.class)
public class SelravanBatchApiTest {

    /**
     * Fetched again in each setUp, after the endpoints are initialized, so no test sees the API
     * object of an earlier one.
     */
    private SelravanBatchApi mApi;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStandIn();
        TestSupport.relaunch();
        SelravanSdk.initialize(RuntimeEnvironment.getApplication(), R.xml.selravan_game_configuration);
        SelravanSdkCore.initializeEndpoints(RuntimeEnvironment.getApplication());
        mApi = SelravanApi.getBatchApi();
    }

    /**
     * Collects the "id" of each item in list order; an item without one adds null. The string
     * form, such as "[1002, 1003]", therefore checks both the members and their order.
     */
    private static List<Object> ids(List<Map<String, Object>> entry) {
        List<Object> ids = new ArrayList<>();
        for (Map<String, Object> item : entry) {
            ids.add(item.get("id"));
        }
        return ids;
    }

    @Test
    public void peopleGivesThePersonAndFriends() throws Exception {
        SelravanPeopleResponse self = mApi.requestPerson("1001").execute();
        assertEquals("Aria", self.getEntry().get(0).get("nickname"));
        assertEquals("[1002, 1003]", ids(mApi.requestFriends("1001").execute().getEntry()).toString());

        // An unknown guid does not make execute() throw; the failure is reported through the
        // response itself.
        SelravanPeopleResponse unknown = mApi.requestPerson("9999").execute();
        assertFalse(unknown.isSuccess());
        assertEquals("Not Found", unknown.getErrorMessage());
    }

    /** The sandbox checks the server as release does: a certificate that does not name the host is refused. */
    @Test(expected = SSLException.class)
    public void sandboxRefusesACertificateForAnotherHost() throws Exception {
        // Confirms the settings are in development mode, so the refusal below is shown to happen
        // in that mode.
        assertTrue(SelravanSdk.getSettings().isDevelopmentMode());
        // close() runs only if execute returns; in that case the test fails, because no
        // SSLException was thrown.
        mApi.getHttpClient().execute(new HttpGet("https://localhost/")).close();
    }

    @Test
    public void ignorelistPagesAndChecks() throws Exception {
        // Paging: startIndex 1 with count 1 picks the second of 1001's ignored ids, 1003.
        // startIndex 0 with count 10 runs past the end and returns all three in their listed
        // order, 1004, 1003, 1005.
        assertEquals("[1003]", ids(mApi.requestIgnorelist("1001", 1, 1).execute().getEntry()).toString());
        assertEquals("[1004, 1003, 1005]", ids(mApi.requestIgnorelist("1001", 0, 10).execute().getEntry()).toString());

        // 1001 ignores 1003, not 1002
        SelravanIgnorelistResponse ignored = mApi.checkIgnoredUserBy("1003", "1001").execute();
        assertEquals("[1003]", ids(ignored.getEntry()).toString());
        // A guid that 1001 does not ignore is expected to give an empty entry list.
        assertTrue(mApi.checkIgnoredUserBy("1002", "1001").execute().getEntry().isEmpty());
    }

    @Test
    public void paymentIsFoundForItsOwnerOnly() throws Exception {
        SelravanPaymentResponse payment = mApi.requestPayment("1001", "pay-501").execute();
        assertEquals("completed", payment.getEntry().get(0).get("status"));
        // Asking for the same payment id under another owner must fail, so a payment is matched by
        // both its id and its owner.
        assertFalse(mApi.requestPayment("1002", "pay-501").execute().isSuccess());
    }

    @Test
    public void thumbnailGivesTheUrlOfTheSize() throws Exception {
        // The size argument chooses which of the user's thumbnail URLs is returned; for 1002,
        // "large" is expected to give the _l image.
        assertEquals("https://sbox-www.selravan.com/img/1002_l.png",
                mApi.requestThumbnail("1002", "large").execute().getEntry().get(0).get("thumbnailUrl"));
    }

    @Test
    public void inspectionGivesTheTextState() throws Exception {
        Map<String, Object> text = mApi.requestUserText("txt-72").execute().getEntry().get(0);
        assertEquals("Meet me in the arena.", text.get("data"));
        assertEquals("pending", text.get("status"));
    }

    /** Records the listener's calls in order. */
    static class Recorder<T extends SelravanResponse<?>> implements SelravanRequestEventListener<T> {
        /**
         * Callbacks may run on a thread other than the test's; every method is synchronized on the
         * recorder while it writes.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * Holds the response given to onSuccess; onError and onComplete do not store theirs.
         */
        T response;

        public synchronized void onSuccess(T r) {
            calls.add("success");
            response = r;
        }

        public synchronized void onError(T r) {
            calls.add("error " + r.getErrorMessage());
        }

        public synchronized boolean onException(Exception e) {
            calls.add("exception " + e);
            return true;
        }

        public synchronized void onComplete(T r) {
            calls.add("complete");
        }
    }

    @Test
    public void executeAsyncReportsSuccessThenComplete() throws Exception {
        final Recorder<SelravanPeopleResponse> recorder = new Recorder<>();
        mApi.requestPerson("1002").executeAsync(recorder);
        // Waits until "complete" is recorded, so the order check below sees every call made before
        // it.
        TestSupport.await(() -> recorder.calls.contains("complete"));
        // Success must come first and complete last, with no error or exception between them.
        assertEquals("[success, complete]", recorder.calls.toString());
        assertEquals("Bram", recorder.response.getEntry().get(0).get("nickname"));
    }

    @Test
    public void aWrongSecretIsRefused() throws Exception {
        // Reinitializes the SDK from a configuration built with a different consumerSecret value,
        // so requests are signed with that key.
        SelravanSdk.initialize(TestSupport.configuration(SelravanSdkTest.configWith("consumerSecret", "wrxmm6psmteh9al7vpa5ypfw")), 0);
        final Recorder<SelravanPeopleResponse> recorder = new Recorder<>();
        // A new SelravanBatchApi is made after the second initialize, instead of reusing mApi from
        // setUp.
        new SelravanBatchApi().requestPerson("1002").executeAsync(recorder);
        TestSupport.await(() -> recorder.calls.contains("complete"));
        // A refused signature arrives as an error response, not an exception: onError gets
        // "Unauthorized", and complete still follows.
        assertEquals("[error Unauthorized, complete]", recorder.calls.toString());
    }
}
