/*
 * Small static helpers for the game host. They convert dp to pixels and fill a StatsStore.GameInfo
 * from a GameActivity, the TaskManager record and the statistics provider. They also run a
 * Runnable through TransactionManager and pick a package name by OS version. The methods share no
 * state, and buildGameInfo reads the activity's fields at the moment it is called.
 */
package app.instant;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.heytap.nearx.uikit.utils.VersionUtil;
import com.nearme.instant.quickgame.GameActivity;
import com.nearme.transaction.BaseTransaction;
import com.nearme.transaction.TransactionManager;

import org.brivirel.runtime.ProviderManager;

public class CommonUtil {
    public static int dpToPx(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel instead of
        // truncating: 15dp at density 1.5 gives 22.5 + 0.5 = 23 px rather than 22.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static StatsStore.GameInfo buildGameInfo(GameActivity mActivity) {
        QGLog.logDebug("CommonUtil", "createGameInfo");
        StatsStore.GameInfo gameInfo = new StatsStore.GameInfo();
        // A null package becomes an empty string, so the TaskManager lookup, the provider lookup
        // and setPkgName never receive null.
        String pkgName = mActivity.gamePackage != null ? mActivity.gamePackage : "";
        gameInfo.setPkgName(pkgName);
        RemoteAppInfo appInfo = TaskManager.getInstance().getItem(pkgName);

        // 统计中没有有效 appId 时，改用远端信息中的 appId
        StatisticInfoProvider statisticInfoProvider = (StatisticInfoProvider) ProviderManager.getDefault().getProvider("StatisticInfoProvider");
        String appIdFromStat = statisticInfoProvider != null ? statisticInfoProvider.getAppId(pkgName) : "";
        // The remote appId replaces the statistics value only when the remote record exists and
        // isReady(); otherwise an empty, "0" or "1" value from the provider is stored unchanged.
        if ((TextUtils.isEmpty(appIdFromStat) || "0".equals(appIdFromStat) || "1".equals(appIdFromStat)) && appInfo != null && appInfo.isReady()) {
            appIdFromStat = String.valueOf(appInfo.getAppId());
        }

        QGLog.logDebug("CommonUtil", "createGameInfo; appId=" + appIdFromStat);
        gameInfo.setGameId(appIdFromStat);

        if (appInfo != null) {
            gameInfo.setVid(appInfo.getVersionId());
        }

        String channel = mActivity.gameInfo != null ? mActivity.gameInfo.getVersionName() : "";
        gameInfo.setChannel(channel);

        // Type 2 is kept only when a remote record exists and reports 2; a missing record or any
        // other type yields 1.
        gameInfo.setGameType(appInfo == null || appInfo.getGameType() != 2 ? 1 : 2);

        String iconUrl = mActivity.gameIcon;
        // Without an icon on the activity, the URI of the installed app file is used as a string;
        // if that is also null, an empty icon name is set below.
        if (iconUrl == null) {
            Uri appFileUri = GamePackageManager.getInstance().getAppFileUri(pkgName);
            if (appFileUri != null) {
                iconUrl = appFileUri.toString();
            }
        }

        gameInfo.setIconName(iconUrl != null ? iconUrl : "");

        // An empty or null gameName falls back to gameInfo's name, and to an empty string when
        // gameInfo is absent.
        String name = mActivity.gameName;
        if (TextUtils.isEmpty(name)) {
            if (mActivity.gameInfo != null) {
                name = mActivity.gameInfo.getName();
            } else {
                name = "";
            }
        }
        gameInfo.setGameName(name);

        gameInfo.setUid(mActivity.origin);
        return gameInfo;
    }

    /**
     * 将任务交给 TransactionManager 执行
     */
    public static void postBackgroundTask(final Runnable runnable) {
        // A null runnable is dropped without scheduling an empty transaction.
        if (runnable == null) {
            return;
        }
        BaseTransaction<Void> transaction = new BaseTransaction<Void>() {
            @Override
            protected Void onTask() {
                // The runnable runs inside the transaction's onTask, whose Void result is always
                // null.
                runnable.run();
                return null;
            }
        };

        TransactionManager.getInstance().startTransaction(transaction);
    }

    public static String getPlayPackageName() {
        // Chooses between two fixed package names by comparing the OS version with 23; version 23
        // itself takes the second name.
        return VersionUtil.getOsVersion() < 23 ? "com.nearme.play" : "com.oplus.play";
    }
}
