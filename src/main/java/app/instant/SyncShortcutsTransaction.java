/*
 * Reconciles the stored shortcut states with the shortcut list from ShortcutUtil as a transaction.
 * On API levels above N_MR1 it also passes the ids of pinned shortcuts, which ShortcutDb compares
 * with package names to tell a disabled shortcut from a removed one. Older levels use the base
 * sync.
 */
package app.instant;

import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;

import com.nearme.transaction.BaseTransaction;

import java.util.ArrayList;
import java.util.List;

public class SyncShortcutsTransaction extends BaseTransaction<Object> {

    private Context context;

    public SyncShortcutsTransaction(Context context) {
        super();
        this.context = context;
    }

    @Override
    protected Object onTask() {
        List<String> registeredShortcuts = ShortcutUtil.getShortcutsList(context);
        // A null list syncs nothing. An empty list instead marks every shortcut row as deleted.
        if (registeredShortcuts == null) return null;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            if (shortcutManager == null) return null;
            List<ShortcutInfo> pinnedShortcuts = shortcutManager.getPinnedShortcuts();
            List<String> pinnedShortcutsList = new ArrayList<>();
            for (ShortcutInfo shortcutInfo : pinnedShortcuts) {
                pinnedShortcutsList.add(shortcutInfo.getId());
            }
            ShortcutDb.syncShortcutsAboveO(pinnedShortcutsList, registeredShortcuts);
        } else {
            ShortcutDb.syncShortcutsBase(registeredShortcuts);
        }
        return null;
    }

}
