package com.heytap.xgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.instant.AccountStats;
import app.instant.FloatingBanner;
import app.instant.FloatingManager;
import app.instant.FloatingView;
import app.instant.FloatingViewManager;
import app.instant.RecommendResourceManager;

import com.heytap.nearx.uikit.widget.NearRoundImageView;
import com.nearme.instant.quickgame.GameActivity;
import com.nearme.play.sdk.SdkResourceIds;
import com.nearme.play.sdk.splash.SplashAdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import platformserver.PlatformServer;
import platformserver.TestFolder;

/**
 * Once the game's loading ends, the floating ball shows and gets the signed-in user's voucher
 * reminder; its panel offers the folder's other games and the user's VIP entry, who is not VIP; a
 * banner opens its game.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatingBallTest {

    @Test
    public void panelOffersTheFolderGamesThatItsBannersOpenAndANotVipEntry() throws Exception {
        PlatformServer server = TestFolder.serve("com.example.one", "com.example.three", "com.example.two");
        try {
            GameActivity game = GameRun.launch("com.example.one", TestFolder.appId(server, "com.example.one"));
            GameRun.createService("quickGame");
            assertTrue(GameRun.idleUntil(() -> RecommendResourceManager.getInstance(game).hasRecommendData()));
            // the platform token as a sign-in leaves it; the account stand-in signs no one in
            AccountStats.getInstance().setPlatToken(TestFolder.signIn(server, "device-1"));

            SplashAdManager.getCurrentAd().hideLoading();
            assertTrue(GameRun.idleUntil(() -> FloatingViewManager.getInstance().isFloatingShowing()));
            // the ball asks the platform for the user's voucher reminder, answered in full (none)
            Field remindUpdated = FloatingManager.class.getDeclaredField("remindUpdated");
            remindUpdated.setAccessible(true);
            assertTrue(GameRun.idleUntil(() -> getBoolean(remindUpdated, FloatingManager.getInstance())));
            FloatingView ball = find((ViewGroup) game.getWindow().getDecorView(), FloatingView.class);
            // the first two taps go through the guide a new player sees, the third opens the panel
            for (int i = 0; i < 3; i++) {
                ball.getChildAt(0).performClick();
            }
            assertTrue(GameRun.idleUntil(() -> banners(ball) != null));

            List<Object> links = new ArrayList<>();
            for (FloatingBanner banner : banners(ball)) {
                links.add(banner.getPayload());
            }
            List<Object> others = new ArrayList<>();
            others.add("hap://game/com.example.three");
            others.add("hap://game/com.example.two");
            assertEquals(others, links);
            // the VIP entry of a user who is not VIP reads "VIP" (a VIP's shows the expiry date)
            assertTrue(GameRun.idleUntil(() -> find(ball, TextView.class, "VIP") != null));
            assertEquals(View.VISIBLE, find(ball, TextView.class, "VIP").getVisibility());

            // a tap on the first banner asks first; going on (the dialog's which 1) opens its game
            find(ball, NearRoundImageView.class).performClick();
            Dialog ask = ShadowDialog.getLatestDialog();
            assertTrue(ask.isShowing());
            ask.findViewById(SdkResourceIds.ViewIdRes.option_negative_button).performClick();
            assertEquals("hap://game/com.example.three", GameRun.lastStarted().getDataString());
        } finally {
            server.stop();
        }
    }

    private static boolean getBoolean(Field field, Object owner) {
        try {
            return field.getBoolean(owner);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<FloatingBanner> banners(FloatingView ball) {
        try {
            Field banners = FloatingView.class.getDeclaredField("banners");
            banners.setAccessible(true);
            return (List<FloatingBanner>) banners.get(ball);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static <T> T find(ViewGroup group, Class<T> type) {
        return find(group, type, null);
    }

    /** The first view of type in group (with this text, for a text). */
    private static <T> T find(ViewGroup group, Class<T> type, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child) && (text == null || text.equals(((TextView) child).getText().toString()))) {
                return type.cast(child);
            }
            if (child instanceof ViewGroup) {
                T found = find((ViewGroup) child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
