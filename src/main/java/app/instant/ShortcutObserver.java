/*
 * Watches a content URI, with callbacks delivered on the main looper. For each change whose URI
 * carries a "miniprogram" query parameter, it deletes that package's shortcut record and reports
 * the shortcut as removed.
 */
package app.instant;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nearme.instant.ShortcutStateListener;
import com.nearme.transaction.BaseTransaction;

public class ShortcutObserver extends ContentObserver {

    public ShortcutObserver() {
        super(new Handler(Looper.getMainLooper()));
    }

    @Override
    public void onChange(boolean selfChange, final Uri uri) {
        if (null == uri) return;
        Logger2.debug("xch", "onChange: " + uri.toString());
        // The database writes run in a transaction rather than in the main-looper callback, and a
        // URI without the parameter does nothing.
        TransactionRunner.startTransaction(new BaseTransaction<Object>() {
            @Override
            protected Object onTask() {
                String pkg = uri.getQueryParameter("miniprogram");
                if (!TextUtils.isEmpty(pkg)) {
                    ShortcutDb.deleteShortcut(pkg);
                    ShortcutStateListener.getInstance().onShortcutRemoved(pkg);
                }
                return null;
            }
        });
    }
}
