/*
 * Holds only RequestMultiplePermissions of AndroidX's contracts, and its parseResult ignores
 * resultCode, unlike AndroidX, which returns an empty map unless the result is RESULT_OK.
 */
package androidx.activity.result.contract;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for AndroidX's ActivityResultContracts: the standard contracts. */
public final class ActivityResultContracts {

    private ActivityResultContracts() {
    }

    /**
     * Asks for runtime permissions; the result maps each permission to whether it was granted.
     * Its intent is not started: the host asks for the permissions named in EXTRA_PERMISSIONS.
     */
    public static final class RequestMultiplePermissions extends ActivityResultContract<String[], Map<String, Boolean>> {
        public static final String ACTION_REQUEST_PERMISSIONS = "androidx.activity.result.contract.action.REQUEST_PERMISSIONS";
        public static final String EXTRA_PERMISSIONS = "androidx.activity.result.contract.extra.PERMISSIONS";
        public static final String EXTRA_PERMISSION_GRANT_RESULTS = "androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS";

        @Override
        public Intent createIntent(Context context, String[] input) {
            return new Intent(ACTION_REQUEST_PERMISSIONS).putExtra(EXTRA_PERMISSIONS, input);
        }

        @Override
        public Map<String, Boolean> parseResult(int resultCode, Intent intent) {
            Map<String, Boolean> result = new LinkedHashMap<>();
            String[] permissions = intent == null ? null : intent.getStringArrayExtra(EXTRA_PERMISSIONS);
            int[] grants = intent == null ? null : intent.getIntArrayExtra(EXTRA_PERMISSION_GRANT_RESULTS);
            if (permissions != null && grants != null) {
                for (int i = 0; i < permissions.length && i < grants.length; i++) {
                    result.put(permissions[i], grants[i] == PackageManager.PERMISSION_GRANTED);
                }
            }
            return result;
        }
    }
}
