package com.heytap.xgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void hapGameLinkStartsTheFirstGameSlot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.heytap.xgame.Application", app.getClass().getName());

        List<Intent> started = Start.dispatch(app, "hap://game/com.example.sample");

        assertFalse(started.isEmpty());
        Intent game = started.get(started.size() - 1);
        assertEquals("com.nearme.instant.quickgame.GameActivity$GameLauncher0", game.getComponent().getClassName());
        assertEquals("com.example.sample", game.getStringExtra("EXTRA_APP"));
    }
}
