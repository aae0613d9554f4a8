/*
 * Checks each entry of PermissionConfig.REQUIRED_PERMISSIONS against the application context and
 * returns the denied ones in array order. A new list is built on every call, and it is empty when
 * none are denied.
 */
package app.instant;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.nearme.common.util.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

public class PermissionChecker {

    public static List<String> getMissingPermissions() {
        List<String> result = new ArrayList<>();
        String[] permissions = com.nearme.instant.PermissionConfig.REQUIRED_PERMISSIONS;
        for (String permission : permissions) {
            int granted = ContextCompat.checkSelfPermission(AppContextHolder.getAppContext(), permission);
            if (granted == PackageManager.PERMISSION_DENIED) {
                result.add(permission);
            }
        }

        return result;
    }
}
