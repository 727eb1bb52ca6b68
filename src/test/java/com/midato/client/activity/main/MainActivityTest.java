/*
 * Covers the launcher activity: which tab fragment shows after each bottom-bar click, the login
 * gate on the feed tab, that a recreated activity leaves no old broadcast receiver behind, the
 * version-check dialog, and the upload of push ids for a logged-in user. shown is the helper other
 * tests use to reach the visible tab. The server's latest version is raised inside try/finally, so
 * later tests see version 1.0 again.
 */
package com.midato.client.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.midato.client.AppTest;
import com.midato.client.R;
import com.midato.client.activity.dongtai.DLLActivity;
import com.midato.client.activity.login.LoginActivity;
import com.midato.client.config.BaseConfig;
import com.norrotec.android.network.broadcast.SwBroadcastReceiver;

import java.lang.reflect.Field;
import java.util.Map;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import server.User;

public class MainActivityTest extends AppTest {

    /** the one tab fragment on view */
    static Fragment shown(Activity screen) {
        // Idling commits pending fragment transactions before their visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = null;
        for (Fragment f : screen.getFragmentManager().getFragments()) {
            if (f.isVisible()) {
                // A second visible fragment fails the test, so at most one tab may be on view.
                assertNull("two tabs on view", shown);
                shown = f;
            }
        }
        return shown;
    }

    @Test
    public void theLauncherOpensOnHomeAndEachTabShowsItsScreen() throws Exception {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // The package's launch intent must resolve to MainActivity.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity screen = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertTrue(shown(screen) instanceof ShouYeFragment);
        screen.findViewById(R.id.area_2).performClick();
        assertTrue(shown(screen) instanceof BiSaiFragment);
        screen.findViewById(R.id.area_3).performClick();
        assertTrue(shown(screen) instanceof HuoDongFragment);
        assertEquals("活动", ((TextView) shown(screen).getView().findViewById(R.id.txt_title)).getText().toString());
        screen.findViewById(R.id.area_5).performClick();
        assertTrue(shown(screen) instanceof CenterFragment);
        screen.findViewById(R.id.area_1).performClick();
        assertTrue(shown(screen) instanceof ShouYeFragment);

        // the feed tab: the login screen while logged out, then the friends' feed
        screen.findViewById(R.id.area_4).performClick();
        ShadowActivity.IntentForResult login = nextStartedForResult(screen, LoginActivity.class);
        // While logged out, the feed tab starts the login screen for a result with request code
        // 998.
        assertEquals(998, login.requestCode);
        logIn("13800000001");
        screen.findViewById(R.id.area_4).performClick();
        Intent feed = nextStarted(screen, DLLActivity.class);
        assertEquals(1, feed.getIntExtra(BaseConfig.DongtaiType, 0));
        // The feed opens as its own screen with DongtaiType 1, so the home tab stays shown.
        assertTrue(shown(screen) instanceof ShouYeFragment);

        // recreated by the system, the screen shows one tab again, and the old one hears no more replies
        ActivityController<MainActivity> system = Robolectric.buildActivity(MainActivity.class, launch).setup();
        // The receiver of the first instance is kept so it can be looked for after recreate.
        SwBroadcastReceiver old = system.get().receiver;
        MainActivity again = system.recreate().get();
        assertTrue(shown(again) instanceof ShouYeFragment);
        // Reflection reads the private receiver map of the support LocalBroadcastManager, which is
        // keyed by receiver; a missing key means the old one was unregistered.
        Field receivers = LocalBroadcastManager.class.getDeclaredField("mReceivers");
        receivers.setAccessible(true);
        assertFalse(((Map<?, ?>) receivers.get(LocalBroadcastManager.getInstance(app()))).containsKey(old));
    }

    @Test
    public void aNewerVersionOnTheServerShowsTheUpdateDialogAndTheSameVersionNone() {
        Sent sent = Sent.record();
        Robolectric.buildActivity(MainActivity.class).setup();
        // With the server on the current version, no dialog appears once the check's requests are
        // done.
        waitFor("update check", () -> sent.open.isEmpty());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        server.setLatestVersion(2, "1.1");
        try {
            MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitFor("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("新版本:App1.1", shadowOf(dialog).getTitle().toString());
            assertEquals("修复了一些问题", shadowOf(dialog).getMessage().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling lets the positive button's click run, which opens the APK download and
            // finishes the screen.
            shadowOf(Looper.getMainLooper()).idle();
            Intent download = nextStarted(screen, Intent.ACTION_VIEW);
            assertEquals(server.url() + "/apps/" + BaseConfig.appId + ".apk", download.getDataString());
            assertTrue(screen.isFinishing());
        } finally {
            // The version is put back even if an assertion fails, because the server is shared
            // with later tests.
            server.setLatestVersion(1, "1.0");
        }
    }

    @Test
    public void theLoggedInUsersPushIdsReachTheServer() throws Exception {
        logIn("13800000002");
        User user = server.store().userByPhone("13800000002");
        // Neither push id is stored before the main screen runs.
        assertNull(user.getuiClientId);

        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("push ids", () -> user.getuiClientId != null && user.xiaomiClientId != null);
        // The first id must be 32 lowercase hex digits and equal the app's device id; the second
        // must equal the app's other push client id.
        assertTrue(user.getuiClientId.matches("[0-9a-f]{32}"));
        assertEquals(app().getDeviceId_2(), user.getuiClientId);
        assertEquals(app().getXiaoMiClientId(), user.xiaomiClientId);
    }
}
