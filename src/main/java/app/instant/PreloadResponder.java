/*
 * Preloads a game without launching it, for URLs whose parsed type is 2. handle validates the URL
 * and picks the source type, then doPreload either reports success at once when the app is already
 * present at the expected version, or starts an install and waits. The install listener reports
 * completion, and a timeout task posted to the base class handler reports failure after 60
 * seconds; whichever runs first cancels the other.
 */
package app.instant;

import android.content.Context;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;

import com.nearme.instant.quickgame.distribution.GameDistributionProvider;
import com.nearme.instant.quickgame.distribution.PackageInstallChecker;
import com.nearme.instant.quickgame.distribution.PreviewInfo;

import java.util.Map;

import org.brivirel.runtime.ProviderManager;

public class PreloadResponder extends BasePreloadResponder {

    @Override
    public boolean matches(String url) {
        InstantUrlHelper.UrlInfo urlInfo = InstantUrlHelper.parseUrl(url);
        return urlInfo.getType() == 2;
    }

    @Override
    public int handle(Context context, String url, Map<String, String> deeplinkParams, Map<String, String> platformParams
            , Map<String, String> statsParams, Map<String, String> extendParams, String from
            , long timestampMs, String sourceType, CallbackHolder.ResultCallback callback) {
        int code = validateUrl(url);
        String exSource = null;
        // Platform EXTRA_SOURCE_TYPE wins; sourceType is used only when that is missing or empty.
        if(platformParams!=null){
            exSource = platformParams.get("EXTRA_SOURCE_TYPE");
        }
        if(TextUtils.isEmpty(exSource) && !TextUtils.isEmpty(sourceType)){
            exSource = sourceType;
        }
        if(code == 0){
            InstantUrlHelper.UrlInfo urlInfo = InstantUrlHelper.parseUrl(url);
            return doPreload(urlInfo,from, callback,exSource);
        }else{
            // Non-zero validation codes index RESULT_NAMES, so an empty URL reports code 3.
            callback.onResult(code,RESULT_NAMES[code]);
            return code;
        }
    }

    private int doPreload(InstantUrlHelper.UrlInfo urlInfo, String from, CallbackHolder.ResultCallback callback, String exSource) {
        final ExtraParams2 extraParams2 = new ExtraParams2();
        extraParams2.setFrom(from);
        extraParams2.setSource(exSource);

        String lastSement = urlInfo.getLastSegment();
        // doPreload returns 0 on every path; outcomes such as this code 2 for a missing last
        // segment travel only through the callback.
        if(TextUtils.isEmpty(lastSement)) {
            callback.onResult(2, "invalid uri:"+urlInfo.getUrl());
            return 0;
        }

        PackageInstallChecker installChecker = PackageInstallChecker.getInstance();
        String appKey = lastSement;
        ResourceCacheEntry entry = TaskManager.getInstance().getTask(appKey);
        GameDistributionProvider provider = (GameDistributionProvider) ProviderManager.getDefault().getProvider(
                "game_package");
        UpdateInfo updateInfo = new UpdateInfo(2, appKey);
        updateInfo.setForceUpdate("1".equals(Uri.parse(urlInfo.getUrl()).getQueryParameter("_FORCE_UPDATE_")));
        // Counted as already present only when the cached entry is valid, the app is known locally
        // and the provider's version check returns 2; force update is read from _FORCE_UPDATE_=1
        // before this check.
        if(entry.isValid() && GamePackageManager.getInstance().hasApp(appKey)
                && provider.getVersionCode(updateInfo)==2) {
            //app已存在
            QGLog.logDebug("BasePreloadResponder","app already installed");
            callback.onResult(0, RESULT_NAMES[0]);
            return 0;
        } else {
            // The app key stays in the InstantUrlHelper set for the whole wait and is removed by
            // whichever of the listener or the timeout finishes it.
            InstantUrlHelper.addToSet(appKey);
            installChecker.install(updateInfo, extraParams2, null);
            ResultTask<PackageInstallChecker.InstallListener> task = new ResultTask<PackageInstallChecker.InstallListener>(){
                @Override
                public void run() {
                    callback.onResult(3, "preload timeout");
                    installChecker.unregisterListener(updateInfo, result);
                    InstantUrlHelper.removeFromSet(appKey);
                }
            };
            PackageInstallChecker.InstallListener listener = new PackageInstallChecker.InstallListener() {
                @Override
                public void onInstallResult(UpdateInfo updateInfo, int status, int errorCode) {
                    QGLog.logDebug("BasePreloadResponder","onInstallResult:"+updateInfo
                            +", statusCode:"+status+", errorCode:"+errorCode);
                    int code = 2;
                    // Status 0 or 6 is success, 1 means still installing and keeps waiting, and
                    // anything else is reported as code 2.
                    if (status == 0 || status == 6) {
                        code = 0;
                    } else if (status == 1) {
                        QGLog.logDebug("BasePreloadResponder","game installing");
                        return;
                    }
                    // Removing the pending timeout message first keeps the timeout task from also
                    // reporting for this preload.
                    handler.removeMessages(1000, task);
                    installChecker.unregisterListener(updateInfo, this);
                    InstantUrlHelper.removeFromSet(appKey);
                    callback.onResult(code, "onInstallResult:"+updateInfo.getPkg()+", statusCode:"+status+", errorCode:"+errorCode);
                }

                @Override
                public void onProgress(UpdateInfo updateInfo, long downloadSize, long totalSize) {

                }

                @Override
                public void onPreviewInfo(UpdateInfo updateInfo, PreviewInfo previewInfo) {

                }
            };
            installChecker.registerListener(updateInfo, listener);
            // result is set before the timeout message is sent, because the timeout task
            // unregisters the listener through it.
            task.result = listener;

            //预安装超时
            int timeout = 60000;
            Message message = handler.obtainMessage(1000, task);
            handler.sendMessageDelayed(message, timeout);
        }
        return 0;
    }
}
