/*
 * Re-creates home-screen shortcuts for cached packages. restoreShortcuts returns at once and, on
 * the AsyncTask thread pool, walks the ready cache entries and updates the shortcut of each
 * package that already has one, using the cached app name and icon.
 */
package app.instant;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.nearme.instant.cache.CacheEntry;
import com.nearme.instant.cache.CacheManager;

import org.brivirel.common.utils.HomeShortcuts;

import java.util.List;

public class ShortcutRestorer {
  /**
   * 检查快应用是否带桌面快捷方式
   *
   * @return true 快应用带桌面快捷方式
   */
  public static boolean hasShortcut(Context context, String pkgName) {
    return HomeShortcuts.hasShortcut(context, pkgName);
  }

  private static void createShortcut(Context context, String pkgName) {
    if (TextUtils.isEmpty(pkgName)) {
      return;
    }
    CacheEntry entry = CacheManager.getInstance(context).getEntry(pkgName);
    // Packages missing from the cache or lacking app info are skipped, since the shortcut name
    // comes from the app info.
    if (entry != null && entry.getAppInfo() != null) {
      HomeShortcuts.updateShortcut(context, pkgName, entry.getAppInfo().getName(), entry.getIcon());
    }
  }

  public static void restoreShortcuts(final Context context) {
    AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
      @Override
      public void run() {
        List<CacheEntry> entries = CacheManager.getInstance(context).listReady();
        // A null or empty list does nothing.
        if (entries != null && !entries.isEmpty()) {
          for (CacheEntry entry : entries) {
            if (hasShortcut(context, entry.getPackageName())) {
              createShortcut(context, entry.getPackageName());
            }
          }
        }
      }
    });
  }
}
