/*
 * Bridges a game activity to the SDK's battle features. init registers the activity with the SDK's
 * battle setup and forwards SDK messages to the game through notice. The two call hooks relay
 * native function calls to the SDK on a worker or UI thread.
 */
package app.instant;

import android.app.Activity;

import com.nearme.instant.game.sdk.InstantService;
import com.nearme.instant.game.sdk.NativeFuncCallback;
import com.nearme.play.sdk.FuncCallback;
import com.nearme.play.sdk.InstantGameSdk;
import com.nearme.play.sdk.ServiceCallback;

public class PlayBridgeService extends InstantService {
    private Activity activity;
    /**
     * Unlike InstantGameService there is no once-only guard, so every call runs the battle setup
     * again; init should precede any function call, since both call paths pass the stored
     * activity.
     */
    public void init(Activity act, StatsStore.GameInfo gameInfo, StatsStore launchInfo) {
        activity = act;
        InstantGameSdk.initBattle(act, gameInfo, launchInfo, new ServiceCallback() {
            @Override
            public void onCall(String message, String info) {
                notice(message, info);
            }
        });
    }

    @Override
    protected void onCallFunc(String name, String args, NativeFuncCallback nativeCallback) {
        InstantGameSdk.callFuncOnSubThread(activity, name, args, new FuncCallback() {
            @Override
            public void onFailure(String msg, int code) {
                // With no native callback the outcome is discarded; otherwise the failure message
                // and code pass through unchanged.
                if (nativeCallback == null) {
                    return;
                }
                nativeCallback.onFail(msg, code);
            }

            @Override
            public void onSuccess(String data) {
                if (nativeCallback == null) {
                    return;
                }
                nativeCallback.onSuccess(data);
            }
        });
    }

    @Override
    protected void onCallFuncOnUiThread(String func, String params, NativeFuncCallback nativeCallback) {
        InstantGameSdk.callFuncOnUiThread(activity, func, params, new FuncCallback() {
            @Override
            public void onFailure(String msg, int code) {
                if (nativeCallback != null) {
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


}
