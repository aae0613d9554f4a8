/*
 * Downloads the play package through MarketHelper as a guided install and reports its progress as
 * statistics events. startGameInstall first checks the network; with no network it may show a
 * failure toast and stops. Otherwise it registers a status listener under the play package and
 * then starts the download, and the listener turns states 1, 4 and 6 into start, failure and
 * finish events, removing itself from MarketHelper on 4 and 6. gamePkg is used only as the subject
 * of the reported events.
 */
package app.instant;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.nearme.common.util.NetworkUtil;

import java.util.HashMap;

public class HallGuideInstaller {

    /**
     * Holds only the most recent listener; each startGameInstall call replaces it.
     */
    private static MarketHelper.StatusListener installCallback;
    /**
     * Channel sent with every event reported from this class.
     */
    private static String channelId = "10003";

    public static void startGameInstall(final Context context, final String gamePkg, final boolean showToast) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            if (showToast)
                Toast.makeText(context, com.nearme.play.sdk.SdkResourceIds.string.guide_install_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        final String playPackage = CommonUtil.getPlayPackageName();
        // A new listener is built for each call, so its context, gamePkg and showToast come from
        // this call, and the start event is sent at most once per call.
        installCallback = new MarketHelper.StatusListener(){

            private boolean reported = false;

            @Override
            public void onStatusChanged(MarketHelper.DownloadStatus2 status) {
                if (status == null) {
                    return;
                }
                // States other than 1, 4 and 6 are ignored, and the listener stays registered
                // until 4 or 6 arrives.
                switch (status.state) {
                    case 1:
                        if (!reported) {
                            reported = true;
                            if (showToast) {
                                Toast.makeText(context, com.nearme.play.sdk.SdkResourceIds.string.guide_install_started, Toast.LENGTH_SHORT).show();
                            }
                            reportInstallStatus(gamePkg, channelId, "7009", null);
                        }
                        break;
                    case 4:
                        if (showToast) {
                            Toast.makeText(context, com.nearme.play.sdk.SdkResourceIds.string.guide_install_failed, Toast.LENGTH_SHORT).show();
                        }
                        MarketHelper.getInstance().removeListener(playPackage);
                        // The error code is turned into text and sent as error_reason.
                        reportInstallStatus(gamePkg, channelId, "7011", "" + status.errorCode);
                        break;
                    case 6:
                        if (showToast) {
                            Toast.makeText(context, com.nearme.play.sdk.SdkResourceIds.string.guide_install_finished, Toast.LENGTH_SHORT).show();
                        }
                        MarketHelper.getInstance().removeListener(playPackage);
                        reportInstallStatus(gamePkg, channelId, "7010", null);
                        break;
                }
            }
        };
        // The listener is added before the download starts so it can receive the first status
        // change.
        MarketHelper.getInstance().addListener(playPackage, installCallback);//注册监听
        MarketHelper.getInstance().startDownload(context, playPackage);
    }

    /**
     * Sends eventName for gamePkg with value 0 and extra data p_k; error_reason is added only when
     * errMsg is non-empty, so events with a null errMsg carry only p_k.
     */
    private static void reportInstallStatus(String gamePkg, String channelId,
                                            String eventName, String errMsg) {
        HashMap<String, String> extraData = new HashMap<>();
        extraData.put("p_k", "com.nearme.play");
        if (!TextUtils.isEmpty(errMsg)) {
            extraData.put("error_reason", errMsg);
        }
        Logger2.logDebug("HallGuideInstall", "report install status: gamePkg=" + gamePkg
                + ", event-name=" + eventName + ", errMsg=" + errMsg );
        GameStatisticsManager.getInstance().reportEvent(gamePkg, channelId, eventName, 0, extraData);
    }

}
