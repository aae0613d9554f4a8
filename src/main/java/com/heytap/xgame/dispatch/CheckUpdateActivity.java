/*
 * Shows a loading screen while UpdateManager checks for a platform upgrade, then either shows an
 * update page or continues to the game intent it was started with. Skipping is offered unless the
 * upgrade flag is 2 or the platform_incompatible extra is set. Tapping upgrade installs an already
 * valid download or starts a download whose progress drives the bar, and both paths end in the
 * system package installer plus a button that reopens it. A failed check launches the game, or
 * shows an error page when the platform is incompatible.
 */
package com.heytap.xgame.dispatch;

import app.instant.DownloadCallback;
import app.instant.GameLauncher;
import app.instant.StatReporter;
import app.instant.TransactionRunner;
import app.instant.UpdateManager;
import app.instant.UpdatePrefs;
import app.instant.Logger2;
import app.instant.UpgradeCallback;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.heytap.nearx.uikit.utils.ActivityUiHelper;
import com.heytap.upgrade.model.UpgradeInfo;
import com.heytap.xgame.R;
import com.nearme.common.util.AppContextHolder;
import com.nearme.instant.views.XGameLoadingIndicatorView;
import com.nearme.transaction.BaseTransaction;

import java.io.File;

public class CheckUpdateActivity extends AppCompatActivity implements View.OnClickListener {
    private UpdateManager updateManager;
    /**
     * Read from the intent extra and may be null; in that case finishWithLaunch only finishes the
     * activity.
     */
    private Intent launchIntent;
    /**
     * Starts true, and only the check callback can clear it.
     */
    private boolean canSkip = true;
    /**
     * These views are set only in showUpdatePage, and setUpgradingState uses them, so it must not
     * run before that page exists.
     */
    private ProgressBar updateProgress;
    private Button upgradeButton;
    private TextView updateDescView;
    private TextView upgradeDescView;
    private ImageView iconView;
    /**
     * When set, skipping is never offered and a failed check shows the fail page instead of
     * launching.
     */
    private boolean platformIncompatible = false;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setLightStatusBar();
        Intent activityIntent = getIntent();
        launchIntent = activityIntent.getParcelableExtra(
                "intent");
        platformIncompatible = activityIntent.getBooleanExtra("platform_incompatible", false);

