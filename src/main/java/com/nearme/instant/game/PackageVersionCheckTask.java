/*
 * Compares the app id and version stored in a local package JSON file with those in a bundle on a
 * background thread, and reports a match through onChecked or a mismatch through onError. A null
 * result from readJson counts as a mismatch.
 */
package com.nearme.instant.game;

import app.instant.FileUtils2;

import android.os.AsyncTask;
import android.os.Bundle;

import java.io.File;

import org.json.JSONObject;

class PackageVersionCheckTask extends
        AsyncTask<Bundle, Object, Boolean> {

    private final InstantGameRuntime.VersionCheckCallback callback;
    private final String filePath;

    @Override
    protected Boolean doInBackground(Bundle... params) {
        return checkVersion(params);
    }

    @Override
    protected void onPostExecute(Boolean o) {
        notifyResult(o);
    }

    PackageVersionCheckTask(InstantGameRuntime.VersionCheckCallback callback, String filePath) {
        this.callback = callback;
        this.filePath = filePath;
    }

    protected Boolean checkVersion(Bundle... params) {
        Bundle gameInfo = params[0];

        File gamePkgFilePath = new File(filePath);
        boolean isFileExist = gamePkgFilePath.exists();
        JSONObject gamePackageInfo = FileUtils2.readJson(filePath);

        if (gamePackageInfo == null) {
            return false;
        }

        // Missing local keys default to empty strings, so they match only an empty remote value; a
        // null remote value never matches.
        String localAppId = gamePackageInfo.optString("rt_game_package_app_id", "");
        String localVersion = gamePackageInfo.optString("rt_game_package_version", "");
        String remoteAppId = gameInfo.getString("rt_game_package_app_id");
        String remoteVersion = gameInfo.getString("rt_game_package_version");


    // The version must match exactly while the app id ignores case, so "AbC" matches "abc".
    if (localVersion.equals(remoteVersion) && localAppId.equalsIgnoreCase(remoteAppId)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * true leads to onChecked; false leads to onError with a fixed message.
     */
    protected void notifyResult(Boolean exception) {
        if (exception) {
            callback.onChecked();
        } else {
            Throwable throwable = new Throwable(new StringBuilder("Error: version is not the same as local version").toString());
            callback.onError(throwable);
        }
    }
}
