/*
 * Sits in front of the ad service and filters every void ad call before it is forwarded. Each call
 * is first counted in the method statistics. It is then checked against a per-call timestamp map,
 * and a repeated identical call is rejected through its callback. The exact "init" request is also
 * held back until the activity has asked for storage and phone-state permissions. Because the
 * pending permission callback is parked on the activity, the activity must deliver the permission
 * result for that deferred init to run.
 */
package com.nearme.instant.quickgame.game;

import app.instant.LogUtil2;
import app.instant.MethodStatistics;
import app.instant.VipManager;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.heytap.msp.mobad.api.IInstantInteractor;
import com.nearme.instant.game.sdk.NativeFuncCallback;
import com.nearme.instant.quickgame.GameActivity;
import com.ixtavio.mobad.qa.MobAdService;

import java.util.HashMap;
import java.util.Objects;

public class MobAdWrapper extends MobAdService {

	/**
	 * Requested as one batch; init goes ahead once a result arrives, whether or not these were
	 * granted.
	 */
	private static final String[] PERMISSIONS = new String[]{
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_PHONE_STATE
	};

    /**
     * Keyed by name + "_" + params, for example "show_{}"; entries are only overwritten, never
     * removed.
     */
    private HashMap<String, Long> lastCallTimes = new HashMap<>();

    /**
     * Returns true when the same call (name and params) is repeated within 300 ms.
     * Calls whose name starts with "init" are never throttled.
     */
    private boolean isTooFrequent(String name, String params) {
        if (name == null || name.startsWith("init")) return false;

        String key = name + "_" + params;
        Long lastTime = lastCallTimes.get(key);
        if (lastTime == null) {
            lastCallTimes.put(key, SystemClock.elapsedRealtime());
            return false;
        }

        // The stored time moves only when a call is allowed, so the window runs from the last
        // accepted call: accepted at 1000, retried at 1250 (250 ≤ 300) is blocked, and exactly 300
        // ms later is also blocked.
        long now = SystemClock.elapsedRealtime();
        if (now - lastTime > 300) {
            lastCallTimes.put(key, now);
            return false;
        }

        return true;
    }

	private final GameActivity activity;

	public MobAdWrapper(GameActivity activity, String label, int flags, String options, IInstantInteractor interactor, long timeMillis) {
		// The activity is passed through to the superclass, and this instance registers itself for
		// lifecycle callbacks.
		super(activity, 0.5f);
        this.activity = activity;
        registerLifecycleCallback(this);
	}

    private String describeName(String name) {
        return ", name=" + name;
    }

    @Override
    protected void __callVoidFuncOnThread(String name, String params, final NativeFuncCallback callback) {
        // Recorded before the throttle check, so blocked calls are counted too.
        MethodStatistics.getInstance().record("AD", name);
        if (isTooFrequent(name, params)) {
            LogUtil2.error("MobAdServiceWrapper", "__callVoidFuncOnThread needBlock=true, pkg=" + activity.gamePackage + describeName(name));
            // A blocked call never reaches the superclass; the caller learns of it only through
            // this -1 result.
            callback.onResult(-1, "call too often");
        } else {
            LogUtil2.warn("MobAdServiceWrapper", "__callVoidFuncOnThread notBlock, pkg=" + activity.gamePackage + describeName(name));
            super.__callVoidFuncOnThread(name, params, callback);
        }
    }

    @Override
    protected void __callVoidFuncOnUiThread(String name, String params, final NativeFuncCallback callback) {
        MethodStatistics.getInstance().record("AD", name);
        if (isTooFrequent(name, params)) {
            LogUtil2.error("MobAdServiceWrapper", "__callVoidFuncOnUiThread needBlock=true, pkg=" + activity.gamePackage + describeName(name));
            callback.onResult(-1, "call too often");
        } else {
            LogUtil2.warn("MobAdServiceWrapper", "__callVoidFuncOnUiThread notBlock, pkg=" + activity.gamePackage + describeName(name));
            // Runs only for calls that passed the throttle, and before the superclass handles the
            // call.
            VipManager.getInstance().handleAdFreeExposed(activity, name);
            super.__callVoidFuncOnUiThread(name, params, callback);
        }
    }

	@Override
	public void onCallFuncOnUiThread(final String name, final String params, final NativeFuncCallback callback) {
		// Only the exact name "init" is gated; other names, even ones starting with "init", go
		// straight through.
		if (Objects.equals(name, "init")) {
			if (checkPermissions(PERMISSIONS)) {
				super.onCallFuncOnUiThread(name, params, callback);
			} else {
				// The callback ignores the grant results, forwards the original init, then clears
				// itself so a later permission result cannot run init again; MobAdWrapper.super
				// reaches the superclass method from inside the anonymous class.
				activity.setPermissionCallback(new PermissionCallback() {
					@Override
					public void onPermissionResult(int i, String[] strings, int[] ints) {
						LogUtil2.debug("MobAdService", "permission granted:" + checkPermissions(PERMISSIONS));
						MobAdWrapper.super.onCallFuncOnUiThread(name, params, callback);
						activity.setPermissionCallback(null);
					}
				});
				// Request code 256 is not checked by the callback above.
				ActivityCompat.requestPermissions(activity, PERMISSIONS, 256);
			}

		} else {
			super.onCallFuncOnUiThread(name, params, callback);
		}
	}

	private boolean checkPermissions(String... permissions) {
		boolean result = true;
		for (String permission : permissions) {
			// Results are ANDed, so an empty list gives true; after the first denial the &&
			// short-circuits and no further permissions are queried.
			result = result && ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
		}
		return result;
	}

	/**
	 * Its parameters mirror the request code, permission names and grant results of a runtime
	 * permission response.
	 */
	public interface PermissionCallback {
		void onPermissionResult(int requestCode, String[] permissions, int[] grantResults);
	}
}
