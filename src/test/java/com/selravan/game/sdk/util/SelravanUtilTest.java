/*
 * Tests SelravanUtil's two logout helpers against a plain Robolectric activity used as the game.
 * Both helpers must start the logout page from that activity. logoutAndExit must also clear the
 * stored autologin token and finish the activity. logoutAndRestart must also schedule an alarm
 * whose pending intent starts SelravanSplashActivity. Before each test, setUp initializes the SDK
 * from the game configuration and sets the adult flag to false.
 */
package com.selravan.game.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;

import com.selravan.game.R;
import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.app.SelravanSplashActivity;
import com.selravan.game.sdk.auth.entity.UserInfo;
import com.selravan.game.sdk.core.SelravanSdkCore;
import com.selravan.game.sdk.core.SelravanSdkCoreTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class SelravanUtilTest {

    private final Context mContext = RuntimeEnvironment.getApplication();
    private Activity mGame;

    @Before
    public void setUp() {
        SelravanSdk.initialize(mContext, R.xml.selravan_game_configuration);
        SelravanSdkCore.getSettings().setAdult(false);
        mGame = Robolectric.setupActivity(Activity.class);
    }

    @Test
    public void logoutAndExitForgetsTheTokenAndOpensTheLogoutPage() throws Exception {
        // Signs in and stores the session first, so the non-null token check shows that
        // logoutAndExit is what removes it.
        SelravanSdkCoreTest.signInAndStore(mContext);
        assertNotNull(new UserInfo(mContext).getAutoLoginToken());
        SelravanUtil.logoutAndExit(mGame, mContext);
        assertNull(new UserInfo(mContext).getAutoLoginToken());
        // The logout page is started as an intent from the game activity; the intent's data string
        // is the page URL.
        assertEquals("https://sbox-www.selravan.com/logout", shadowOf(mGame).getNextStartedActivity().getDataString());
        assertTrue(mGame.isFinishing());
    }

    @Test
    public void logoutAndRestartSchedulesTheLauncher() {
        SelravanUtil.logoutAndRestart(mGame, mContext);
        assertEquals("https://sbox-www.selravan.com/logout", shadowOf(mGame).getNextStartedActivity().getDataString());
        // The alarm is read back from Robolectric's AlarmManager shadow; the saved intent of its
        // PendingIntent names the component it will start.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertEquals(SelravanSplashActivity.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }
}
