package com.nearme.instant.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A game's permission answers are kept per user and game: AppPermissionHandler saves them through
 * AppRowStore, the app's ContentResolver and AppProvider into its database.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppPermissionHandlerTest {

    @Test
    public void answersAreStoredPerUserAndGame() {
        AppPermissionHandler alice = new AppPermissionHandler("alice");
        assertTrue(alice.getPermissionStates("game.one").isEmpty());

        // a permission both granted and denied ends up denied
        alice.onPermissionsResult("game.one", new String[]{"camera", "userInfo"}, new String[]{"location", "camera"});
        Map<String, Boolean> states = alice.getPermissionStates("game.one");
        assertEquals(Boolean.FALSE, states.get("camera"));
        assertEquals(Boolean.FALSE, states.get("location"));
        assertEquals(Boolean.TRUE, states.get("userInfo"));
        assertEquals(Boolean.TRUE, states.get("readPhoneState"));
        assertFalse("undecided flags are not reported", states.containsKey("record"));

        // a later answer updates the same row and keeps the earlier ones
        alice.onPermissionsResult("game.one", new String[]{"record"}, null);
        assertEquals(1, alice.checkPermission("game.one", "record"));
        assertEquals(2, alice.checkPermission("game.one", "camera"));

        // another user, or another game, starts undecided
        assertTrue(new AppPermissionHandler("bob").getPermissionStates("game.one").isEmpty());
        assertEquals(0, alice.checkPermission("game.two", "camera"));
        try {
            alice.checkPermission("game.one", "contacts");
            fail("an unknown permission must be refused");
        } catch (IllegalStateException expected) {
        }
    }
}
