/*
 * Resolves the app's storage root and the instant subdirectory beneath it, trying external files
 * first and falling back to fixed paths.
 */
package app.instant;

import com.nearme.common.util.AppContextHolder;

import java.io.File;

/**
 * 包含快游戏和快应用相关文件存储路径 常量
 */
public class StoragePaths {

  /**
   * 存储目录名
   */
  public static final String INSTANT_DIR_NAME =
      "ColorOS" + File.separator + "Instant";

  /**
   * 获取存储根目录
   */
  public static File getCacheRoot() {
    File rootFile = null;
    try {
      // getExternalFilesDir may return null without throwing; getInstantDir then builds the
      // relative path ColorOS/Instant, because a null parent File is ignored.
      rootFile = AppContextHolder.getAppContext().getExternalFilesDir(null);
    } catch (Throwable e1) {
      try {
        rootFile = AppContextHolder.getAppContext().getExternalFilesDir(null);
      } catch (Throwable e2) {
        // After a second failure, /sdcard, then /mnt/sdcard, then the app's files/cache directory,
        // created if absent, are tried in that order.
        rootFile = new File("/sdcard");
        if (!rootFile.exists()) {
          rootFile = new File("/mnt/sdcard");
          if (!rootFile.exists()) {
            try {
              rootFile = new File("/data/data/" + AppContextHolder.getPackageName(AppContextHolder.getAppContext()) + "/files/cache");
              if (!rootFile.exists()) {
                rootFile.mkdirs();
              }
            } catch (Throwable e3) {
              e3.printStackTrace();
            }
          }
        }
      }
    }
    return rootFile;
  }

  /**
   * 获取快应用在存储中的顶级目录
   */
  public static File getInstantDir() {
    return new File(getCacheRoot(), INSTANT_DIR_NAME);
  }
}
