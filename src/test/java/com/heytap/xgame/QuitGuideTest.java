/*
 * Checks that Back in a running game shows a quit guide listing the folder's other games instead
 * of finishing. Ten packages are served, and game0 is launched by its app id. The quickGame
 * service is created and the test waits until the recommend data has loaded. Back is then pressed,
 * the latest dialog's list is compared with the other nine games' names, and a tap on one is
 * checked to start that game.
 */
package com.heytap.xgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListAdapter;

import app.instant.RecommendResourceManager;

import com.nearme.instant.quickgame.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import platformserver.PlatformServer;
import platformserver.TestFolder;

/**
 * Back in a game shows the quit guide with the folder's other games, instead of quitting; a tap on
 * one opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class QuitGuideTest {

    @Test
    public void backShowsTheFolderGamesInTheQuitGuideThatATapOpens() throws Exception {
        List<String> packages = new ArrayList<>();
        // Packages com.example.game0 to com.example.game9 are served.
        for (int i = 0; i < 10; i++) {
            packages.add("com.example.game" + i);
        }
        PlatformServer server = TestFolder.serve(packages.toArray(new String[0]));
        try {
            GameActivity game = GameRun.launch("com.example.game0", TestFolder.appId(server, "com.example.game0"));
            GameRun.createService("quickGame");
            // The guide's list is built from this recommend data, so Back waits until it has
            // loaded.
            assertTrue(GameRun.idleUntil(() -> RecommendResourceManager.getInstance(game).hasRecommendData()));

            game.onBackPressed();

            // The cast fails if the latest dialog is not an AlertDialog.
            AlertDialog guide = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(guide.isShowing());
            assertFalse(game.isFinishing());
            ListAdapter games = guide.getListView().getAdapter();
            List<String> shown = new ArrayList<>();
            for (int i = 0; i < games.getCount(); i++) {
                shown.add(games.getItem(i).toString());
            }
            List<String> others = new ArrayList<>();
            // subList(1, size) drops game0, the running game, leaving nine names in package order,
            // so the assertion also checks their order.
            for (String pkg : packages.subList(1, packages.size())) {
                others.add(TestFolder.name(pkg));
            }
            // The guide lists the other games in the same order as the packages.
            assertEquals(others, shown);

            // a tap on a game opens it
            shadowOf(guide).clickOnItem(1);
            // fetched from the server, it starts in a game slot of its own
            assertEquals("com.example.game2", GameRun.lastStarted().getStringExtra("EXTRA_APP"));
        } finally {
            // The served folder's server is stopped here even when an assertion fails.
            server.stop();
        }
    }
}
