/*
 * Runs commands sent to this Service in the "cs_action" extra: "restart" relaunches the game from
 * the raw hap uri held in the extras, and "ensureVipInit" initializes the VIP SDK. A GameActivity
 * calls the static helpers. restartGame copies and trims the activity's extras, adds its pid and
 * launch flags, and starts the service. onStartCommand then routes to actionRestart, which parses
 * the uri and pins it to the main application's package. It then kills the old process and
 * dispatches the rebuilt intent. The service stops itself after every command.
 */
package com.nearme.instant.quickgame;

import app.instant.FloatingManager;
import app.instant.GameLauncherUtil;
import app.instant.HapDispatcher;
import app.instant.Logger2;
import app.instant.VipManager;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.nearme.common.util.AppContextHolder;
import com.nearme.play.sdk.utils.SharedPreferencesUtil;

import org.json.JSONObject;

public class CommandService extends Service {

	/**
	 * Bits cleared from the relaunch intent, so copied launch flags never carry uri permission
	 * grants into the new launch.
	 */
	private static final int URI_GRANT_FLAGS = Intent.FLAG_GRANT_READ_URI_PERMISSION
			| Intent.FLAG_GRANT_WRITE_URI_PERMISSION
			| Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
			| Intent.FLAG_GRANT_PREFIX_URI_PERMISSION;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent gives a null action, so neither branch runs and the service only stops
		// itself.
		String action = intent != null ? intent.getStringExtra("cs_action") : null;
		Log.d("CommandService", "onStartCommand"); //$NON-NLS-1$
		if("restart".equals(action)) { //$NON-NLS-1$
			actionRestart(intent);
		} else if("ensureVipInit".equals(action)) { //$NON-NLS-1$
			VipManager.getInstance().initVipSdk(AppContextHolder.getAppContext());
		}
		// The service keeps no state between starts, so it stops right after the command has been
		// handed off.
		stopSelf();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("CommandService", "onCreate"); //$NON-NLS-1$
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported, so callers must use startService.
		return null;
	}
	
	/**
	 * Starts this service from the game with no command, which only brings up the main process
	 * the service runs in.
	 */
	public static void startService(GameActivity activity) {
		activity.startService(new Intent(activity, CommandService.class));
	}

	public static void restartGame(GameActivity activity) {
		// Without extras there is no raw hap uri to relaunch from, so nothing is sent.
		if(null == activity.getIntent().getExtras()) {
			return;
		}
		Intent serviceIntent = new Intent(activity, CommandService.class);
		Bundle extras = activity.getIntent().getExtras();
		try {
			if(extras.containsKey("EXTRA_FROM")) {
				String fromStr = extras.getString("EXTRA_FROM");
				if(!TextUtils.isEmpty(fromStr)) {
					JSONObject fromJsonObject = new JSONObject(fromStr);
					// The relaunch keeps the EXTRA_FROM source data but without its click_id
					// field.
					fromJsonObject.remove("click_id");
					extras.putString("EXTRA_FROM",
							fromJsonObject.toString());
				}
			}
			if(extras.containsKey("APP_READY")){
				// The restarted launch does not inherit the APP_READY extra.
				extras.remove("APP_READY");
			}
			if(FloatingManager.getInstance().isInitialized()){
				// Only when the floating manager is initialized is the stored preference value
				// passed on as "gfv". If extend_params is absent, it is not created and the value
				// is dropped.
				String globalFloatingView = SharedPreferencesUtil.getString2(activity,"gsp_fv_cg", "fv_k_sfvh", "");
				if(!TextUtils.isEmpty(globalFloatingView)){
					Bundle extendParams = extras.getBundle("extend_params");
					if(extendParams != null){
						extendParams.putString("gfv",globalFloatingView);
					}
				}
			}
		} catch(Exception e) {
			Logger2.logError("CommandService", "doActionRestartGame e =" + e.toString()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		serviceIntent.replaceExtras(extras);
		// The original launch flags and this process's pid travel with the command, so
		// actionRestart can reapply the flags and kill this process.
		serviceIntent.putExtra("restart_intent_flags", activity.getIntent().getFlags()); //$NON-NLS-1$
		serviceIntent.putExtra("restart_pid", android.os.Process.myPid()); //$NON-NLS-1$
		serviceIntent.putExtra("cs_action", "restart"); //$NON-NLS-1$ //$NON-NLS-2$
		activity.startService(serviceIntent);
	}

	/**
	 * Rebuilds the game launch intent from raw_hap_uri and relaunches it. It returns quietly when
	 * the extras or the uri are missing, or when an explicit component names another package. Any
	 * exception, including a malformed uri, is only logged.
	 */
	private static void actionRestart(Intent intent) {
		try {
			Bundle extra = intent.getExtras();
			int pid = intent.getIntExtra("restart_pid", 0); //$NON-NLS-1$
			int flags = intent.getIntExtra("restart_intent_flags", 0); //$NON-NLS-1$
			Log.d("CommandService", "actionRestart extra=" + extra + ", pid=" + pid + ", flags=" + flags); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

			if (extra == null) {
				return;
			}
			String hapUri = extra.getString("raw_hap_uri", null); //$NON-NLS-1$

			if (TextUtils.isEmpty(hapUri)) {
				return;
			}

			Intent intentLauncher = Intent.parseUri(hapUri, Intent.URI_INTENT_SCHEME);
			// When mainApplication is null, the package check is skipped and nothing is dispatched
			// at the end, yet the pid is still killed.
			if(GameLauncherUtil.mainApplication != null
					&& !limitToPackage(intentLauncher, GameLauncherUtil.mainApplication.getPackageName())) {
				return;
			}
			// The command's extras, including cs_action and restart_pid, replace any extras parsed
			// from the uri.
			intentLauncher.replaceExtras(extra);
			// A stored value of 0 keeps the flags parsed from the uri.
			if(flags > 0) {
				intentLauncher.setFlags(flags);
			}

			// launch into a fresh task and drop the launched-from-history marker and uri grants
			int ADD_FLAGS = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
			intentLauncher.addFlags(ADD_FLAGS);
			// Example: copied flags holding FLAG_GRANT_READ_URI_PERMISSION and
			// FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY lose both bits here, while NEW_TASK and
			// CLEAR_TASK added above stay set.
			int flag1 = intentLauncher.getFlags();
			flag1 &= ~Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY;
			flag1 &= ~URI_GRANT_FLAGS;
			intentLauncher.setFlags(flag1);
			// The kill comes after the intent is built and before dispatch; a pid of 0, from a
			// missing extra, skips it.
			if(pid > 0) {
				android.os.Process.killProcess(pid);
			}
			// This is added after replaceExtras, so the restart marker is not wiped by the copied
			// extras.
			intentLauncher.putExtra("key_is_restart_game", true); //$NON-NLS-1$
			if(GameLauncherUtil.mainApplication != null) {
				HapDispatcher.dispatchIntent(GameLauncherUtil.mainApplication, intentLauncher);
			}
		} catch(Exception ex) {
			Log.e("CommandService", "actionRestart ex=" + ex.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Clears any selector and pins the intent to packageName. It returns false only when an
	 * explicit component belongs to another package; an intent with no component is accepted and
	 * restricted to that package.
	 */
	private static boolean limitToPackage(Intent intent, String packageName) {
		intent.setSelector(null);
		ComponentName component = intent.getComponent();
		if(component != null && !packageName.equals(component.getPackageName())) {
			return false;
		}
		intent.setPackage(packageName);
		return true;
	}

	/**
	 * The VIP SDK init then runs in onStartCommand with the application context, not with this
	 * activity.
	 */
	public static void ensureVipSdkInit(GameActivity activity) {
		Logger2.logDebug("CommandService", "ensureVipSDKInit");
		Intent serviceIntent = new Intent(activity, CommandService.class);
		serviceIntent.putExtra("cs_action", "ensureVipInit"); //$NON-NLS-1$ //$NON-NLS-2$
		activity.startService(serviceIntent);
	}
}
