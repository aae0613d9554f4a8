package com.nearme.instant.quickgame.game;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.xgame.GameRun;
import com.nearme.instant.quickgame.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import platformserver.PlatformServer;
import platformserver.TestFolder;

/**
 * The game's ads: the ad SDK is set up with the game's info from the platform.
 */
@RunWith(RobolectricTestRunner.class)
public class InstantMobAdManagerTest {

    private static final String GAME = "com.example.sample";

    @Test
    public void aCallAfterAFailedGameInfoLookupSetsTheAdsUp() throws Exception {
        // the platform does not offer the game yet, so the start's game info lookups fail
        PlatformServer server = TestFolder.serve();
        try {
            String manifest = "{\"package\":\"" + GAME + "\",\"name\":\"Sample\",\"versionCode\":1}";
            GameRun.install(GAME, manifest);
            GameActivity game = GameRun.start(GameRun.ready(GAME)).get();
            // the platform's answers come in well within this
            Thread.sleep(3000);
            assertNull(MobAdManager.getInstance().getInstantInteractor());

            // now it does: a later call, as the game's next start makes it, sets the ads up (made
            // again while an earlier one still runs, which it leaves alone)
            File offered = new File(server.getFolder(), "games/" + GAME + "/manifest.json");
            offered.getParentFile().mkdirs();
            Files.write(offered.toPath(), manifest.getBytes());
            InstantMobAdManager ads = InstantMobAdManager.getInstance(game);
            assertTrue(GameRun.idleUntil(() -> {
                ads.initAd(false, GAME, null, game.getIntent());
                return MobAdManager.getInstance().getInstantInteractor() == ads.getInstantInteractor();
            }));
        } finally {
            server.stop();
        }
    }
}
