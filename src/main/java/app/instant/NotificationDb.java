/*
 * Keeps per-package notification rows in the settings content provider. A row is first inserted
 * with only the package name. Enable and disable then set its notify column to 1 or 0 through a
 * URI ending in that package name. ShortcutDb calls enable when a shortcut is created and disable
 * when one is deleted.
 */
package app.instant;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.heytap.xgame.setting.db.NotificationTable;
import com.nearme.common.util.AppContextHolder;

public class NotificationDb {

    public static void insertNotificationRecord(String pkg) {
        Context context = AppContextHolder.getAppContext();
        ContentValues cv = new ContentValues();
        cv.put("pkg", pkg);
        context.getContentResolver().insert(NotificationTable.getContentUri(context), cv);
    }

    public static void enableNotification(String pkg) {
        Context context = AppContextHolder.getAppContext();
        Uri uri = Uri.parse("content://com.heytap.xgame.setting/notification/" + pkg);
        ContentValues info = new ContentValues();
        info.put("notify", 1);
        context.getContentResolver().update(uri, info, null, null);
    }

    public static void disableNotification(String pkg) {
        Context context = AppContextHolder.getAppContext();
        Uri uri = Uri.parse("content://com.heytap.xgame.setting/notification/" + pkg);
        ContentValues info = new ContentValues();
        info.put("notify", 0);
        context.getContentResolver().update(uri, info, null, null);
    }
}
