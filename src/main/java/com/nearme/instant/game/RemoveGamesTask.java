/*
 * Removes stored game entries on a background thread and reports each outcome to a removal
 * callback. For each path, removeGames looks up the row, deletes it, then deletes two files, and
 * deletes a third file only when countPeopleByApp returns 0 for that path. Each outcome is
 * published as a RemoveGameProgress, which updateProgress turns into onRemoved or onError on the
 * UI thread. A failed file deletion returns null at once, so reportResult skips onRemovedAll.
 */
package com.nearme.instant.game;

import app.instant.AppRow;
import app.instant.FileUtils2;

import android.os.AsyncTask;
import android.util.Log;

import com.nearme.instant.game.content.AppRowStore;

import java.util.ArrayList;
import java.util.List;

class RemoveGamesTask extends AsyncTask<RemoveGamesParams, RemoveGameProgress, String[]> {

  private String tag = RemoveGamesTask.class.getSimpleName();

  private InstantGameRuntime.GameRemoveCallback listener;

  @Override
  protected String[] doInBackground(RemoveGamesParams... params) {
    return this.removeGames(params);
  }

  @Override
  protected void onPostExecute(String[] result) {
    reportResult(result);
  }

  @Override
  protected void onProgressUpdate(RemoveGameProgress... cis) {
    updateProgress(cis);
  }

  RemoveGamesTask(InstantGameRuntime.GameRemoveCallback listener) {
    this.listener = listener;
  }

  protected String[] removeGames(RemoveGamesParams... params) {
    // Only the first params object is read; names, versions and icons must be at least as long as
    // paths, or indexing throws.
    RemoveGamesParams cleverParams = params[0];
    String[] removeAppList = cleverParams.paths;
    // The same app id is paired with every path for lookup, delete and progress.
    String name = cleverParams.appId;
    List<String> removeList = new ArrayList<>();
    for (int i = 0,total = removeAppList.length; i < total; i++) {
      String removeStoragePath = removeAppList[i];
      AppRow appRow = AppRowStore.getAppRow(name, removeStoragePath);
      if (appRow != null) {
        RemoveGameProgress rp;
        // The row is deleted and the path recorded before any file is touched, so a later file
        // failure still leaves this row removed.
        AppRowStore.deleteAppRow(name, removeStoragePath);
        removeList.add(removeStoragePath);
        String logo = cleverParams.names[i];
        String appName = cleverParams.versions[i];
        // The || short-circuits: if the first delete fails, the second file is not attempted.
        if (!FileUtils2.deleteFile(logo) || !FileUtils2.deleteFile(appName)) {
          rp = new RemoveGameProgress();
          rp.cacheInfo = appRow;
          rp.failed = true;
          this.publishProgress(rp);
          return null;
        } else {
          String sandbox = cleverParams.icons[i];
          // The third file is deleted only when this returns 0 and the file exists; otherwise the
          // entry is reported as succeeded without touching it.
          int count = AppRowStore.countPeopleByApp(removeStoragePath);
          if (count == 0 && FileUtils2.exists(sandbox)) {
            rp = new RemoveGameProgress();
            rp.cacheInfo = appRow;
            if (!FileUtils2.deleteFile(sandbox)) {
              rp.failed = true;
              this.publishProgress(rp);
              return null;
            } else {
              rp.succeeded = true;
              this.publishProgress(rp);
            }
          } else {
            rp = new RemoveGameProgress();
            rp.cacheInfo = appRow;
            rp.succeeded = true;
            this.publishProgress(rp);
          }
        }
      }
    }
    // Example: three paths where only two have rows gives a two-element array of those paths in
    // input order.
    return removeList.toArray(new String[removeList.size()]);
  }

  protected void updateProgress(RemoveGameProgress... params) {
    try {
      RemoveGameProgress progress;
      // removeGames always sets failed or succeeded, so the onRemoveFailed branch is reached only
      // if another caller publishes both flags false.
      if (!params[0].failed) {
        if (params[0].succeeded) {
          progress = params[0];
          listener.onRemoved(progress.cacheInfo.appId, progress.cacheInfo.extend);
        } else {
          progress = params[0];
          listener.onRemoveFailed(progress.cacheInfo.appId, progress.cacheInfo.extend);
        }
      } else {
        progress = params[0];
        listener.onError(
            new IllegalArgumentException(
                String.format(
                    "removeGameList remove file fail that appID :%s and extra : %s",
                    progress.cacheInfo.appId, progress.cacheInfo.extend)));
      }
    } catch (Exception e) {
      // Exceptions from the listener are logged here rather than thrown on the UI thread.
      Log.e(tag, "onProgressUpdate e:" + e);
    }
  }

  protected void reportResult(String[] result) {
    // Null means removal stopped on a file failure, already reported through onError.
    if (result != null) {
      try {
        listener.onRemovedAll(result);
      } catch (Exception e) {
        Log.e(tag, "onPostExecute e:" + e);
      }
    }
  }
}
