/*
 * Decides whether to guide the user to install the hall app and whether to open the hall on quit.
 * It uses HallGuideConfig from EngineConfigManager and the launch info given to init. init runs
 * once and registers a splash listener that runs the install check when the splash closes; callers
 * can run the same check later through checkInstallGuide. installType chooses the behaviour: 1
 * starts the hall launcher on the splash path with no dialog, 2 shows a dialog on the splash path,
 * 3 shows it only on later checks, and any other value answers false. dialogShown limits the
 * dialog to once per instance, and a recorded last-shown time enforces a gap in minutes between
 * dialogs.
 */
package app.instant;

import android.content.Context;
import android.text.TextUtils;

import com.nearme.common.util.NetworkUtil;
import com.nearme.play.sdk.GameInitCallback;
import com.nearme.play.sdk.InstantGameSdk;
import com.nearme.play.sdk.common.dialog.CustomDialog;
import com.nearme.play.sdk.loader.SplashLoader;
import com.nearme.play.sdk.res.StringIds;
import com.nearme.play.sdk.utils.PackageUtil;

import java.util.Arrays;

public class HallGuideInstaller2 {

    private static final String TAG = "HallGuideInstall";

    /**
     * Called with false on the installType 1 splash path and with true when the user confirms the
     * dialog.
     */
    private GameInitCallback hallLauncher;

    private StatsStore launchInfo;
    private StatsStore.GameInfo installSource;

    /**
     * Set once a dialog is created; after that checkGuideConditions refuses every later check for
     * the life of the singleton.
     */
    private boolean dialogShown = false;
    /**
     * Makes init one-shot: later calls are ignored even when they pass different arguments.
     */
    private boolean initialized = false;

    private HallGuideInstaller2() {
    }

    private static class InstanceHolder {
        public static HallGuideInstaller2 instance = new HallGuideInstaller2();
    }

    public final static HallGuideInstaller2 getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The splash listener passes a null InstallCallback, so on the splash path the outcome reaches
     * only hallLauncher.
     */
    public void init(final Context context, final StatsStore.GameInfo installSource, StatsStore launchInfo, final GameInitCallback hallLauncher) {
        if (initialized) {
            return;
        }
        initialized = true;
        this.hallLauncher = hallLauncher;
        this.launchInfo = launchInfo;
        this.installSource = installSource;
        InstantGameSdk.getUserConfig().addSplashListener(new SplashLoader.ComponentBase() {
            @Override
            public void onSplashLoaderDismiss() {
                QGLog.logDebug(TAG, "onSplashLoaderDismiss, checkInstall hall.");
                HallGuideInstaller2.this.checkInstallGuide(context, null, true);
            }
        });
    }

    /**
     * Checks run in this order: context and dialogShown, Wi-Fi, a config with a non-zero
     * installType, hall not installed, launch source in the whitelist, then the dialog interval
     * for types 2 and 3. The first check that fails returns false.
     */
    private boolean checkGuideConditions(Context context, HallGuideConfig config) {

        if (context == null || dialogShown) {
            QGLog.logDebug(TAG, "之前已经显示过引导安装对话框.");
            return false;
        }

        if (!NetworkUtil.isWifiNetwork(context)) {
            QGLog.logDebug(TAG, "current not wifi");
            return false;
        }

        String launchFrom = LaunchParamUtils.getLaunchFrom(launchInfo);
        String launchSource =  LaunchParamUtils.getLaunchSource(launchInfo);
        QGLog.logDebug(TAG, "launchFrom=" + launchFrom  + ", launchSource=" + launchSource + ", extra:" + (launchInfo == null ? "null" : launchInfo.toBundle()));

        if (config == null || config.installType == 0) {
            QGLog.logDebug(TAG, "未配置安装引导.");
            return false;
        }

        if (PackageUtil.isPlayInstalled(context)) {
            QGLog.logDebug(TAG, "apk大厅存在");
            return false;
        }

        // An empty whitelist or an unknown launch source means no guide.
        if (config.requireSources == null
                || config.requireSources.length == 0
                || TextUtils.isEmpty(launchSource)
                || !Arrays.asList(config.requireSources).contains(launchSource)) {
            QGLog.logDebug(TAG, "没有命中白名单，不需要引导安装大厅");
            return false;
        }

        // install types 2 and 3 show a dialog, so they respect the dialog interval
        if (config.installType == 3 || config.installType == 2) {
            long lastDialogShown = HallGuideConfig.getLastDialogShownTime();
            if (lastDialogShown > 0 && config.showDialogInterval > 0) {
                // The interval is in minutes and is converted to milliseconds. For example, with
                // an interval of 30 and a last dialog 10 minutes ago, 600000 < 1800000, so the
                // guide is skipped. A last-shown time of 0 or an interval of 0 disables this
                // check.
                if (System.currentTimeMillis() - lastDialogShown < config.showDialogInterval * 60 * 1000) {
                    QGLog.logDebug(TAG, "安装弹窗间隔<" + config.showDialogInterval + "分钟.");
                    return false;
                }
            }
        }
        QGLog.logDebug(TAG, "需要大厅安装引导.");

        return true;
    }

