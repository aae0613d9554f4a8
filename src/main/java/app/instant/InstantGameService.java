package app.instant;

import android.content.Context;

import com.nearme.instant.game.sdk.InstantService;
import com.nearme.instant.game.sdk.NativeFuncCallback;
import com.nearme.instant.quickgame.GameActivity;
import com.nearme.play.sdk.FuncCallback;
import com.nearme.play.sdk.GameInitCallback;
import com.nearme.play.sdk.InstantGameSdk;
import com.nearme.play.sdk.ServiceCallback;
import com.nearme.play.sdk.common.URLConfig;

/**
 * Sets up InstantGameSdk for a GameActivity and forwards game calls to it.
 */
public class InstantGameService extends InstantService {

    private GameActivity gameActivity;
    /**
     * The flag is static, so the setup block runs once per process across all instances. Later
     * init calls only replace gameActivity.
     */
    public static boolean initialized = false;


    public void init(GameActivity act, StatsStore.GameInfo gameInfo, StatsStore launchInfo) {
        this.gameActivity = act;
        try {
            if (!initialized) {
                // The flag is set before the work, so a failure partway through is never retried.
                // Steps after the throwing one are skipped for good.
                initialized = true;
                if (DevInfoOverlay.isDebuggable(act)) {
                    Logger2.logDebug("InstantGameSdkService", "init; debuggable=true");
                    // In test environments the environment is refreshed and a URL mode is chosen.
                    // Test_One is used only when the saved ordinal matches it, and anything else
                    // falls back to Test_Two. The chosen name is shown in the overlay.
                    if (DevInfoOverlay.isTestEnvironment()) {
                        InstantGameSdk.refreshEnvironment();
                        if (DevInfoOverlay.getSavedEnvOrdinal(act) == URLConfig.UrlMode.Test_One.ordinal()) {
                            URLConfig.setMode(URLConfig.UrlMode.Test_One);
                        } else {
                            URLConfig.setMode(URLConfig.UrlMode.Test_Two);
                        }
                        DevInfoOverlay.putDeviceInfo(act, "环境", URLConfig.mode.name());
                    }
                    // initSdkCore is called only in debuggable builds.
                    InstantGameSdk.initSdkCore();
                }
                InstantGameSdk.init3(gameActivity, gameInfo, launchInfo, new ServiceCallback() {
                    @Override
                    public void onCall(String message, String info) {
                        notice(message, info);
                    }
                });
                HallGuideInstaller2.getInstance().init(act, gameInfo, launchInfo, new GameInitCallback() {
                    @Override
                    public void onResult(Context context, boolean success) {
                        // The hall-guide init result is passed on as the install's success flag.
                        HallGuideInstaller.startGameInstall(context, gameActivity.gamePackage, success);
                    }
                });
                if (DevInfoOverlay.isDebuggable(act)) {
                    EventTracker.getInstance().setDebug(true);
                }
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed, and initialized stays true.
            e.printStackTrace();
        }
    }

    @Override
    protected void onCallFunc(String name, String args, NativeFuncCallback nativeCallback) {
        InstantGameSdk.callFuncOnSubThread(gameActivity, name, args, new FuncCallback() {
            @Override
            public void onFailure(String msg, int code) {
                // A toast is shown for every result, even when nativeCallback is null.
                ToastUtil.showLongToast(gameActivity, msg);
                if (nativeCallback == null) {
                    return;
                }
                nativeCallback.onFail(msg, code);
            }

            @Override
            public void onSuccess(String data) {
                ToastUtil.showLongToast(gameActivity, data);
                if (nativeCallback == null) {
                    return;
                }
                nativeCallback.onSuccess(data);
            }
        });
    }

    @Override
    protected void onCallFuncOnUiThread(String func, String params, NativeFuncCallback nativeCallback) {
        InstantGameSdk.callFuncOnUiThread(gameActivity, func, params, new FuncCallback() {
            @Override
            public void onFailure(String msg, int code) {
                if (nativeCallback != null)  {
                    nativeCallback.onFail(msg, code);
                }
            }
            @Override
            public void onSuccess(String data) {
                if (nativeCallback != null) {
                    nativeCallback.onSuccess(data);
                }
            }
        });
    }
    
    /**
     * Public wrapper that exposes the protected notice to code outside this class.
     */
    public void sendNotice(final String name, final String info) {
        super.notice(name, info);
    }

}
