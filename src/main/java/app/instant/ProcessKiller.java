/*
 * Kills a process by pid; for process kind 2 it first sends a kill request to a content provider
 * chosen by processIndex, then kills the pid in any case.
 */
package app.instant;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Process;

import com.nearme.common.util.AppContextHolder;

public class ProcessKiller {
    public static void killProcess(int process, int processIndex, int pid) {
        if (process == 2) {
            try {
                Context context = AppContextHolder.getAppContext();
                Uri uri = Uri.parse("content://xgame.provider.InGameProvider" + processIndex + "/kill");
                ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(uri);
                if (client != null) {
                    try {
                        // The request is an empty insert on the /kill URI; the client is released
                        // even if the insert throws.
                        client.insert(uri, new ContentValues());
                    } finally {
                        client.release();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // In finally, so the pid is killed even when the provider lookup or insert fails.
                Process.killProcess(pid);
            }
        } else {
            Process.killProcess(pid);
        }
    }
}
