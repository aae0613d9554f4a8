/*
 * Resolves a game's package, app id, ad ids, type and icon for a package, and delivers them once
 * through GameInfoCallback on the main thread. Unless a server fetch is forced, it first tries the
 * ready TaskManager record and its locally stored icon. If that record is missing, has an app id
 * of 1 or less, or gives no icon, a background task requests an InstantStatusDto and downloads the
 * icon over HTTP. notifyCallback turns either source, or a failure, into a single onResult call.
 */
package app.instant;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;

import com.heytap.cdo.jits.domain.dto.InstantStatusDto;
import com.nearme.common.util.AppContextHolder;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GameInfoUtil {

    /**
     * Each onResult call carries either remoteAppInfo or dto, never both; on failure every object
     * argument is null and the numbers are 0.
     */
    public interface GameInfoCallback {
        void onResult(boolean success, String pkgName, long appId, String adPosId, int appType,
                      String adBoxId, RemoteAppInfo remoteAppInfo, InstantStatusDto dto, Bitmap icon);
    }

    public static void fetchGameInfo(Activity mActivity, String pkg, boolean forceGetFromServer, GameInfoCallback callback) {

        QGLog.logDebug("GameInfoUtil", "getValidGameInfo; pkg=" + pkg + ", forceServer= " + forceGetFromServer);
        if (callback == null) {
            return;
        }
        if (!forceGetFromServer) {
            RemoteAppInfo remoteAppInfo = getRemoteAppInfo(pkg);
            // The cached record is used only when it is ready and its app id is above 1, so ids 0
            // and 1 send the request to the server.
            if (remoteAppInfo != null && remoteAppInfo.isReady() && remoteAppInfo.getAppId() > 1) {
                Bitmap icon = null;
                try {
                    Uri appFileUri = GamePackageManager.getInstance().getAppFileUri(pkg);
                    icon = org.brivirel.common.utils.IconUtils.getIcon(mActivity, appFileUri);
                } catch (Exception e) {
                    // Icon loading errors are logged and treated as no icon.
                    e.printStackTrace();
                }

                QGLog.logDebug("GameInfoUtil", "getValidGameInfo; hit remoteAppInfo: " + remoteAppInfo + ", icon=" + (icon == null ? "" : icon));
                // A cached record without a loadable icon falls through to the server request
                // instead of reporting success.
                if (icon != null) {
                    notifyCallback(mActivity, callback, true, remoteAppInfo, null, icon);
                    return;
                }
            }
        }

        CommonUtil.postBackgroundTask(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                InputStream is = null;
                try {
                    InstantStatusRequest request = new InstantStatusRequest(pkg, 0);
                    // requestSync blocks, which is why this runs inside postBackgroundTask rather
                    // than on the caller's thread.
                    InstantStatusDto dto = (InstantStatusDto) ServiceLocator.getNetEngine().requestSync(null, request, null);
                    if (dto == null) {
                        notifyCallback(mActivity, callback, false, null, null, null);
                        return;
                    }

                    String name = dto.getName();
                    String iconUrl = dto.getIconUrl();
                    QGLog.logDebug("GameInfoUtil", "onTask: name is " + name + "iconUrl is " + iconUrl);
                    // Both the name and the icon URL are required; if either is missing, failure
                    // is reported.
                    if (name == null || iconUrl == null) {
                        notifyCallback(mActivity, callback, false, null, null, null);
                        return;
                    }

                    URL url = new URL(iconUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    is = conn.getInputStream();
                    // decodeStream returns null for data it cannot decode; on Android O and later
                    // that null icon is still passed on with success.
                    Bitmap icon = BitmapFactory.decodeStream(is);

                    // Below Android O the downloaded bitmap is rescaled to the icon size using
                    // AppContextHolder's context; later versions pass it unscaled.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        icon = org.brivirel.common.utils.IconUtils.scaleToIconSize(AppContextHolder.getContext(), icon);
                    }

                    notifyCallback(mActivity, callback, true, null, dto, icon);
                } catch (Exception e) {
                    // Any exception, whether from the request, URL parsing or the download,
                    // becomes one failure callback.
                    e.printStackTrace();
                    notifyCallback(mActivity, callback, false, null, null, null);
                } finally {
                    // The finally block releases the stream and the connection on every path that
                    // opened them, including failures after connecting.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    public static RemoteAppInfo getRemoteAppInfo(String pkg) {
        return TaskManager.getInstance().getItem(pkg);
    }

    private static void notifyCallback(Activity mActivity, GameInfoCallback callback, final boolean success, final RemoteAppInfo remoteAppInfo, final InstantStatusDto dto, final Bitmap icon) {
        QGLog.logDebug("GameInfoUtil", "notifyGameInfoCallbackUI; success=" + success + ", remoteAppInfo=" + remoteAppInfo
                + ", dto=" + dto + ", icon=" + icon);
        if (callback == null) {
            return;
        }
        Runnable runnable = new Runnable() {
            public void run() {
                // The outcome is chosen by which of remoteAppInfo and dto is non-null, checked in
                // that order; the success argument is not read here.
                if (remoteAppInfo != null) {
                    callback.onResult(true, remoteAppInfo.getPackageName(), remoteAppInfo.getAppId(), remoteAppInfo.getAdPosId(),
                            remoteAppInfo.getAppType(),
                            remoteAppInfo.getAdBoxId(), remoteAppInfo, null, icon);
                } else if (dto != null) {
                    callback.onResult(true, dto.getPkgName(), dto.getId(), dto.getAdPosId(), dto.getAppType(), dto.getAdBoxId(), null, dto, icon);
                } else {
                    callback.onResult(false, null, 0, null, 0, null, null, null, null);
                }
            }
        };

        // When called on the main thread the callback runs synchronously, so onResult finishes
        // before notifyCallback returns; from any other thread it is posted with runOnUiThread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mActivity.runOnUiThread(runnable);
        }
    }
}
