/*
 * Fetches one launcher record for a package from a content provider. The URI is the contract's
 * launcher URI plus the package as a path segment and the app type as a query parameter. The first
 * row returned becomes an immutable LauncherInfo, and every failure path yields null.
 */
package app.instant;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.nearme.instant.persistence.LauncherContract;

public class LauncherInfoQuery {

    public static LauncherInfoQuery.LauncherInfo getLauncherInfo(Context context, String pkg, int appType) {
        // For package "p" and type 2, the result is the base launcher URI followed by
        // /p?appType=2.
        Uri uri = LauncherContract.getLauncherUri(context).buildUpon()
                .appendPath(pkg)
                .appendQueryParameter("appType", String.valueOf(appType))
                .build();
        LauncherInfoQuery.LauncherInfo launcherInfo = queryLauncherInfo(context, uri);
        return launcherInfo;
    }

    private static LauncherInfoQuery.LauncherInfo queryLauncherInfo(Context context, Uri uri) {

        LauncherInfoQuery.LauncherInfo launcherInfo = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            // Only the first row is read; a null cursor or an empty result leaves launcherInfo
            // null.
            if (cursor != null && cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
                String appId = cursor.getString(cursor.getColumnIndex("appId"));
                // The provider stores aliveness as an integer, and only 1 counts as alive.
                boolean isAlive = cursor.getInt(cursor.getColumnIndex("isAlive")) == 1;
                long activeAt = cursor.getLong(cursor.getColumnIndex("activeAt"));
                launcherInfo = new LauncherInfoQuery.LauncherInfo(id, appId, isAlive, activeAt);
            }
        } catch (Exception e) {
            // Query and column errors are logged and swallowed, so callers see null just as they
            // do for a missing row.
            LogUtil2.error("Launcher", "failed to select launcherInfo by uri", e);
        } finally {
            // Runs on every path, so the cursor is released even after an exception.
            org.brivirel.common.utils.FileUtils.closeQuietly(cursor);
        }
        LogUtil2.debug(GameLauncher.TAG, launcherInfo == null ? "launcherInfo = null" : launcherInfo.toString());
        return launcherInfo;
    }

    public static class LauncherInfo {
        public final int launcherId;
        public final String appId;
        public final boolean alive;
        public final long activeAt;

        public LauncherInfo(int launcherId, String appId, boolean alive, long activeAt) {
            this.launcherId = launcherId;
            this.appId = appId;
            this.alive = alive;
            this.activeAt = activeAt;
        }

        @Override
        public String toString() {
            // The appId is printed under the pkg label.
            return "LauncherInfo{id=" + launcherId + ", pkg='" + appId + "', isAlive=" + alive + ", activeAt=" + activeAt + "}";
        }
    }
}
