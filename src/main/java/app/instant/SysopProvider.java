/*
 * Answers install checks by whether a shortcut exists for the package, ignoring regChannel, and
 * serializes those checks on one lock. It also writes launch-source data onto start intents.
 */
package app.instant;

import android.content.Context;
import android.content.Intent;

public class SysopProvider extends BaseSysopProvider {
    private final Object lock = new Object();

    @Override
    protected boolean isInstalled(Context context, String pkg, String regChannel) {
        synchronized (lock) {
            return ShortcutUtil.hasShortcut(context, pkg);
        }
    }

    @Override
    public void dispatchIntent(String pkg, Intent startIntent) {
        LaunchFromStore.writeToIntent(pkg, startIntent);
    }
}
