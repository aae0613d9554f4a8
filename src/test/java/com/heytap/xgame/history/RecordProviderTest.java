/*
 * Checks the time window of the records provider's all query. Two games are written with launch
 * times one hour and two days before now. Each gets a local row, a remote row and an icons row,
 * and the query must return only the recent one.
 */
package com.heytap.xgame.history;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.heytap.xgame.setting.db.InstantDbHelper;
import com.nearme.common.util.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Another app asks the records provider for the games played in the last day: a game played two
 * days ago is not among them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RecordProviderTest {

    @Test
    public void allListsOnlyGamesPlayedInsideTheWindow() {
        Application context = RuntimeEnvironment.getApplication();
        AppContextHolder.init(context);
        // the settings provider owns the icons database the records provider attaches
        context.getContentResolver().acquireContentProviderClient("com.heytap.xgame.setting").close();
        long now = System.currentTimeMillis();
        // 3600 * 1000L is 3,600,000 ms, which is one hour ago. The L makes the multiplication use
        // long arithmetic.
        addGame(context, "game.recent", now - 3600 * 1000L);
        // 48 * 3600 * 1000L is 172,800,000 ms, which is two days ago and outside the window.
        addGame(context, "game.old", now - 48 * 3600 * 1000L);

        try (Cursor cursor = context.getContentResolver().query(Uri.parse("content://com.heytap.xgame.record/all"),
                null, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("game.recent", cursor.getString(cursor.getColumnIndexOrThrow("PKG")));
        }
    }

    /**
     * Writes one game as the providers store it: lts holds the launch time in ms,
     * hide_from_history 0 keeps it visible, the remote row gives it a name, and the appinfo insert
     * gives it an icons row.
     */
    private static void addGame(Application context, String pkg, long launchTime) {
        app.instant.AppInfoProvider provider = app.instant.AppInfoProvider.getInstance();
        ContentValues local = new ContentValues();
        local.put("pkg", pkg);
        local.put("lts", launchTime);
        local.put("app_type", 1);
        local.put("hide_from_history", 0);
        provider.update(provider.getLocalAppUri(), local, null, null);
        ContentValues remote = new ContentValues();
        remote.put("pkg", pkg);
        remote.put("id", 1);
        remote.put("name", pkg);
        provider.update(provider.getRemoteAppUri(), remote, null, null);
        ContentValues icon = new ContentValues();
        icon.put("pkg", pkg);
        InstantDbHelper.getInstance(context).getWritableDatabase().insert("appinfo", null, icon);
    }
}
