/*
 * Receives native function calls from the instant game runtime and moves each one onto the main
 * thread. There it parses the argument string as JSON and hands the call to the shared
 * CallDispatcher as a CommonService call, reporting failures before dispatch through the native
 * callback.
 */
package app.instant;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nearme.instant.game.sdk.InstantService;
import com.nearme.instant.game.sdk.NativeFuncCallback;
import com.nearme.instant.quickgame.GameActivity;

import org.json.JSONObject;

public class CommonInstantService extends InstantService  {


    private GameActivity gameActivity;
    private Handler handler;

    /**
     * Must run before any function call: it stores the activity passed on to handlers and creates
     * the main-thread Handler that every call is posted to.
     */
    public void setActivity(GameActivity activity) {
        gameActivity = activity;
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void onCallFunc(String name, String args, NativeFuncCallback callback) {
        // Both entry points share one path, so calls made off the UI thread still run on the main
        // looper.
        onCallFuncOnUiThread(name, args, callback);
    }

    @Override
    protected void onCallFuncOnUiThread(String name, String args, NativeFuncCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                handleCall(name, args, callback);
            }
        });
    }

    private void handleCall(String methodName, String args, NativeFuncCallback callback) {

        LogUtil2.debug("CommonService", "handleCall methodName" + methodName + ", arge=" + args);
        // An empty or null name fails at once with code -1 and never reaches the dispatcher.
        if (TextUtils.isEmpty(methodName)) {
            if (callback != null) {
                callback.onFail("name is null", -1);
            }
            return;
        }
        try {
            JSONObject jsonObject;
            // Missing arguments become an empty object, so handlers always receive a non-null
            // JSONObject; malformed text throws and is reported below with code -100, as is any
            // exception from dispatch.
            if (TextUtils.isEmpty(args)) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(args);
            }
            CallDispatcher.getInstance().dispatch(gameActivity, "CommonService", methodName, jsonObject, JsCallback.wrap(callback));
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil2.error("CommonService", "handleCall ex=" + e.getMessage());
            if (callback != null) {
                callback.onFail(e.getMessage(), -100);
            }
        }
    }


}
