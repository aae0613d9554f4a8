/*
 * Static helpers for runtime setup: a settable service url, a Bundle of storage paths for the game
 * runtime, and launch options read from the runtime's preferences.
 */
package com.nearme.instant.quickgame;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.io.File;

public class GameEnv {
	
	final static String TAG = "c";
	
    /**
     * Null until setServiceUrl stores a value.
     */
    private static String serviceUrl = null;
    private static final String[] SERVICE_URLS = {"http://203.0.113.10", "http://cocosplay.sandbox.appget.cn"};
    private static int serviceUrlIndex = 0;

    public static void setServiceUrl(String url) {
        Log.d(TAG, "GameEnv.setServiceURL:" + url); //$NON-NLS-1$
        serviceUrl = url;
    }
    
    /**
     * Builds four paths: app, core and user as subfolders of the private "game" dir, and cache as
     * a "game" folder under the cache dir. getDir creates the game dir if missing, but the
     * subfolders are only named, not created.
     */
    public static Bundle buildStorageBundle(Context context) {
    	Bundle extras = new Bundle();
    	extras.putString("rt_storage_path_app", new File(context.getDir("game", Context.MODE_PRIVATE), "app").getAbsolutePath());  //$NON-NLS-1$//$NON-NLS-2$
    	extras.putString("rt_storage_path_cache", new File(context.getCacheDir(), "game").getAbsolutePath());  //$NON-NLS-1$//$NON-NLS-2$
    	extras.putString("rt_storage_path_core", new File(context.getDir("game", Context.MODE_PRIVATE), "core").getAbsolutePath());  //$NON-NLS-1$//$NON-NLS-2$
    	extras.putString("rt_storage_path_user", new File(context.getDir("game", Context.MODE_PRIVATE), "user").getAbsolutePath());  //$NON-NLS-1$//$NON-NLS-2$
    	return extras;
    }
    
    /**
     * Returns null when the option was never stored; the preferences file name comes from a string
     * resource.
     */
    public static String getLaunchOptions(Context context) {
         SharedPreferences prefs = context.getSharedPreferences(context.getString(AppResources.Strings.runtimePrefsName),
				 Context.MODE_PRIVATE);
    	 return prefs.getString("rt_run_opt_app_launch_options", null);  //$NON-NLS-1$
    }
}
