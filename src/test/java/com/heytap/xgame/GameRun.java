package com.heytap.xgame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import app.instant.RemoteAppInfo;
import app.instant.StatisticInfoProvider;
import app.instant.TaskManager;

import com.nearme.instant.quickgame.GameActivity;

import org.brivirel.runtime.ProviderManager;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

/**
 * A game in the first game slot, as the dispatcher hands on a game the distribution knows (its
 * record, with app id and version, in the task cache) and as the native engine then asks for the
 * "quickGame" service (InstantSdk.createService).
 */
final class GameRun {

    private GameRun() {
    }

    static GameActivity launch(String pkg, long appId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Start.bindServices(app);
        RemoteAppInfo record = new RemoteAppInfo();
        record.setPackageName(pkg);
        record.setAppId(appId);
        record.setVersionId(1);
        TaskManager.getInstance().putItem(record);
        ((StatisticInfoProvider) ProviderManager.getDefault().getProvider("StatisticInfoProvider"))
                .recordPackage(pkg, null);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("hap://game/" + pkg))
                .setClassName(app, GameActivity.GameLauncher0.class.getName())
                .putExtra("EXTRA_APP", pkg)
                .putExtra("game_vid", "1")
                .putExtra("game_app_id", "" + appId);
        return Robolectric.buildActivity(GameActivity.GameLauncher0.class, intent).setup().get();
    }

    /** The engine's createService(name), which its native side calls. */
    static Object createService(String name) throws Exception {
        Method create = Class.forName("com.nearme.instant.game.sdk.InstantSdk")
                .getDeclaredMethod("createService", String.class, String.class);
        create.setAccessible(true);
        return create.invoke(null, name, "");
    }

    /** Runs the main looper until done holds (ten seconds at most) while the network answers. */
    static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
