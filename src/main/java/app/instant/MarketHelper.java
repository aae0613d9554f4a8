/*
 * Bridges the market download SDK to per-package status listeners. startDownload moves work to a
 * background task, which requests an APK token from the game server and then hands a download
 * request to the lazily built DownloadClient. On a token failure or an exception, it builds a
 * DownloadInfo with status 8 and feeds it through the same listener path. SDK events are turned
 * into DownloadStatus2 values with numeric states and error codes, then delivered to the single
 * listener registered for that package. Listeners are held weakly, so callers must keep their own
 * strong reference.
 */
package app.instant;

import android.content.Context;
import android.text.TextUtils;

import com.fenrenia.oaps.api.download.DownloadStatus;
import com.fenrenia.oaps.api.download.DownloadClient;
import com.fenrenia.oaps.api.download.DownloadConfig;
import com.fenrenia.oaps.api.download.DownloadInfo;
import com.fenrenia.oaps.api.download.DownloadListener;
import com.fenrenia.oaps.api.download.DownloadRequest;
import com.heytap.instant.game.web.proto.common.Response;
import com.heytap.instant.game.web.proto.common.ResponseCode;
import com.heytap.instant.game.web.proto.gamelist.rsp.ApkDownloadTokenRsp;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class MarketHelper {

    /**
     * Keyed by package, one listener per package, and every access in this class synchronizes on
     * the map itself. Once a listener is collected, events for its package are ignored.
     */
    public HashMap<String, WeakReference<StatusListener>> listeners = new HashMap<>();
    private DownloadClient downloadManager;
    private boolean listenerRegistered;
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onChange(DownloadInfo downloadStatusEvent) {
            String pkg = downloadStatusEvent.getPkg();
            // SDK statuses map to STARTED 1, PAUSED 2, PREPARE 3, FAILED 4, UPDATE 5, INSTALLED 6
            // and INSTALLING 7. A status outside these cases leaves 0.
            int state = 0;
            DownloadStatus status = DownloadStatus.valueOf(downloadStatusEvent.getStatus());
            switch (status) {
                case STARTED: {
                    //下载开始
                    state = 1;
                    break;
                }
                case PAUSED: {
                    //下载暂停
                    state = 2;
                    break;
                }
                case PREPARE: {
                    //下载准备
                    state = 3;
                    break;
                }
                case FAILED: {
                    //下载失败
                    state = 4;
                    break;
                }
                case UPDATE: {
                    state = 5;
                    break;
                }
                case INSTALLED: {
                    //安装完成
                    state = 6;
                    break;
                }
                case INSTALLING: {
                    state = 7;
                    break;
                }
            }
            float percent = downloadStatusEvent.getPercent();
            // Errors -10001 to -10007 become 401 to 407; for example, -10003 gives 403. Any other
            // code gives 0.
            int errorCode = 0;
            switch (downloadStatusEvent.getErrorCode()) {
                case -10001:
                    errorCode = 401;
                    break;
                case -10002:
                    errorCode = 402;
                    break;
                case -10003:
                    errorCode = 403;
                    break;
                case -10004:
                    errorCode = 404;
                    break;
                case -10005:
                    errorCode = 405;
                    break;
                case -10006:
                    errorCode = 406;
                    break;
                case -10007:
                    errorCode = 407;
                    break;
                default:
                    break;
            }

            DownloadStatus2 status2 = new DownloadStatus2();
            status2.pkg = pkg;
            status2.state = state;
            status2.percent = percent;
            status2.errorCode = errorCode;
            Logger2.debug("MarketHelper", "onChange " + status2);

            // Runs on whichever thread called onChange(). For token failures that is the background task.
            WeakReference<StatusListener> ref;
            // Only the lookup holds the lock. The listener runs after the lock is released, so
            // listener code such as removeListener does not run under it.
            synchronized (listeners) {
                ref = listeners.get(pkg);
            }
            StatusListener statusListener = null;
            if (ref != null) {
                statusListener = ref.get();
            }
            if (statusListener != null) {
                statusListener.onStatusChanged(status2);
            }
        }
    };

    private MarketHelper() {

    }

    public static MarketHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Replaces any listener already registered for pkg.
     */
    public void addListener(String pkg, StatusListener listener) {
        synchronized (listeners) {
            listeners.put(pkg, new WeakReference<>(listener));
        }
    }

    public void removeListener(String pkg) {
        synchronized (listeners) {
            listeners.remove(pkg);
        }
    }

    /**
     * Created lazily on first use, without locking. Listener registration is retried on each call
     * until downloadManager.isSupported() holds, and then happens only once.
     */
    private DownloadClient getDownloadManager(Context context) {
        if (downloadManager == null) {
            DownloadConfig downloadInfoBuild = new DownloadConfig();
            downloadInfoBuild.setAppId("YOUR_APP_ID")
                    .setAppSecret("YOUR_APP_SECRET")
                    .setLog(false)
                    .setAutoInstall(true);
            // 初始化market下载sdk
            downloadManager = DownloadClient.getInstance().init(context, downloadInfoBuild);
            listenerRegistered = false;
        }
        if (listenerRegistered == false && downloadManager.isSupported()) {
            //注册下载监听，只需要注册一次
            listenerRegistered = true;
            downloadManager.addListener(downloadListener);
        }
        return downloadManager;
    }

    /**
     * The token request and the download run on a background task, so this returns at once, and
     * results arrive only through listeners.
     */
    public void startDownload(final Context context, final String pkg) {
        CommonUtil.postBackgroundTask(new Runnable() {
            @Override
            public void run() {
                fetchTokenAndDownload(pkg, context);
            }
        });
    }

    private void fetchTokenAndDownload(final String pkg, final Context context) {
        try {
            // 向游戏服务器申请token
            ApkDownloadTokenRequest tokenRequest = new ApkDownloadTokenRequest(pkg, context.getPackageName());
            // A blocking request, which is why this method only runs on the background task.
            Response<ApkDownloadTokenRsp> responseData = ServiceLocator.getNetEngine().requestSync(null, tokenRequest, null);
            // Success is decided by the response code alone. If the data body is missing, the
            // token lookup below throws, and the catch reports it as a failure.
            if (responseData != null && TextUtils.equals(ResponseCode.SUCCESS.getCode(), responseData.getCode())) {
                QGLog.logDebug("MarketHelper", "download: " + pkg + " getToken suc start");

                ApkDownloadTokenRsp apkDownloadTokenRsp = responseData.getData();
                DownloadRequest download = DownloadRequest
                        .builder()
                        .pkg(pkg)
                        .module("game")
                        .token(apkDownloadTokenRsp.getApkToken())
                        .build();
                // The first successful token leads here, so the client is first created on the
                // background thread.
                getDownloadManager(context).download(download);

            } else {
                QGLog.logError("MarketHelper", "download: " + pkg + " get token fail: " + (responseData != null ? (responseData.getCode() + " " + responseData.getMsg()) : "result is null"));
                DownloadInfo status = new DownloadInfo();
                status.setPkg(pkg);
                // Failures are reported as a synthetic status 8 through downloadListener, so
                // listeners receive them in the same form as SDK events.
                status.setStatus(8);
                downloadListener.onChange(status);
            }

        } catch (Exception e) {
            QGLog.logError("MarketHelper", "download: " + pkg + " get Token fail: " + e.getMessage());
            DownloadInfo status = new DownloadInfo();
            status.setPkg(pkg);
            status.setStatus(8);
            downloadListener.onChange(status);
        }
    }

    /**
     * Receives DownloadStatus2 events for the package it was registered under.
     */
    interface StatusListener {
        void onStatusChanged(DownloadStatus2 status);
    }

    /**
     * INSTANCE is created when getInstance first touches this holder class.
     */
    private static class InstanceHolder {
        private static MarketHelper INSTANCE = new MarketHelper();
    }

    /**
     * Carries a single event: state and errorCode hold the numbers set in onChange, and toString
     * leaves out errorCode.
     */
    static class DownloadStatus2 {
        public String pkg;
        public float percent;
        public int state;
        public int errorCode;

        @Override
        public String toString() {
            return "Status{" +
                    "pkg='" + pkg + '\'' +
                    ", state=" + state +
                    ", percent=" + percent +
                    '}';
        }
    }
}
