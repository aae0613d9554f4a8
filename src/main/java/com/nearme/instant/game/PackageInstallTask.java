/*
 * Unpacks a downloaded game package into the app's directory on a background thread and records
 * package info in a JSON config file. For a full package (no subpackage root), the directory is
 * cleared first and the config is rewritten with only app id and version. For a subpackage, the
 * existing config is read and the root is appended to its "subpackages" array. Listener outcomes
 * are stored in a one-element array and returned after unzip. onInstallResult then reports the
 * error, or deletes the package file, saves extended data and reports completion.
 */
package com.nearme.instant.game;

import app.instant.FileUtils2;
import app.instant.ZipUtils;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.nearme.instant.game.content.AppRowStore;

import java.io.File;
import java.io.FileWriter;
import java.security.InvalidParameterException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class PackageInstallTask extends
        AsyncTask<Bundle, Object, Object> {

    private final static String TAG = "s";
    /**
     * Static, so it holds the id of the most recently constructed task; an older task's
     * isCancelled turns true once a newer one is built.
     */
    private static int currentInstallId = 0;

    private final String gameId;
    private final InstantGameRuntime.InstallCallback callback;
    private final File configFile;
    private final String appDir;
    private final String zipPath;
    private final int installId;

    /**
     * These three are set in installPackage on the background thread and read by onInstallResult
     * on the main thread.
     */
    private Bundle requestBundle;
    private String subpackageRoot;
    private String packagePath;

    @Override
    protected Object doInBackground(Bundle... items) {
        return installPackage(items);
    }

    @Override
    protected void onPostExecute(Object o) {
        onInstallResult((Throwable) o);
    }

    PackageInstallTask(InstantGameRuntime.InstallCallback callback, String gameId
            , int installId, String appDir, String zipPath, File configFile) {
        this.callback = callback;
        this.gameId = gameId;
        this.installId = installId;
        currentInstallId = installId;
        this.appDir = appDir;
        this.zipPath = zipPath;
        this.configFile = configFile;
    }

    protected Throwable installPackage(Bundle... params) {
        requestBundle = params[0];

        packagePath = requestBundle.getString("rt_game_package_path");

        if (TextUtils.isEmpty(packagePath)) {
            return new InvalidParameterException("The parameter of InstantGameRuntime.KEY_GAME_PACKAGE_PATH in installGamePackage function is empty");
        }

        // clear the app's files directory
        subpackageRoot = requestBundle.getString("rt_game_package_subpackage_root");
        if (TextUtils.isEmpty(subpackageRoot)) {
            // Only a full package wipes the directory; a subpackage install keeps files already
            // there.
            FileUtils2.clearDirectory(appDir, (ArrayList) null);
        }

        // A one-element array because the anonymous listener cannot assign a local variable; each
        // failure callback stores its error here.
        final Throwable[] exception = {null};
        // unzip package to app dir
        ZipUtils.unzip(packagePath, zipPath, false, new ZipUtils.ZipProgressListener() {

            @Override
            public void onFinish() {
                Log.d(TAG, "_installPackage.onUnzipSucceed" + configFile.getAbsolutePath());

                try {
                    // write package info
                    JSONObject gamePackageInfo = null;
                    if (!TextUtils.isEmpty(subpackageRoot)) {
                        gamePackageInfo = FileUtils2.readJson(configFile.getAbsolutePath());
                        JSONArray subpackages = gamePackageInfo.optJSONArray("subpackages");
                        if (subpackages == null) {
                            subpackages = new JSONArray();
                        }
                        // For example, an existing ["a"] with root "b" becomes ["a","b"];
                        // duplicates are not checked.
                        subpackages.put(subpackageRoot);
                        gamePackageInfo.put("subpackages", subpackages);
                    }

                    FileWriter fWriter = new FileWriter(configFile);
                    try {
                        // For a full package the config holds just id and version, the two values
                        // PackageVersionCheckTask later compares with remote ones.
                        if (gamePackageInfo == null) {
                            gamePackageInfo = new JSONObject();
                            gamePackageInfo.put("rt_game_package_app_id", requestBundle.getString("rt_game_package_app_id"));
                            gamePackageInfo.put("rt_game_package_version", requestBundle.getString("rt_game_package_version"));
                        }
                        fWriter.write(gamePackageInfo.toString());
                        fWriter.flush();
                    } finally {
                        fWriter.close();
                    }

                } catch (Exception e) {
                    // A failed config write removes appDir for full installs only, as deleteAppDir
                    // returns early for subpackages.
                    deleteAppDir();
                    exception[0] = e;
                }
            }

            @Override
            public void onProgress(float inc) {
                Log.d(TAG, "_installPackage.onUnzipProgress");
            }

            @Override
            public void onError(String file, Throwable e) {
                Log.d(TAG, "_installPackage.onUnzipFailed");
                // Only an unzip error also deletes the package archive; cancel and config-write
                // failures leave it.
                FileUtils2.delete(packagePath);
                deleteAppDir();
                exception[0] = e;
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "_installPackage.onUnzipInterrupt");
                deleteAppDir();
                exception[0] = new Throwable("_installPackage.onUnzipInterrupt");
            }

            @Override
            public boolean isCancelled() {
                // True once another task has been constructed with a different id, a state
                // ZipUtils can poll to abandon this unzip.
                return installId != currentInstallId;
            }

            private void deleteAppDir() {
                // Subpackage installs never delete appDir, so files already installed survive.
                if (!TextUtils.isEmpty(subpackageRoot)) {
                    return;
                }

                Log.d(TAG, "_installPackage.deleteAppDir");
                FileUtils2.delete(appDir);
            }
        });

        return exception[0];
    }

    protected void onInstallResult(Throwable exception) {
        if (exception != null) {
            callback.onError(exception);
        } else {
            // update the app id of the app
            String appId = requestBundle.getString("rt_game_package_app_id");
            String extendDatas = requestBundle.getString("rt_game_package_extend_data");

            // The package archive is deleted only after a successful install.
            FileUtils2.delete(packagePath);
            AppRowStore.saveExtend(gameId, appId, extendDatas);
            callback.onComplete();
        }
    }
}
