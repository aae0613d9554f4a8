/*
 * Handles the broadcast sent when a shortcut is installed. The package comes from the "appid"
 * extra and the source from "subScene"; both go with the launch extras to the shortcut callback,
 * and the package is then recorded as installed.
 */
package app.instant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nearme.instant.ShortcutInstallCallback;

import java.util.Map;

public class InstallShortcutReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String pkg = intent.getStringExtra("appid");
        String source = intent.getStringExtra("subScene");
        Map<String, String> extras = LaunchFromStore.readFromIntent(intent);
        Logger2.debug("InstallShortcutReceiver","onReceive: 8.0 install shortcuts " + pkg);
        ShortcutInstallCallback.getInstance().onShortcutInstalled(pkg, source, extras);
        ShortcutInstallCallback.getInstance().reportShortcutInstalled(pkg, source, extras);
        org.brivirel.common.utils.HomeShortcuts.rememberInstalled(context, pkg);
    }
}
