/*
 * Builds the recents-screen task description for a game in the background and applies it on the
 * main thread. It parses the game's manifest by package name to get the game name and icon URI.
 * When the activity is a GameActivity, it also copies both values onto it. A rounded icon bitmap
 * is then made, and the description falls back to name only when no bitmap results. The activity
 * is held weakly and is checked again before the description is applied.
 */
package com.nearme.instant.quickgame.game;

import app.instant.GameInfo;
import app.instant.GamePackageManager;
import app.instant.QGLog;

import android.app.Activity;
import android.app.ActivityManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.nearme.instant.quickgame.GameActivity;

import java.lang.ref.WeakReference;

public class SetDescriptionTask extends AsyncTask<Void, Void, Object> {
    private final String tag = "SetDescriptionTask";
    /**
     * Weak so a pending task does not keep a closed activity reachable.
     */
    private final WeakReference<Activity> activityRef;
    private String packageName;
    private String gameName;


    public SetDescriptionTask(Activity activity, String rpkPackage) {
        this.activityRef = new WeakReference<Activity>(activity);
        this.packageName = rpkPackage;
    }

    @Override
    protected Object doInBackground(Void... params) {
        QGLog.logDebug(tag, "gameName: " + "doInBackground");
        // ActivityManager.TaskDescription needs API 21, so older devices get null and nothing is
        // applied.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            QGLog.logDebug(tag, "android version nou support");
            return null;
        }
        Activity current = activityRef.get();
        if ( current == null || packageName == null ) {
            QGLog.logDebug(tag, "activity or rpk package name =null");
            return null;
        }

        // Other activity types still get a description; only the gameName and gameIcon fields are
        // skipped.
        GameActivity activity = current instanceof GameActivity ? (GameActivity) current : null;
        GameInfo app = GamePackageManager.getInstance().parseManifest(packageName);
        Uri iconUri = null;
        if (app != null) {
            gameName = app.getName();
            if (activity != null) {
                activity.gameName = gameName;
            }
            iconUri = GamePackageManager.getInstance().getAppFileUri(packageName);
            if (iconUri != null && activity != null) {
				activity.gameIcon = iconUri.toString();
			}
        }
        QGLog.logDebug(tag, "iconUri = " + iconUri);
        // An unparsable manifest or empty name returns null, which onPostExecute treats as nothing
        // to apply.
        if(TextUtils.isEmpty(gameName) ) {
            QGLog.logDebug(tag, "game name = null");
            return null;
        }

        QGLog.logDebug(tag, "gameName: " + gameName);
        // iconUri may still be null here; a null bitmap falls back to a name-only description
        // below.
        Bitmap icon = org.brivirel.common.utils.IconUtils.getRoundedIcon(current, iconUri, 30.0f);
        if ( icon == null) {
            QGLog.logDebug(tag, "icon bitmap : ==null,only set game name ");
            return new ActivityManager.TaskDescription(gameName);
        }

        return new ActivityManager.TaskDescription(gameName, icon);
    }

    @Override
    protected void onPostExecute(Object description) {
        Activity activity = activityRef.get();
        // The activity may have finished or been destroyed while the background work ran, so it is
        // checked again here on the main thread.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && description != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity.setTaskDescription((ActivityManager.TaskDescription) description);
            }
        }
    }
}