        updateManager = UpdateManager.getInstance(this);
        // The loading layout is shown before the check starts, and it stays up until a callback
        // replaces it.
        showLoadingView();
        // getExternalCacheDir returns null when external storage is unavailable.
        updateManager.setDownloadDir(getUpdateCacheDir());
        updateManager.setUpgradeCallback(new UpgradeCallback() {
            @Override
            public void onCheckComplete(int mode, boolean hasUpgrade, UpgradeInfo upgradeInfo) {
                // A flag of 0 allows skipping and 2 forbids it; any other value leaves canSkip as
                // it was, which is true unless changed before.
                if (hasUpgrade && upgradeInfo != null) {
                    int upgradeType = upgradeInfo.upgradeFlag;
                    if (upgradeType == 0) {
                        canSkip = true;
                    } else if (upgradeType == 2) {
                        // 不可跳过
                        canSkip = false;
                    }
                    // Incompatibility overrides the flag, so even a flag of 0 hides the skip
                    // button.
                    if (CheckUpdateActivity.this.platformIncompatible) {
                        CheckUpdateActivity.this.canSkip = false;
                    }

                    // 准备就绪，显示升级对话框
                    showUpdatePage(canSkip);

                    // 记录提醒时间
                    UpdatePrefs.saveRemindTime(CheckUpdateActivity.this);
                } else {
                    // An upgrade reported with null info is treated the same as no upgrade.
                    onUpdateFailed();
                }
            }

            @Override
            public void onCheckError(int mode, int code) {
                onUpdateFailed();
            }
        });
        // The check starts only after both callbacks are installed; it passes false here, while
        // the launch-time check in DispatchUtil passes true.
        updateManager.checkUpgrade(false);
        ActivityUiHelper.getInstance().attach(this);
    }

    /**
     * From API 23 the light-status-bar bit is ORed into the decor's current flags, so any other
     * flags stay set and the status icons turn dark.
     */
    private void setLightStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            Window window = getWindow();
            if(window != null) {
                View decor = window.getDecorView();
                int ui = decor.getSystemUiVisibility();
                ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                decor.setSystemUiVisibility(ui);
            }
        }
    }

    private File getUpdateCacheDir() {
        return getExternalCacheDir();
    }

    /**
     * Starts the indicator animation and shows the slogan, which the layout may hide by default.
     */
    private void showLoadingView() {
        setContentView(R.layout.game_loading);
            XGameLoadingIndicatorView hybridView = findViewById(R.id.circle_progress);
            TextView loadingSloganView = findViewById(R.id.loading_slogan);
        loadingSloganView.setVisibility(View.VISIBLE);
        hybridView.startLoading();
    }

    /**
     * Switches to the update layout, caches its views, and shows and wires the skip button only
     * when showSkip is true; the page opens in its idle state and reports stat 2003.
     */
    private void showUpdatePage(boolean showSkip) {
        setContentView(R.layout.update_view);

        Button skipBtn = findViewById(R.id.skip);
        upgradeButton = findViewById(R.id.upgrade);
        iconView = findViewById(R.id.icon);
        updateProgress = findViewById(R.id.progressBar);
        updateDescView = findViewById(R.id.update_desc_1);
        upgradeDescView = findViewById(R.id.update_desc_2);
        if (showSkip) {
            skipBtn.setVisibility(View.VISIBLE);
            skipBtn.setOnClickListener(this);
        } else {
            skipBtn.setVisibility(View.GONE);
        }
        setUpgradingState(false);
        StatReporter.getInstance()
                .reportCustom("2003");
    }

    /**
     * While upgrading, the button is hidden and the progress bar shown. Back in the idle state,
     * this activity is set again as the button's listener, which replaces any install listener set
     * earlier.
     */
    private void setUpgradingState(boolean isUpgrading) {
        if (isUpgrading) {
            upgradeButton.setVisibility(View.GONE);
            // INVISIBLE rather than GONE, so the icon keeps its space in the layout while the bar
            // shows.
            iconView.setVisibility(View.INVISIBLE);
            updateProgress.setVisibility(View.VISIBLE);
            updateDescView.setText(R.string.upgrading_desc);
            upgradeDescView.setText(R.string.upgraded_desc);
        } else {
            upgradeButton.setVisibility(View.VISIBLE);
            upgradeButton.setOnClickListener(this);
            iconView.setVisibility(View.VISIBLE);
            updateProgress.setVisibility(View.GONE);
            updateDescView.setText(R.string.platform_need_update);
            upgradeDescView.setText(R.string.upgrade_desc);
        }
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        switch (resId) {
            case R.id.skip:
                skipUpdate();
                break;
            case R.id.upgrade:
                // The page switches to the upgrading state before deciding between installing and
                // downloading, and stat 2004 is reported on either path.
                setUpgradingState(true);
                // 升级平台版本
                if (updateManager.isDownloadedPackageValid()) {
                    // 安装已下载的安装包
                    File obj = updateManager.getDownloadedFile();
                    installApk(obj);
                    // 显示安装按钮
                    showInstallButton(obj);
                } else {
                    // 下载升级包
                    startDownload();
                }
                StatReporter.getInstance()
                        .reportCustom("2004");
                break;
            default:
                break;
        }
    }

    /**
     * The callback is set before the download starts and replaces any earlier one on the shared
     * manager.
     */
    private void startDownload() {
        // 开始下载
        updateManager.setDownloadCallback(new DownloadCallback() {

            @Override
            public void onDownloadProgress(int percentage, long total) {
                // Guarded because the bar exists only once showUpdatePage has run.
                if (updateProgress != null) {
                    updateProgress.setProgress(percentage);
                }
            }

            @Override
            public void onDownloadSuccess(File obj) {
                // 安装应用
                installApk(obj);
                // 显示安装按钮
                showInstallButton(obj);
            }

            @Override
            public void onDownloadFailed() {
                // A failed download returns to the idle page, where tapping upgrade tries again.
                setUpgradingState(false);
            }
        });
        updateManager.startDownload();
    }

    /**
     * Returns silently on a null or missing file, leaving the page in whatever state the caller
     * left it.
     */
    private void installApk(File obj) {
        if (obj == null || !obj.exists()) {
            return;
        } else {
            Logger2.debug("CheckUpdateActivity", "startInstall: " + obj.getAbsolutePath());
            // On API 24 and above (greater than M) a content URI is used, because passing a file
            // URI to another app is refused there; older versions pass the file URI directly.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // 需要判断API等级为24
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // The authority is the package name plus .file and must match a FileProvider
                // declared for the app; getUriForFile throws if the file lies outside that
                // provider's paths.
                Uri contentUri = FileProvider
                        .getUriForFile(CheckUpdateActivity.this,
                                this.getPackageName() + ".file",
                                obj);
                String type = "application/vnd.android.package-archive";
                intent.setDataAndType(contentUri, type);
            } else {
                intent.setDataAndType(Uri
                                .fromFile(obj),
                        "application/vnd.android.package-archive");
            }
            // reportStop runs right after the installer is started, without waiting for its
            // result.
            startActivity(intent);
            StatReporter.getInstance().reportStop();
        }
    }

    /**
     * Resets the page to its idle state, then points the upgrade button straight at this file, so
     * a later tap reinstalls it without checking or downloading again.
     */
    private void showInstallButton(File obj) {
        setUpgradingState(false);
        this.upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                installApk(obj);
            }
        });
    }

    /**
     * Both callbacks are cleared and the download paused, so later manager events do not touch
     * this destroyed activity's views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 清空回调引用
        updateManager.setUpgradeCallback((UpgradeCallback) null);
        updateManager.setDownloadCallback((DownloadCallback) null);
        updateManager.pauseDownload();
    }

    /**
     * Reports stat 2005, stops any running download, then continues to the game.
     */
    private void skipUpdate() {
        StatReporter.getInstance().reportCustom("2005");
        // 跳过升级
        updateManager.pauseDownload();
        finishWithLaunch();
    }

    /**
     * Shown instead of launching when the platform is incompatible; the activity stays open with
     * no way forward.
     */
    private void showFailView() {
        setContentView(R.layout.fail);
        TextView errorView = findViewById(R.id.hybrid_view);
        errorView.setText(getString(R.string.error_app_noavailable));
    }

    /**
     * Without incompatibility, a failed or empty check is not an error for the user, and the game
     * simply launches.
     */
    private void onUpdateFailed() {
        if (platformIncompatible) {
            showFailView();
        } else {
            updateManager.pauseDownload();
            finishWithLaunch();
        }
    }

    /**
     * The launch runs as a transaction, and finish() is called at once whether or not there is an
     * intent to launch.
     */
    private void finishWithLaunch() {
        if (launchIntent != null) {
            TransactionRunner.startTransaction(
                    new BaseTransaction() {

                        @Override
                        protected Object onTask() {
                            return launchGame();
                        }

                        protected Void launchGame() {
                            // Only the exclude-from-recents bit is cleared, so the launched game
                            // can appear in recents; all other flags are kept.
                            launchIntent.setFlags(
                                    launchIntent.getFlags() & ~(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
                            launchIntent.putExtra(
                                    "EXTRA_IS_THROUGH_DIALOG", true);
                            launchIntent.putExtra(
                                    "WITHOUT_ANIM", true);
                            // Uses the application context, because this activity is already
                            // finishing when the transaction runs.
                            GameLauncher.launch(AppContextHolder.getContext(), launchIntent);

                            return null;
                        }
                    });
        }
        finish();
    }
}
