/*
 * Decides whether one screen reader is actively in use by combining two sources: the secure
 * setting listing enabled accessibility services, and AccessibilityManager. isTalkBackActive needs
 * both checks to pass: one hard-coded package must be among the parsed components, and
 * accessibility plus touch exploration must be on. getEnabledServices parses the setting with one
 * static splitter shared by every call.
 */
package app.instant;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AccessibilityHelper {
    /**
     * 已启用服务列表以冒号分隔
     */
    static final TextUtils.SimpleStringSplitter colonSplitter
            = new TextUtils.SimpleStringSplitter(':');

    public static Set<ComponentName> getEnabledServices(Context context) {
        String enabledServicesSetting = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        // A missing setting gives an empty immutable set, so callers never receive null.
        if (enabledServicesSetting == null) {
            return Collections.emptySet();
        }

        final Set<ComponentName> enabledServices = new HashSet<>();

        colonSplitter.setString(enabledServicesSetting);

        while (colonSplitter.hasNext()) {
            final String componentNameString = colonSplitter.next();
            final ComponentName enabledService = ComponentName.unflattenFromString(
                    componentNameString);
            // Entries that don't parse as package/class are skipped; for example "a.b/.Svc:junk"
            // yields one component.
            if (enabledService != null) {
                enabledServices.add(enabledService);
            }
        }

        return enabledServices;
    }

    public static boolean isTalkBackActive(Context context) {
        // TalkBack 服务已启用且触摸浏览已开启
        return hasTalkBackService(context) && isTouchExplorationEnabled(context);
    }

    private static boolean isTouchExplorationEnabled(Context context) {
        final AccessibilityManager am = (AccessibilityManager) context.getSystemService(
                Context.ACCESSIBILITY_SERVICE);

        if (am == null) {
            return false;
        }
        // Touch exploration counts only while accessibility as a whole is enabled; a missing
        // manager counts as off.
        return am.isEnabled() && am.isTouchExplorationEnabled();
    }

    private static boolean hasTalkBackService(Context context) {
        final Set<ComponentName> enabledServices = AccessibilityHelper.getEnabledServices(context);
        if (enabledServices == null || enabledServices.isEmpty()) {
            return false;
        }

        boolean hasTalkBack = false;
        // Only the package name is compared, so any service class from that package counts.
        for (final ComponentName enabledService : enabledServices) {
            if (TextUtils.equals(enabledService.getPackageName(),
                    "com.google.android.marvin.talkback")) {
                hasTalkBack = true;
                break;
            }
        }

        return hasTalkBack;
    }
}
