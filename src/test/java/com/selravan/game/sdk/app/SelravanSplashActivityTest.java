/*
 * Runs the splash activity against a test server whose state each test sets. A plain launch starts
 * the game's main activity, and maintenance shows a message. A missing network or a refused
 * consumer key shows an error, and a newer version leads to an APK download and install. setUp
 * resets the server and the SDK's static state before adding the listener, so each launch behaves
 * as a fresh app start.
 */
package com.selravan.game.sdk.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.selravan.game.R;
import com.selravan.game.sdk.TestSupport;
import com.selravan.game.sdk.event.SelravanEventSplash;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SelravanSplashActivityTest {

    private final List<String> mEvents = new ArrayList<>();

    private final SelravanEventSplash.SplashEventListener mListener = new SelravanEventSplash.SplashEventListener() {
        public void onCancelSplash(Map<String, Object> params) {
            mEvents.add("cancel");
        }

        public void onCompleteSplash(Map<String, Object> params) {
            mEvents.add("complete");
        }

        public void onCreateSplash() {
            mEvents.add("create");
        }

        public void onDestroySplash() {
            mEvents.add("destroy");
        }

        public void onErrorSplash(Exception e) {
            mEvents.add("error " + e.getMessage());
        }
    };

    @Before
    public void setUp() throws Exception {
        // The reset comes before relaunch and any launch, so server state left by an earlier test,
        // such as maintenance, cannot reach this one.
        TestSupport.resetStandIn();
        TestSupport.relaunch();
        SelravanEventSplash.addEventListener(mListener);
    }

    @After
    public void tearDown() {
        SelravanEventSplash.removeEventListener(mListener);
    }

    /** Launches the splash and waits until it finishes or shows a new dialog. */
    private SelravanSplashActivity launch() throws Exception {
        // The dialog shown before launch is kept so that only a dialog from this splash ends the
        // wait. A check against null would end at once if an earlier launch had left a dialog.
        final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        final SelravanSplashActivity splash = Robolectric.setupActivity(SelravanSplashActivity.class);
        TestSupport.await(() -> splash.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != before);
        return splash;
    }

    @Test
    public void splashOpensTheMainActivity() throws Exception {
        SelravanSplashActivity splash = launch();
        assertTrue(splash.isFinishing());
        assertEquals("com.selravan.game.example.ExampleGameActivity",
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // A successful splash reports create and then complete, with no error.
        assertEquals("[create, complete]", mEvents.toString());
    }

    @Test
    public void maintenanceShowsItsMessageAndStartsNothing() throws Exception {
        TestSupport.setStandInState("{\"maintenance\":{\"is_maintenance\":1}}");
        SelravanSplashActivity splash = launch();
        assertEquals("Example Game is under maintenance. Please come back later.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // After the maintenance dialog, the splash starts no activity.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void errorsAreReportedAndShownWithoutStartingTheGame() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Clearing the active network makes the splash report "No network connection." and show a
        // dialog titled "Network error".
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SelravanSplashActivity offline = launch();
        assertEquals("Network error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertNull(shadowOf(offline).getNextStartedActivity());

        // The network is restored first, so the second launch reaches the server and fails only on
        // the consumer key the server now expects.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        TestSupport.setStandInState("{\"consumer_key\":\"another-game-key\"}");
        SelravanSplashActivity refused = launch();
        assertEquals("Unknown consumer key.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(refused).getNextStartedActivity());
        // Both launches are recorded in one list, each as create followed by error with the
        // message that was shown.
        assertEquals("[create, error No network connection., create, error Unknown consumer key.]", mEvents.toString());
    }

    private static void runUpdate(SelravanSplashActivity splash) {
        // Expects the update dialog to show the description set on the server, then presses its
        // positive button to start the download.
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Version 2 brings new quests.",
                ((TextView) update.findViewById(R.id.update_dialog_description)).getText().toString());
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void updateDownloadsAndInstallsTheNewApk() throws Exception {
        TestSupport.setStandInState("{\"version\":{\"code\":2,\"description\":\"Version 2 brings new quests.\"}}");
        // With no stats registered, the first download ends in the "Storage error" dialog awaited
        // below.
        ShadowStatFs.reset();
        final SelravanSplashActivity full = launch();
        runUpdate(full);
        TestSupport.await(() -> "Storage error".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));

        File files = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        // Registering 100000 free blocks for the external files directory lets the second download
        // go through.
        ShadowStatFs.registerStats(files, 100000, 100000, 100000);
        final SelravanSplashActivity splash = launch();
        runUpdate(splash);
        TestSupport.await(splash::isFinishing);
        Intent install = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The install intent points to tmp.apk under selravan_apk_updates in the app's external
        // files directory. The file is non-empty, so the download was written before the install
        // started.
        assertEquals(new File(files, "selravan_apk_updates/tmp.apk"), apk);
        assertTrue(apk.length() > 0);
    }
}
