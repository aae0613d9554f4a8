/*
 * Builds the stored shortcut record for one package as a transaction. When the package's task is
 * loaded, the label and icon URI come from the cache for type 1 or from the parsed game manifest
 * for type 2. The icon is then compressed to JPEG, and the app-info, notification and network
 * permission rows are inserted.
 */
package app.instant;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.nearme.common.util.AppContextHolder;
import com.nearme.instant.cache.CacheEntry;
import com.nearme.instant.cache.CacheManager;
import com.nearme.transaction.BaseTransaction;

import java.io.ByteArrayOutputStream;

public class ShortcutIconTransaction extends BaseTransaction<Object> {

    private UpdateInfo request;

    public ShortcutIconTransaction(UpdateInfo request) {
        this.request = request;
    }

    @Override
    protected Object onTask() {
        Context context = AppContextHolder.getAppContext();
        String pkg = request.getPkg();
        Uri uri = null;
        ResourceCacheEntry task = TaskManager.getInstance().getTask(pkg);
        String label = null;
        // An unloaded task, or a type other than 1 or 2, leaves label and uri null, so the
        // transaction only logs an error.
        if (task.isLoaded()) {
            if (request.getType() == 1) {
                CacheEntry cacheInfo = CacheManager.getInstance(context).getEntry(pkg);
                label = cacheInfo.getAppInfo().getName();
                uri = cacheInfo.getIconUri();
            } else if (request.getType() == 2) {
                GameInfo gameManifest = GamePackageManager.getInstance().parseManifest(pkg);
                label = gameManifest.getName();
                uri = GamePackageManager.getInstance().getAppFileUri(pkg);
            }
        }
        Logger2.debug("InitDbTransaction","onTask: " + label + "--" + uri + "--" + pkg);
        if (label != null && uri != null) {
            try {
                Bitmap bitmap = org.brivirel.common.utils.IconUtils.getBitmap(context, uri);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // JPEG has no alpha channel, so transparent areas of the icon are not kept in the
                // stored bytes.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, bos);
                byte[] icon = bos.toByteArray();
                // The rows are written in this order and an exception stops the rest, so a failure
                // can leave the app-info row without its notification or permission row.
                ShortcutDb.insertOrUpdate(pkg, label, icon);
                NotificationDb.insertNotificationRecord(pkg);
                NetworkPermissionDb.insertPermission(pkg);
            } catch (Exception e) {
                Logger2.error("InitDbTransaction", "error on compress bitmap", e);
            }
        } else {
            Logger2.error("InitDbTransaction", "onTask: " + label + "--" + uri + "--" + pkg);
        }
        return null;
    }
}
