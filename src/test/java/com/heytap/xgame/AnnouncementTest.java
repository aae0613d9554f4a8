package com.heytap.xgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.gson.Gson;
import com.heytap.instant.game.web.proto.card.GameDto;
import com.heytap.instant.game.web.proto.popup.BreakdownPopupRsp;
import com.nearme.instant.quickgame.GameActivity;
import com.nearme.instant.quickgame.activity.GameFaultPublishActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import platformserver.PlatformServer;
import platformserver.TestFolder;

/**
 * A game the platform no longer serves (gone from the folder) is announced out of service as it
 * starts: the game closes and the fault page offers the folder's games instead.
 */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementTest {

    @Test
    public void aGameGoneFromTheFolderIsAnnouncedWithTheFolderGames() throws Exception {
        PlatformServer server = TestFolder.serve("com.example.one", "com.example.two");
        try {
            Application app = RuntimeEnvironment.getApplication();
            GameActivity game = GameRun.launch("com.example.gone", 42);

            assertTrue(GameRun.idleUntil(game::isFinishing));
            Intent fault = shadowOf(app).getNextStartedActivity();
            assertEquals(GameFaultPublishActivity.class.getName(), fault.getComponent().getClassName());
            BreakdownPopupRsp popup = new Gson().fromJson(fault.getStringExtra("key_data"), BreakdownPopupRsp.class);
            List<String> offered = new ArrayList<>();
            for (GameDto dto : popup.getGameDtos()) {
                offered.add(dto.getPkgName());
            }
            assertEquals(Arrays.asList("com.example.one", "com.example.two"), offered);
        } finally {
            server.stop();
        }
    }
}
