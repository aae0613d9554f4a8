/*
 * Writes per-package network permission rows through the settings content provider. Insert creates
 * a row holding only the package name. Update rewrites the row addressed by adding the package
 * name, as given, to the provider's network_permission path.
 */
package app.instant;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.heytap.xgame.setting.db.NetworkPermissionTable;
import com.nearme.common.util.AppContextHolder;

public class NetworkPermissionDb {

    public static void insertPermission(String pkg) {
        Context context = AppContextHolder.getAppContext();
        ContentValues info = new ContentValues();
        info.put("pkg", pkg);
        context.getContentResolver().insert(NetworkPermissionTable.getContentUri(context), info);
    }

    public static void updatePermission(String pkg, ContentValues values) {
        Context context = AppContextHolder.getAppContext();
        Uri uri = Uri.parse("content://com.heytap.xgame.setting/network_permission/" + pkg);
        context.getContentResolver().update(uri, values, null, null);
    }
}
