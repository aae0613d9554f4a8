/*
 * Shows the self-upgrade screen: it checks for a newer package, offers a download, shows progress
 * and hands the finished file to the installer. Control moves through three layouts: a checking
 * layout while UpdateManager.checkUpgrade runs, an update layout when the check returns an
 * UpgradeInfo, and an error layout otherwise. On the update layout, switchState toggles between an
 * idle state, with the action button shown, and a download state, with the button faded out,
 * message and hint faded in and progress in the title. Callbacks are set on UpdateManager before
 * each request and cleared in onDestroy, and statistics events tagged with appId are reported
 * along the way.
 */
package com.nearme.instant.quickgame.update;

import app.instant.UpgradeCallback;
import app.instant.DownloadCallback;
import app.instant.UpdateManager;
import app.instant.UpdatePrefs;
import app.instant.Logger2;
import app.instant.GameStatisticsManager;
import app.instant.WindowUtils;
import app.instant.ApkInstaller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.heytap.nearx.uikit.utils.ActivityUiHelper;
import com.heytap.upgrade.model.UpgradeInfo;
import com.nearme.instant.quickgame.AppResources;
import com.nearme.instant.views.XGameLoadingIndicatorView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 快游戏升级界面
 * 该界面用于启动后进行自升级
 */
public class QgCheckUpdateActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Filled by initParams with the session id extra under "E_g_session_id", plus "uri" when
     * originalIntent carries data.
     */
    private Map<String, String> sessionParams;

    /**
     * The launching activity's intent, nested by start() under the "intent" extra.
     */
    private Intent originalIntent;

    private UpdateManager updateManager;

    /**
     * Bound to the main looper; used to delay rebinding the install button after a download
     * finishes.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    //UI 相关变量
    private TextView titleText;
    /**
     * These views are looked up only in showUpdateLayout, so they stay null on the checking and
     * error layouts.
     */
    private TextView messageText;
    private TextView hintText;
    private Button actionButton;
    private LottieAnimationView loadingAnim;
    private String appId;

    /**
     * Builds the launch intent with a fresh random session id, the caller's own intent and the
     * game id, then finishes the caller so this screen replaces it.
     */
    public static void start(Activity activity, String gameId) {
        Intent startIntent = new Intent(activity, QgCheckUpdateActivity.class);
        startIntent.putExtra("EXTRA_LAUNCH_GLOBAL_SESSION_ID", UUID.randomUUID().toString());
        startIntent.putExtra("intent", activity.getIntent());
        startIntent.putExtra("EXTRA_APP", gameId);
        activity.startActivity(startIntent);
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.debug("QgCheckUpdateActivity", " onCreate");
        // Reads the session id from this activity's intent extras.
        initParams();
        applyWindowStyle();
        Intent intent = getIntent();
        appId = intent.getStringExtra("EXTRA_APP");
        GameStatisticsManager.getInstance().reportEventSimple("20_1000", "1004", appId, null);
        originalIntent = intent.getParcelableExtra("intent");
        updateManager = UpdateManager.getInstance(this);
        // The checking layout is shown before the check starts so the user sees the loading
        // indicator while waiting.
        showCheckingLayout();
        updateManager.setDownloadDir(getDownloadDir());
        // The callback is set before checkUpgrade so the check result has a receiver.
        updateManager.setUpgradeCallback(new UpgradeCallback() {
            @Override
            public void onCheckComplete(int upgradeType, boolean success, UpgradeInfo upgradeInfo) {
                // ConcurrentHashMap rejects null values, which is why a missing UpgradeInfo is
                // stored as the string "null".
                Map<String, String> extras = new ConcurrentHashMap<>();
                extras.put("has_upgrade", success ? "1" : "0");
                extras.put("upgrade_type", String.valueOf(upgradeType));
                extras.put("upgrade_info", upgradeInfo == null ? "null" : upgradeInfo.toString());
                GameStatisticsManager.getInstance().reportEventSimple("20_1000", "1005", appId, extras);
                // Only a successful check that also returns an UpgradeInfo leads to the update
                // layout; success with no info falls to error code 1.
                if (success && upgradeInfo != null) {
                    int upgradeFlag = upgradeInfo.upgradeFlag;
                    showUpdateLayout();
                    UpdatePrefs.saveRemindTime(QgCheckUpdateActivity.this);
                    Logger2.debug("QgCheckUpdateActivity", " check complete");
                } else {
                    showError(1);
                    Logger2.debug("QgCheckUpdateActivity", " check no update");
                }
            }

            @Override
            public void onCheckError(int code, int httpStatusCode) {
                // A failed request is reported as error code 2, as opposed to 1 for a check that
                // found nothing.
                showError(2);
                Logger2.debug("QgCheckUpdateActivity", " check  update error");
            }
        });
        updateManager.checkUpgrade(false);
        ActivityUiHelper.getInstance().attach(this);
    }

    private void initParams() {
        //构建 session参数
        sessionParams = new HashMap<>();
        sessionParams.put("E_g_session_id", getIntent().getStringExtra("EXTRA_LAUNCH_GLOBAL_SESSION_ID"));
        if (originalIntent != null) {
            Uri uri = originalIntent.getData();
            if ( uri != null) {
                sessionParams.put("uri", uri.toString());
            }
        }
    }

    private void applyWindowStyle() {
        WindowUtils.setupWindow(getWindow());
    }

    private File getDownloadDir() {
        return getExternalCacheDir();
    }

    /**
     * 开始时的加载的布局
     */
    private void showCheckingLayout() {
        setContentView(AppResources.Layout2.update_checking);
        final XGameLoadingIndicatorView customLoading = (XGameLoadingIndicatorView) findViewById(AppResources.Id.loading_indicator);
        TextView loadingText = (TextView) findViewById(AppResources.Id.loading_text);
        loadingText.setVisibility(View.VISIBLE);
        customLoading.startLoading();
    }

    /**
     * 检测到新版本时展示的页面
     */
    private void showUpdateLayout() {
        // Every view field must be assigned before switchState runs, because switchState
        // dereferences all of them.
        setContentView(AppResources.Layout2.update_available);
        titleText = findViewById(AppResources.Id.update_title);
        messageText = findViewById(AppResources.Id.update_message);
        hintText = findViewById(AppResources.Id.update_hint);
        actionButton = findViewById(AppResources.Id.update_button);
        loadingAnim = findViewById(AppResources.Id.update_anim);
        loadingAnim.f();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            actionButton.setForceDarkAllowed(false);
        }
        // Enters the idle state, which is also where the action button first gets its click
        // listener.
        switchState(false);
        GameStatisticsManager.getInstance().reportEventSimple("20_1000", "1006", appId, null);
    }

    private void switchState(boolean isDownload) {
        if (isDownload) {
            // Button fades out over 100 ms while message and hint fade in over 150 ms; each
            // visibility change waits for its animation's end.
            ObjectAnimator titleAlphaAnimator = ObjectAnimator.ofFloat(actionButton, "alpha", 1.0f, 0.0f);
            titleAlphaAnimator.setDuration(100);
            titleAlphaAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    actionButton.setVisibility(View.INVISIBLE);
                }
            });
            ObjectAnimator subtitleAlphaAnimator = ObjectAnimator.ofFloat(messageText, "alpha", 0.0f, 1.0f);
            subtitleAlphaAnimator.setDuration(150);
            subtitleAlphaAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    messageText.setVisibility(View.VISIBLE);
                }
            });
            ObjectAnimator hintAlphaAnimator = ObjectAnimator.ofFloat(hintText, "alpha", 0.0f, 1.0f);
            hintAlphaAnimator.setDuration(150);
            hintAlphaAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    hintText.setVisibility(View.VISIBLE);
                }
            });
            subtitleAlphaAnimator.start();
            hintAlphaAnimator.start();
            titleAlphaAnimator.start();
            loadingAnim.a();
        } else {
            // Each fade runs only when the view is still in its download-state visibility, so
            // repeated calls do not animate again.
            if (actionButton.getVisibility() == View.INVISIBLE) {
                ObjectAnimator titleAlphaAnimator = ObjectAnimator.ofFloat(actionButton, "alpha", 0.0f, 1.0f);
                titleAlphaAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        actionButton.setVisibility(View.VISIBLE);
                    }
                });
                titleAlphaAnimator.start();
            }
            if (messageText.getVisibility() == View.VISIBLE) {
                ObjectAnimator subtitleAlphaAnimator = ObjectAnimator.ofFloat(messageText, "alpha", 1.0f, 0.0f);
                subtitleAlphaAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        messageText.setVisibility(View.INVISIBLE);
                    }
                });
                subtitleAlphaAnimator.start();
            }
            if (hintText.getVisibility() == View.VISIBLE) {
                ObjectAnimator hintAlphaAnimator = ObjectAnimator.ofFloat(hintText, "alpha", 1.0f, 0.0f);
                hintAlphaAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        hintText.setVisibility(View.INVISIBLE);
                    }
                });
                hintAlphaAnimator.start();
            }
            loadingAnim.f();
            // Rebinds this activity as the click handler, replacing any install-only listener set
            // earlier.
            actionButton.setOnClickListener(this);
            // Resets the title, overwriting the percentage text written during a download.
            titleText.setText(AppResources.Strings.update_available_title);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == AppResources.Id.update_button) {
            // A valid file already on disk goes straight to install; otherwise the screen switches
            // to the download state and the download starts.
            if (updateManager.isDownloadedPackageValid()) {
                Logger2.debug("QgCheckUpdateActivity", " download file ready ");
                //安装
                File file = updateManager.getDownloadedFile();
                installApk(file);
                // Turns the button into an install-only control, so later clicks reinstall the
                // same file rather than downloading again.
                bindInstallClick(file);
            } else {
                //下载
                Logger2.debug("QgCheckUpdateActivity", " start download  ");
                switchState(true);
                startDownload();
            }
            GameStatisticsManager.getInstance().reportEventSimple("20_1000", "1008", appId, null);
        }
    }

    private void startDownload() {
        // The callback is set before startDownload so progress and result are received.
        updateManager.setDownloadCallback(new DownloadCallback() {
            @Override
            public void onDownloadProgress(int progress, long speed) {
                Logger2.debug("QgCheckUpdateActivity", " progress = " + progress);
                // Progress is shown as the title text, e.g. 42 becomes "42%".
                String percent = progress + "%";
                titleText.setText(percent);
            }

            @Override
            public void onDownloadSuccess(File file) {
                Logger2.debug("QgCheckUpdateActivity", " on Download Success ");
                installApk(file);
                // Rebinding runs on the main looper 200 ms after the install call.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bindInstallClick(file);
                    }
                },200);
            }

            @Override
            public void onDownloadFailed() {
                // Returns to the idle state, so the button's next click goes back through onClick
                // and can start a new download.
                switchState(false);
                GameStatisticsManager.getInstance().reportEventSimple("20_1000", "1009", appId, null);
            }
        });
        updateManager.startDownload();
    }

    private void installApk(File file) {
        // Nothing is installed or reported when the file is null or missing.
        if (file != null  && file.exists()) {
            ApkInstaller.install(getApplicationContext(), file);
            GameStatisticsManager.getInstance().reportEventSimple("20_1000", "1010", appId, null);
        }
    }

    private void bindInstallClick(final File file) {
        // switchState(false) sets this activity as the listener, so the install listener must be
        // set after it or it would be overwritten.
        switchState(false);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                installApk(file);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both callbacks are dropped before pausing, so later results no longer reach this
        // activity's views.
        updateManager.setUpgradeCallback(null);
        updateManager.setDownloadCallback(null);
        updateManager.pauseDownload();
        Logger2.debug("QgCheckUpdateActivity", " onDestroy");
    }

    private void showErrorLayout() {
        setContentView(AppResources.Layout2.update_error);
        // This local is the error layout's text view; it hides the field of the same name.
        TextView hintText = findViewById(AppResources.Id.error_text);
        hintText.setText(getString(AppResources.Strings.update_check_failed));
    }

    /**
     * Shared by the "no update" path (code 1) and the request-error path (code 2); both show the
     * same error layout.
     */
    private void showError(int code) {
        Map<String, String> extras = new ConcurrentHashMap<>();
        extras.put("update_error_code", String.valueOf(code));
        GameStatisticsManager.getInstance().reportEventSimple("20_1000", "1007", appId, extras);
        showErrorLayout();
    }

    @Override
    public void onBackPressed() {
        // Reports the back press before default handling finishes the activity.
        GameStatisticsManager.getInstance().reportEventSimple("20_1000", "1011", appId, null);
        super.onBackPressed();
    }
}
