/*
 * Checks that HapDispatcherActivity, created from a VIEW intent, forwards the link to the
 * GameLauncher client that can handle it, adds the caller and deep-link extras, and finishes
 * itself. A test client is registered in a static block and records every intent it receives in a
 * shared list. Dispatches replayed from recents, or sent from a caller on the reject list, must
 * leave that list unchanged.
 */
package com.heytap.xgame.dispatch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.instant.GameLauncher;

import com.nearme.common.util.AppContextHolder;
import com.nearme.instant.base.config.ConfigManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The dispatcher hands a game link on to the launch client that answers it, unless its caller is rejected. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HapDispatcherActivityTest {

    private static final String LINK = "dispatchtest://game/com.example.dispatchtest";
    /**
     * Static because the client registered in the static block holds on to it beyond any one test
     * instance. The test clears it before use.
     */
    private static final List<Intent> launched = new ArrayList<>();

    // GameLauncher's clients are process-wide and the app's own one answers every hap://game/ link,
    // so this one answers only its own scheme.
    static {
        // Registration happens when the class is loaded, before any test method runs, so the
        // dispatcher can find this client on the first dispatch.
        GameLauncher.registerClient(new GameLauncher.LaunchClient() {
            @Override
            public String getClassName2(int launcherId) {
                return "";
            }

            @Override
            public void launchGame(Context context, Intent intent) {
                launched.add(intent);
            }

            @Override
            public boolean canHandle(Intent intent) {
                // Only the exact LINK string matches, so links for any other package or scheme are
                // not handled here.
                return intent.getData() != null && LINK.equals(intent.getData().toString());
            }

            @Override
            public String getPackageName2(Intent intent) {
                // For LINK, the last path segment is com.example.dispatchtest.
                return intent.getData().getLastPathSegment();
            }
        });
    }

    @Test
    public void linkReachesTheLaunchClientUnlessTheCallerIsRejected() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        launched.clear();

        // True because the dispatcher finishes itself within create() after handing the link on.
        assertTrue(dispatch(0).isFinishing());
        assertEquals(1, launched.size());
        Intent intent = launched.get(0);
        assertEquals(LINK, intent.getDataString());
        assertEquals("com.other.caller", intent.getStringExtra("EXTRA_CALLING_PKG"));
        assertEquals("deeplink", intent.getStringExtra("EXTRA_SOURCE_TYPE"));
        assertTrue(intent.getBooleanExtra("EXTRA_IS_DEEP_LINK", false));
        assertEquals("key_activity_from_hapdis", intent.getStringExtra("key_activity_from"));
        assertFalse(intent.getStringExtra("EXTRA_LAUNCH_GLOBAL_SESSION_ID").isEmpty());

        // a link replayed from the recents list is not launched again
        dispatch(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        // a caller on the deeplink reject list is refused
        ConfigManager.getInstance().saveName("com.blocked,com.other.caller");
        dispatch(0);
        // The count is still 1, so neither the replayed link nor the rejected caller reached
        // launchGame.
        assertEquals(1, launched.size());
    }

    private static HapDispatcherActivity dispatch(int flags) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(LINK));
        view.addFlags(flags);
        // This referrer is how the dispatcher learns the caller; its host, com.other.caller, is
        // the package it reports.
        view.putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://com.other.caller"));
        // Only create() is run, because the hand-off happens there. get() returns the activity so
        // its finishing state can be read.
        return Robolectric.buildActivity(HapDispatcherActivity.class, view).create().get();
    }
}
