package com.nearme.instant.persistence;

import android.app.ActivityManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.List;

/**
 * Keeps which game each of the four launcher slots (processes :game0 to :game3) holds. It runs in
 * the main process, so every process sees the same slots.
 */
public class LauncherProvider extends ContentProvider {

    private static final int SLOT_COUNT = 4;

    private final String[] appIds = new String[SLOT_COUNT];
    private final long[] activeAt = new long[SLOT_COUNT];

    public static String getAuthority(Context context) {
        return context.getPackageName() + ".launcher";
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * launcher/&lt;pkg&gt; picks the slot for pkg and reserves it: the slot that already holds pkg,
     * else a free one, else the one used least recently. The row is alive only when the slot held
     * pkg before and its process still runs.
     */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() != 2 || !"launcher".equals(segments.get(0))) {
            return null;
        }
        String pkg = segments.get(1);
        int id = selectSlot(pkg);
        boolean alive = pkg.equals(appIds[id]) && isProcessRunning(id);
        appIds[id] = pkg;
        activeAt[id] = System.currentTimeMillis();
        MatrixCursor cursor = new MatrixCursor(new String[]{BaseColumns._ID, "appId", "isAlive", "activeAt"});
        cursor.addRow(new Object[]{id, pkg, alive ? 1 : 0, activeAt[id]});
        return cursor;
    }

    private int selectSlot(String pkg) {
        for (int i = 0; i < SLOT_COUNT; i++) {
            if (pkg.equals(appIds[i])) {
                return i;
            }
        }
        int oldest = 0;
        for (int i = 0; i < SLOT_COUNT; i++) {
            if (appIds[i] == null) {
                return i;
            }
            if (activeAt[i] < activeAt[oldest]) {
                oldest = i;
            }
        }
        return oldest;
    }

    private boolean isProcessRunning(int id) {
        ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        String name = getContext().getPackageName() + ":game" + id;
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (name.equals(info.processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * active: the slot _id now holds appId. inactive: the slot _id lets appId go, if it still
     * holds it.
     */
    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Integer id = values.getAsInteger(BaseColumns._ID);
        String appId = values.getAsString("appId");
        if (id == null || id < 0 || id >= SLOT_COUNT || appId == null) {
            return 0;
        }
        String path = uri.getLastPathSegment();
        if ("active".equals(path)) {
            appIds[id] = appId;
            activeAt[id] = System.currentTimeMillis();
            return 1;
        }
        if ("inactive".equals(path) && appId.equals(appIds[id])) {
            appIds[id] = null;
            return 1;
        }
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
