/*
 * Tracks in the app-info table which packages have a shortcut, and keeps dependent settings in
 * step. A row's state is 1 when its shortcut exists and 0 when it does not. createShortcut and
 * deleteShortcut switch that state and update the package's notification and network permission
 * rows to match. The two sync methods compare every stored row with the registered shortcut list
 * they are given, and call those two methods for rows that disagree.
 */
package app.instant;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.heytap.xgame.setting.db.AppInfoTable;
import com.nearme.common.util.AppContextHolder;
import com.nearme.instant.ShortcutStateListener;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

public class ShortcutDb {

    public static void insertOrUpdate(String pkg, String name, byte[] icon) {
        Context context = AppContextHolder.getAppContext();
        ContentValues info = new ContentValues();
        info.put("pkg", pkg);
        info.put("name", name);
        info.put("icon", icon);
        // The insert is tried first. When the provider reports id -1 for it, the package's row is
        // taken to exist already and is updated with the same name and icon.
        Uri uri = context.getContentResolver().insert(AppInfoTable.getContentUri(context), info);
        long id = ContentUris.parseId(uri);
        if (id == -1) {
            context.getContentResolver().update(AppInfoTable.getItemUri(context, pkg), info, null, null);
        }
    }

    public static void updateState(String pkg, int state) {
        Context context = AppContextHolder.getAppContext();
        ContentValues info = new ContentValues();
        info.put("state", state);
        context.getContentResolver().update(AppInfoTable.getItemUri(context, pkg), info, null, null);
    }

    public static void syncShortcutsAboveO(List<String> pinnedShortcuts, List<String> registeredShortcuts) {
        Context context = AppContextHolder.getAppContext();
        Cursor cursor = null;
        try {
            // Only pkg and state are read, and rows whose state is neither 0 nor 1 are left alone.
            cursor = context.getContentResolver().query(AppInfoTable.getContentUri(context), new String[]{"pkg", "state"}, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int state = cursor.getInt(cursor.getColumnIndex("state"));
                    String pkg = cursor.getString(cursor.getColumnIndex("pkg"));
                    // Example: row "a" has state 1 and is missing from registeredShortcuts. If it
                    // is in pinnedShortcuts it reports onShortcutDisabled, otherwise
                    // onShortcutRemoved, and either way deleteShortcut sets it to 0. A row with
                    // state 0 that is registered is created.
                    if (state == 1) {
                        if (!registeredShortcuts.contains(pkg)) {
                            if (pinnedShortcuts.contains(pkg)) {
                                ShortcutStateListener.getInstance().onShortcutDisabled(pkg);
                            } else {
                                ShortcutStateListener.getInstance().onShortcutRemoved(pkg);
                            }
                            deleteShortcut(pkg);
                        }
                    } else if (state == 0) {
                        if (registeredShortcuts.contains(pkg)) {
                            Logger2.debug("xch","syncShortcutsAboveO: created " + pkg);
                            createShortcut(pkg);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failure while reading stops the sync for the remaining rows, and the cursor is
            // still closed in finally.
            e.printStackTrace();
        } finally {
            closeQuietly(cursor);
        }
    }

    /**
     * Works like syncShortcutsAboveO without a pinned list, so a row that lost its registration is
     * deleted with no listener call.
     */
    public static void syncShortcutsBase(List<String> registeredShortcuts) {
        Context context = AppContextHolder.getAppContext();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(AppInfoTable.getContentUri(context), new String[]{"pkg", "state"}, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int state = cursor.getInt(cursor.getColumnIndex("state"));
                    String pkg = cursor.getString(cursor.getColumnIndex("pkg"));
                    if (state == 1) {
                        if (!registeredShortcuts.contains(pkg)) {
                            Logger2.debug("xch","syncShortcutsBase: deleted " + pkg);
                            deleteShortcut(pkg);
                        }
                    } else if (state == 0) {
                        if (registeredShortcuts.contains(pkg)) {
                            Logger2.debug("xch","syncShortcutsBase: created " + pkg);
                            createShortcut(pkg);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(cursor);
        }
    }

    public static void createShortcut(String pkg) {
        updateState(pkg, 1);
        NotificationDb.enableNotification(pkg);
    }


    /**
     * Deleting resets both mobile and wlan permission to 1 and turns notifications off.
     * createShortcut only turns notifications back on and leaves network permission as it is.
     */
    public static void deleteShortcut(String pkg) {
        updateState(pkg, 0);
        ContentValues values = new ContentValues();
        values.put("mobile", 1);
        values.put("wlan", 1);
        NetworkPermissionDb.updatePermission(pkg, values);
        NotificationDb.disableNotification(pkg);
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
