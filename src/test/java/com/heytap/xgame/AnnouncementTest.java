package com.heytap.xgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import app.instant.GameAnnounceRequest;

import com.google.gson.Gson;
import com.heytap.instant.game.web.proto.card.GameDto;
import com.heytap.instant.game.web.proto.popup.BreakdownPopupRsp;
import com.heytap.nearx.uikit.widget.dialog.NearAlertDialog;
import com.nearme.instant.quickgame.GameActivity;
import com.nearme.instant.quickgame.activity.GameFaultPublishActivity;
import com.nearme.play.sdk.SdkResourceIds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import platformserver.PlatformServer;
import platformserver.TestFolder;

/**
 * A game's announcement as it starts: a game the platform no longer serves (gone from the folder)
 * is announced out of service, the game closes and the fault page offers the folder's games
 * instead; a game whose folder holds a subscribe popup shows it, and its button books the user.
 */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementTest {

    /** The main looper's clock runs on by this a round while a test waits, for the app's delays. */
    private static final Duration CLOCK = Duration.ofMillis(100);

    /** Each game runs in a process of its own: the game and the announcement an earlier one left go. */
    @Before
    public void newGameProcess() throws Exception {
        GameRun.setStatic(GameActivity.class, "sInstance", null);
        GameAnnounceRequest.hasRequested = false;
    }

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

    @Test
    public void aSubscribePopupFromTheFolderBooksTheUserForTheGameItNames() throws Exception {
        PlatformServer server = TestFolder.serve("com.example.next", "com.example.sample");
        try {
            Files.write(new File(server.getFolder(), "games/com.example.sample/popup.json").toPath(),
                    ("{\"popupId\":7,\"code\":2001,\"title\":\"Game next\",\"content\":\"Coming soon\",\"showCount\":1,"
                            + "\"subscribePkgName\":\"com.example.next\",\"subscribeAppId\":"
                            + TestFolder.appId(server, "com.example.next") + "}").getBytes());
            GameRun.install("com.example.sample", "{\"package\":\"com.example.sample\",\"name\":\"Sample\",\"versionCode\":1}");
            GameRun.start(GameRun.ready("com.example.sample").putExtra("game_vid", "1")).windowFocusChanged(true);

            // the engine's game service, as the engine makes it when the game runs
            GameRun.createService("quickGame");
            assertTrue(GameRun.idleUntil(CLOCK, () -> showingDialog() instanceof NearAlertDialog));
            // its subscribe button
            ((NearAlertDialog) showingDialog()).controller.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            // nobody is signed in: the login dialog's account button signs the device's account in
            assertTrue(GameRun.idleUntil(CLOCK, () -> showingDialog() != null));
            showingDialog().findViewById(SdkResourceIds.ViewIdRes.confirm_button).performClick();
            // the stand-in booked the user for the game the popup names
            assertTrue(GameRun.idleUntil(CLOCK, () -> "预约成功".equals(ShadowToast.getTextOfLatestToast())));
        } finally {
            server.stop();
        }
    }

    private static Dialog showingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }
}