    /**
     * Returns true only when openHallWhenQuit is non-zero, the launch source is in
     * openHallWithSources, the game package is known, and that package is not in
     * openHallWithBlackGames.
     */
    public boolean shouldOpenHallOnQuit() {
        HallGuideConfig config = EngineConfigManager.getInstance().getHallGuideConfig();
        QGLog.logDebug(TAG, "checkOpenHallWhenQuit: " + (config == null ? "null" : config.toString()));

        if (config == null || config.openHallWhenQuit == 0) {
            QGLog.logDebug(TAG, "没有配置项或者当前关闭选项, 退出时不要打卡大厅");
            return false;
        }

        String launchFrom = LaunchParamUtils.getLaunchFrom(launchInfo);
        String launchSource =  LaunchParamUtils.getLaunchSource(launchInfo);
        QGLog.logDebug(TAG, "openHallCheck: launchFrom=" + launchFrom  + ", launchSource=" + launchSource + ", extra:" + (launchInfo != null ? launchInfo.toBundle() : "null"));

        if (TextUtils.isEmpty(launchSource)) {
            QGLog.logDebug(TAG, "未知来源, 退出时不要打开大厅");
            return false;
        }

        if (config.openHallWithSources == null
                || config.openHallWithSources.length <= 0
                || !Arrays.asList(config.openHallWithSources).contains(launchSource)) {
            QGLog.logDebug(TAG, "==没有命中渠道白名单，退出时, 直接退出游戏==");
            return false;
        }
        QGLog.logDebug(TAG, "命中渠道，继续匹配游戏...");

        String pkgName = "";
        if (installSource != null) {
            pkgName = installSource.getPkgName();
        }
        QGLog.logDebug(TAG, "获取游戏pkg=" +  pkgName);
        if (TextUtils.isEmpty(pkgName)) {
            QGLog.logDebug(TAG, "未知游戏pkg, 退出不要打开大厅");
            return false;
        }

        // A missing or empty blacklist counts as no match, so the hall opens.
        if (config.openHallWithBlackGames == null
                || config.openHallWithBlackGames.length <= 0
                || !Arrays.asList(config.openHallWithBlackGames).contains(pkgName)) {
            QGLog.logDebug(TAG, "命中渠道白名单，未命中游戏黑名单，退出打开大厅!!!");
            return true;
        }
        QGLog.logDebug(TAG, "命中游戏黑名单，退出时不要打开大厅");
        return false;
    }

    private void checkInstallGuide(Context context, InstallCallback callback, boolean isSplashCallback) {
        HallGuideConfig config = EngineConfigManager.getInstance().getHallGuideConfig();
        QGLog.logDebug(TAG, "beforeGame:" + isSplashCallback + ", checkInstallGuide: " + (config == null ? "null" : config.toString()));

        if (!checkGuideConditions(context, config)) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }

        // config is non-null here, because checkGuideConditions returns false for a null config.
        switch (config.installType) {
            case 1:
                // On the splash path the launcher gets false and the callback gets true; on a
                // later check the launcher is skipped and the callback gets false.
                if (isSplashCallback) {
                    if (hallLauncher != null) {
                        hallLauncher.onResult(context, false);
                    }
                }
                if (callback != null) {
                    callback.onResult(isSplashCallback);
                }
                break;
            // Type 2 shows the dialog only on the splash path; checks made later just answer
            // false.
            case 2:
                if (isSplashCallback) {
                    showInstallDialog(context, callback);
                } else {
                    if (callback != null) {
                        callback.onResult(false);
                    }
                }
                break;
            // Type 3 is the reverse of type 2: the dialog appears only on later checks, and the
            // splash path answers false.
            case 3:
                if (!isSplashCallback) {
                    showInstallDialog(context, callback);
                } else {
                    if (callback != null) {
                        callback.onResult(false);
                    }
                }
                break;
            default:
                if (callback != null) {
                    callback.onResult(false);
                }
                break;
        }
    }

    /**
     * The public entry point always runs as a non-splash check, so only installType 1 and 3 can
     * act here.
     */
    public void checkInstallGuide(Context context, InstallCallback callback) {
        checkInstallGuide(context, callback, false);
    }

    private void showInstallDialog(final Context context, final InstallCallback callback) {
        // Set before the dialog is shown, so any check after this point fails even if the user
        // cancels.
        dialogShown = true;
        CustomDialog dialog = new CustomDialog(context);
        dialog.setTitle(StringIds.hall_install_title);
        dialog.setMessage(StringIds.hall_install_message);
        dialog.setLeftButtonText(StringIds.hall_install_cancel);
        dialog.setRightButtonText(StringIds.hall_install_confirm);
        dialog.setListener(new CustomDialog.DialogActionListener() {
            @Override
            public void onLeftClick(CustomDialog d) {
                QGLog.logDebug(HallGuideInstaller2.TAG, "点击取消");
                d.dismiss();
                if (callback != null) {
                    callback.onResult(false);
                }
            }

            @Override
            public void onRightClick(CustomDialog d) {
                QGLog.logDebug(HallGuideInstaller2.TAG, "点击安装");
                d.dismiss();
                // Confirming calls the launcher with true and then the callback with true;
                // cancelling only calls the callback with false.
                if (HallGuideInstaller2.this.hallLauncher != null) {
                    HallGuideInstaller2.this.hallLauncher.onResult(context, true);
                }
                if (callback != null) {
                    callback.onResult(true);
                }
            }

            @Override
            public void onShow(CustomDialog d) {
                // The time is recorded when the dialog actually appears; this is the value the
                // interval check in checkGuideConditions reads.
                HallGuideConfig.recordDialogShown();
            }
        });
        dialog.show();
    }

    public interface InstallCallback {
        void onResult(boolean start);
    }
}
