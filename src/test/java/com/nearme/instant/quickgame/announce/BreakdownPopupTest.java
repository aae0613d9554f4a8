/*
 * Builds a BreakdownPopupRsp from JSON with Gson, passes it to
 * GameAnnounceManager.showBreakdownPopup from a plain activity, and follows the started intent
 * into GameFaultPublishActivity. The page shows the popup's title and a recommendation list. Five
 * games go in and four come out, so the list holds at most four.
 */
package com.nearme.instant.quickgame.announce;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.heytap.instant.game.web.proto.popup.BreakdownPopupRsp;
import com.nearme.instant.quickgame.R;
import com.nearme.instant.quickgame.activity.GameFaultPublishActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A broken game's popup opens the fault page with its texts and four recommended games. */
@RunWith(RobolectricTestRunner.class)
public class BreakdownPopupTest {

    @Test
    public void breakdownPopupOpensTheFaultPage() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        StringBuilder games = new StringBuilder();
        for (int i = 1; i <= 5; i++) {
            // Builds five entries such as {"pkgName":"com.example.g1","name":"G1","appId":1},
            // separated by commas.
            games.append(i > 1 ? "," : "").append("{\"pkgName\":\"com.example.g").append(i).append("\",\"name\":\"G")
                    .append(i).append("\",\"appId\":").append(i).append("}");
        }
        // The JSON keys must match BreakdownPopupRsp's fields for Gson to fill them.
        BreakdownPopupRsp popup = new Gson().fromJson("{\"popupId\":7,\"title\":\"Under repair\",\"content\":\"Back soon\","
                + "\"footer\":\"Sorry\",\"gameDtos\":[" + games + "]}", BreakdownPopupRsp.class);

        GameAnnounceManager.INSTANCE.showBreakdownPopup(game, popup, "com.example.sample", "launcher", false);
        // Runs any work the manager posted, so the fault page has been started before the check.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(GameFaultPublishActivity.class.getName(), next.getComponent().getClassName());
        // The page is built from the same intent, so it receives the popup's data.
        GameFaultPublishActivity page = Robolectric.buildActivity(GameFaultPublishActivity.class, next).setup().get();
        assertEquals("Under repair", ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.clMoreRecommend).getVisibility());
        assertEquals(4, ((RecyclerView) page.findViewById(R.id.rvRecommend)).getAdapter().getItemCount());
    }
}
