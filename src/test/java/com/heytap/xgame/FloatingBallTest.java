package com.heytap.xgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.instant.AccountStats;
import app.instant.FloatingBanner;
import app.instant.FloatingManager;
import app.instant.FloatingView;
import app.instant.FloatingViewManager;
import app.instant.RecommendResourceManager;
import app.instant.ViewState;

import com.heytap.nearx.uikit.widget.NearRoundImageView;
import com.nearme.instant.quickgame.GameActivity;
import com.nearme.play.module.preview.components.widget.ComponentRootLayout;
import com.nearme.play.sdk.SdkResourceIds;
import com.nearme.play.sdk.splash.SplashAdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import platformserver.PlatformServer;
import platformserver.TestFolder;

/**
 * Once the game's loading ends, the floating ball shows and gets the signed-in user's voucher
 * reminder; its panel offers the folder's other games, the user's VIP entry, who is not VIP, and
 * the tabs of its card: the user's vouchers, and the game's news, whose row opens its snippet page;
 * a banner opens its game.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatingBallTest {

    @Test
    public void panelOffersTheFolderGamesThatItsBannersOpenANotVipEntryVouchersAndNews() throws Exception {
        PlatformServer server = TestFolder.serve("com.example.one", "com.example.three", "com.example.two");
        // the sample's news and snippet, and a voucher of 12.5 coins
        File sample = new File(PlatformServer.FOLDER);
        File games = new File(server.getFolder(), "games/com.example.one");
        Files.copy(new File(sample, "games/com.example.sample/news.json").toPath(), new File(games, "news.json").toPath());
        new File(server.getFolder(), "snippets").mkdir();
        Files.copy(new File(sample, "snippets/1.json").toPath(), new File(server.getFolder(), "snippets/1.json").toPath());
        Files.write(new File(games, "vouchers.json").toPath(), ("[{\"id\":11,\"type\":2,\"count\":1250,\"scopeType\":0,"
                + "\"expireTime\":\"2030-01-02 03:04:05\"}]").getBytes(StandardCharsets.UTF_8));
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

            // the card's first tab, the coupon tab, shows and lists the user's voucher
            assertTrue(GameRun.idleUntil(() -> find(ball, TextView.class, "12.5") != null));
            assertEquals(View.VISIBLE, find(ball, TextView.class, "Vouchers (1)").getVisibility());
            // the news tab's label opens its list, whose row (a notice) opens the row's snippet page
            find(ball, TextView.class, "News").performClick();
            ((View) find(ball, TextView.class, "公告  Welcome").getParent()).performClick();
            assertTrue(GameRun.idleUntil(() -> find(ball, TextView.class, "The sample game is out.") != null));
            // its title, divider and text each drawn (a component of no known class is a gone view)
            ListView snippet = find(ball, ComponentRootLayout.class);
            assertEquals(3, snippet.getChildCount());
            for (int i = 0; i < 3; i++) {
                assertEquals(View.VISIBLE, snippet.getChildAt(i).getVisibility());
            }
            // the divider as high as its props say
            assertEquals(1, snippet.getChildAt(1).findViewById(SdkResourceIds.ViewIdRes.divider_line).getLayoutParams().height);

            // a tap on the first banner asks first; going on (the dialog's which 1) opens its game
            find(ball, NearRoundImageView.class).performClick();
            Dialog ask = ShadowDialog.getLatestDialog();
            assertTrue(ask.isShowing());
            ask.findViewById(SdkResourceIds.ViewIdRes.option_negative_button).performClick();
            assertEquals("hap://game/com.example.three", GameRun.lastStarted().getDataString());

            // a tap on the bar closes the panel and the news detail beside it
            ball.getChildAt(0).performClick();
            assertFalse(snippet.isShown());
        } finally {
            server.stop();
        }
    }

    @Test
    public void vipEntryOfAVipThatExpiresSoonDrawsARedPoint() throws Exception {
        FloatingView ball = new FloatingView(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        ViewState soon = new ViewState();
        soon.setVisible(true);
        ball.setVipEntryExpire(soon);
        Field vipEntry = FloatingView.class.getDeclaredField("vipEntry");
        vipEntry.setAccessible(true);
        assertFalse(((TextView) vipEntry.get(ball)).getCompoundDrawables()[2].getBounds().isEmpty());
    }

    @Test
    public void landscapeGameHidesTheBallOnAnOs11SidebarOlderThanItsThreshold() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        game.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        PackageInfo sidebar = new PackageInfo();
        sidebar.packageName = "com.coloros.smartsidebar";
        sidebar.versionCode = 80_01_00_00;
        shadowOf(game.getPackageManager()).installPackage(sidebar);
        Settings.Secure.putInt(game.getContentResolver(), "system_sidebar_visible", 0);
        assertFalse(FloatingManager.getInstance().shouldShowInSlideVersion(game));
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
