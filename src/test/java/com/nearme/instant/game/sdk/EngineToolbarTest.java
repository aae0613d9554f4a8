/*
 * Starts a sample game through GameRun and creates engine services with InstantSdk, then checks
 * the toolbar they put on the game screen. The services start on the engine's command thread and
 * post views to the main thread, so each check is polled through GameRun.idleUntil rather than
 * read once. The first test also asks the engine, through JNI's synchronous customer call, for the
 * rect of view 1. The second opens the "more" dialog and turns it to landscape.
 */
package com.nearme.instant.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Looper;

import app.instant.GameToolbarManager;

import androidx.recyclerview.widget.RecyclerView;

import com.heytap.xgame.GameRun;
import com.nearme.instant.game.JNI;
import com.nearme.play.sdk.game.toolbar.ResourceIds;
import com.nearme.play.sdk.game.toolbar.view.ToolbarMoreDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The engine's services put the toolbar on the portrait game screen: the engine reads its rect
 * (viewId 1), a battle shows the mics, and "more" opens the portrait dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineToolbarTest {

    @Test
    public void engineServicesShowTheToolbar() throws Exception {
        // The game must be running before any service is created.
        GameRun.start(GameRun.link("com.example.sample"));

        // the services start on the engine's command thread, and post the toolbar to the main one
        InstantSdk.createService("quickGame", "");
        // The more button showing up means the quickGame service has put the toolbar on screen.
        assertTrue(GameRun.idleUntil(() -> GameToolbarManager.getInstance().findToolbarView(ResourceIds.ViewIds.moreButton) != null));
        String[] answer = new String[1];
        // The answer is rewritten on each poll; polling stops once it carries a "data" field.
        assertTrue(GameRun.idleUntil(() -> (answer[0] = JNI._callCustomerMethodSync("base.getViewRectSync", "{\"viewId\":1}"))
                .contains("\"data\"")));
        // "data" holds JSON as a string, so it is parsed a second time.
        JSONObject rect = new JSONObject(new JSONObject(answer[0]).getString("data"));
        assertEquals(0, rect.getInt("errCode"));
        // The rect must have positive width and height, not just exist.
        assertTrue(rect.getInt("right") > rect.getInt("left") && rect.getInt("bottom") > rect.getInt("top"));

        InstantSdk.createService("battle", "");
        // Creating the battle service shows the local mic on the same toolbar.
        assertTrue(GameRun.idleUntil(() -> GameToolbarManager.getInstance().findToolbarView(ResourceIds.ViewIds.localMic).isShown()));

        GameToolbarManager.getInstance().findToolbarView(ResourceIds.ViewIds.moreButton).performClick();
        // Runs the click's posted work so the dialog exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ToolbarMoreDialog && dialog.isShowing());
        assertNotNull(dialog.findViewById(ResourceIds.ViewIds.firstList));
    }

    /** Turned to landscape, the open "more" dialog moves its extra items from the first row to the second. */
    @Test
    public void moreDialogTurnedToLandscapeSplitsItsRows() throws Exception {
        GameRun.start(GameRun.link("com.example.sample"));
        InstantSdk.createService("quickGame", "");
        assertTrue(GameRun.idleUntil(() -> GameToolbarManager.getInstance().findToolbarView(ResourceIds.ViewIds.moreButton) != null));
        GameToolbarManager.getInstance().findToolbarView(ResourceIds.ViewIds.moreButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ToolbarMoreDialog dialog = (ToolbarMoreDialog) ShadowDialog.getLatestDialog();
        // The portrait count, with every item in the first list.
        int items = ((RecyclerView) dialog.findViewById(ResourceIds.ViewIds.firstList)).getAdapter().getItemCount();

        Configuration land = new Configuration(dialog.getContext().getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Called directly with a copy of the current configuration set to landscape.
        dialog.onConfigChanged(land);
        int first = ((RecyclerView) dialog.findViewById(ResourceIds.ViewIds.firstList)).getAdapter().getItemCount();
        int second = ((RecyclerView) dialog.findViewById(ResourceIds.ViewIds.secondList)).getAdapter().getItemCount();
        assertTrue(second > 0);
        // Nothing is lost or duplicated: the two rows add up to the portrait count.
        assertEquals(items, first + second);
    }
}
