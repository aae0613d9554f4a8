/*
 * Gives the game runtime a client-side API over GameProvider, building the provider URIs with
 * query parameters or ContentValues and calling the ContentResolver. Writes run on ThreadUtil's
 * background thread and log failures instead of throwing, so callers never wait on the database.
 * Reads run on the caller's thread and collapse a null or empty cursor to 0. The two static fields
 * keep an in-memory foreground timer that recordGameForeground starts, recordGameBackground adds
 * to and stops, and getTotalForegroundDuration reads; it runs whether or not the event is written
 * to the provider.
 */
package com.nearme.instant.quickgame.provider.game;

import app.instant.Logger2;
import app.instant.QGLog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.nearme.play.sdk.utils.ThreadUtil;

public class GameProviderUtil {

    /**
     * Start time of the current foreground span, or 0 when the game is not in the foreground.
     */
    public static long foregroundStart = 0L;
    /**
     * Foreground milliseconds added up in this process; it is never written to the database.
     */
    public static long totalForegroundDuration = 0;

    public static long getTimeTotal(Context context, String pkg, long curTime) {
        // A non-positive window returns 0 without querying the provider.
        if (curTime <= 0) {
            return 0L;
        }
        // A null package is sent as an empty string, and curTime travels as the duration parameter
        // the provider forwards to queryTimeTotal.
        Uri uri = GameProvider.getTimeTotalUri()
                .buildUpon()
                .appendQueryParameter(GameLaunchRecordTable
                        .Columns.PKG.columnName, pkg == null ? "" : pkg)
                .appendQueryParameter("duration", String.valueOf(curTime))
                .build();
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                // Column 0 is the single "result" column of the cursor built by queryTimeTotal.
                return cursor.getLong(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0L;
    }

    public static void deleteOldRecords(Context context, long interval) {
        // Negative intervals are ignored; 0 is still sent on.
        if (interval < 0) {
            return;
        }
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                Uri uri = GameProvider.getDeleteOldUri().buildUpon()
                        .appendQueryParameter("duration", String.valueOf(interval))
                        .build();
                // Deletion is requested through query, matching the provider's delete_old path;
                // the returned cursor is closed if any.
                Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
                if (cursor != null) {
                    cursor.close();
                }
            }
        });
    }

    public static void insertGameLaunchRecord(Context context,
                                              final String pkg,
                                              final String mode,
                                              final String from) {
        // An empty package is dropped before any thread work.
        if (TextUtils.isEmpty(pkg)) {
            return;
        }
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    Uri uri = GameProvider.getLaunchInsertUri();
                    ContentValues cv = new ContentValues();
                    cv.put(GameLaunchRecordTable.Columns.PKG.columnName, pkg);
                    cv.put(GameLaunchRecordTable.Columns.MODE.columnName, mode);
                    cv.put(GameLaunchRecordTable.Columns.FROM.columnName, from);
                    // The insert returns null even on success, so only a thrown exception is
                    // logged.
                    context.getContentResolver().insert(uri, cv);
                } catch (Exception e) {
                    Logger2.error("GameProviderUtil", "insertGameLaunchRecord " + e.getMessage());
                }
            }
        });
    }

    public static void incGameRecordLaunchTime(Context context,
                                               final String pkg,
                                               final long time) {
        if (TextUtils.isEmpty(pkg)) {
            return;
        }
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    Uri uri = GameProvider.getIncUri();
                    ContentValues cv = new ContentValues();
                    cv.put(GameLaunchRecordTable.Columns.PKG.columnName, pkg);
                    cv.put(GameLaunchRecordTable.Columns.TIME.columnName, time);
                    // First adds the time to the launch record's running total.
                    context.getContentResolver().update(uri, cv, null, null);

                    // Then adds the same amount to the play statistics; if the first update
                    // throws, this second one is skipped.
                    Uri uri2 = GameProvider.getIncreaseDurUri();
                    ContentValues cv2 = new ContentValues();
                    cv2.put(GamePlayStatTable.Columns.PKG.columnName, pkg);
                    cv2.put(GamePlayStatTable.Columns.DURATION.columnName, time);
                    context.getContentResolver().update(uri2, cv2, null, null);
                    QGLog.logDebug("GameProviderUtil", "increase duration v2=" + time);
                } catch (Exception e) {
                    Logger2.error("GameProviderUtil", "incGameRecordLaunchTime " + e.getMessage());
                }
            }
        });
    }

    public static void recordGameBackground(final Context context,
                                            final String pkg,
                                            final long time,
                                            boolean determined) {
        // Closes the open span: foreground at 10000 and background at 25000 adds 15000; a
        // background with no open span adds nothing.
        if (foregroundStart > 0) {
            totalForegroundDuration += (time - foregroundStart);
        }
        foregroundStart = 0;
        // The local timer has already been updated, so undetermined or package-less events only
        // skip the provider write.
        if (TextUtils.isEmpty(pkg) || !determined) {
            return;
        }

        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    Uri uri = GameProvider.getFgBgUri();
                    ContentValues cv = new ContentValues();
                    cv.put(GameLaunchRecordTable.Columns.PKG.columnName, pkg);
                    cv.put(GameLaunchRecordTable.Columns.TIME.columnName, time);
                    cv.put("type", "bg");
                    context.getContentResolver().update(uri, cv, null, null);
                } catch (Exception e) {
                    Logger2.error("GameProviderUtil", "recordGameBackground " + e.getMessage());
                }
            }
        });

    }

    public static void recordGameForeground(final Context context,
                                            final String pkg,
                                            final long time,
                                            boolean determined) {
        // Opens a new span even when the event is not recorded; a second call without a background
        // in between restarts the span and its earlier part is not counted.
        foregroundStart = time;
        if (TextUtils.isEmpty(pkg) || !determined) {
            return;
        }
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    Uri uri = GameProvider.getFgBgUri();
                    ContentValues cv = new ContentValues();
                    cv.put(GameLaunchRecordTable.Columns.PKG.columnName, pkg);
                    cv.put(GameLaunchRecordTable.Columns.TIME.columnName, time);
                    cv.put("type", "fg");
                    context.getContentResolver().update(uri, cv, null, null);
                } catch (Exception e) {
                    Logger2.error("GameProviderUtil", "recordGameForeground " + e.getMessage());
                }
            }
        });
    }

    public static long getPlayDuration(Context context, String pkg, long passMills) {
        Uri uri = GameProvider.getQueryDurUri().buildUpon()
                .appendQueryParameter(
                        GamePlayStatTable.Columns.PKG.columnName,
                        pkg == null ? "" : pkg)
                .appendQueryParameter("passMills", String.valueOf(passMills))
                .build();
        // The provider returns null when passMills cannot be parsed, which yields 0 here.
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        long total = 0L;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                int idx = cursor.getColumnIndex(GamePlayStatTable.Columns.DURATION.columnName);
                // Sums the duration column over all returned rows, e.g. rows of 3000 and 4500 give
                // 7500.
                do {
                    total += cursor.getLong(idx);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        QGLog.logDebug("GameProviderUtil", "get play duration v2=" + total);
        return total;
    }

    public static long getTotalForegroundDuration() {
        // Folds the open span into the total and restarts it at now, so repeated calls do not
        // count the same time twice: start 1000, call at 4000 adds 3000 and moves the start to
        // about 4000.
        if (foregroundStart > 0) {
            totalForegroundDuration += (System.currentTimeMillis() - foregroundStart);
            foregroundStart = System.currentTimeMillis();
        }
        return totalForegroundDuration;
    }
 }
