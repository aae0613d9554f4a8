/*
 * Static handlers for calls that come from a game. Each takes a context, a JSON argument object, a
 * function name and a FuncCallback, and sends its result back as a JSON string through onSuccess
 * or onFailure. getManifest and getViewRect reply with errCode and errMsg fields, set to 0 and
 * "ok" on success. getManifest, getDeviceId and listenAutoReview do nothing when the callback is
 * null, and getViewRect only logs in that case. A process-wide GameInstant is stored here so that
 * subclasses such as GameLoaderHandler can share it.
 */
package app.instant;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;

import com.nearme.common.util.DeviceUtil;
import com.nearme.play.sdk.FuncCallback;
import com.nearme.play.sdk.InstantGameSdk;
import com.nearme.play.sdk.utils.ViewRectUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseMethodHandler {

    /**
     * Shared by every subclass through getPlayService; it stays null until setPlayService is
     * called, so readers such as openGameCenter must check for null.
     */
    private static GameInstant playService;

    /**
     * Reads the current game's info from the SDK; CpLoginHandler takes the package name for login
     * from it.
     */
    public static StatsStore.GameInfo getCurrentGameInfo() {
        return InstantGameSdk.getGameInfo();
    }

    public static GameInstant getPlayService() {
        return playService;
    }

    public static void setPlayService(GameInstant playService) {
        BaseMethodHandler.playService = playService;
    }

    /**
     * The text goes to both the "Common" log tag and a toast.
     */
    public static void showLog(Context context, String log) {
        QGLog.logInfo("Common", log);
        ToastUtil2.show(log);
    }

    /**
     * Only shows "message" as a toast when the key exists; the callback is never invoked, so the
     * caller gets no reply. A JSONException from getString goes out through the throws clause.
     */
    public static void showMessage(Context context, JSONObject obj, String func, FuncCallback callback) throws Exception {
        if (obj.has("message")) {
            String message = obj.getString("message");
            ToastUtil2.show(message);
        }
    }

    public static void getManifest(Context context,
                                   JSONObject obj, String func, FuncCallback callback) {
        if (callback != null) {
            JSONObject object = new JSONObject();
            // The string returned by the SDK's getGameId is parsed as a JSON object. On success it
            // is serialized back into a string field, so the reply looks like
            // {"errCode":0,"errMsg":"ok","manifest":"{...}"} and the client must parse "manifest"
            // a second time.
            String manifestStr = InstantGameSdk.getGameId();
            JSONObject manifest = null;
            try {
                manifest = new JSONObject(manifestStr);
                object.put("errCode", 0);
                object.put("errMsg","ok");
                object.put("manifest", manifest.toString());
                callback.onSuccess(object.toString());
            } catch (JSONException e) {
                try {
                    object.put("errCode",-7);
                    object.put("errMsg",TextUtils.isEmpty(manifestStr)?"manifest json is empty":"manifest json parse error") ;
                    object.put("manifest",null);
                    callback.onFailure(object.toString(),-7);
                } catch (JSONException e1) {

                }
            }
        }
    }

    public static void getViewRect(Context context,
                                   JSONObject obj, String func, FuncCallback callback) {

        if(callback != null) {

            JSONObject result = new JSONObject();
            // A missing or non-numeric viewId becomes 0; ViewRectUtil.isValidViewId alone decides
            // which ids are accepted.
            int viewId = obj.optInt("viewId", 0);

            if(!ViewRectUtil.isValidViewId(viewId)) {
                try {
                    result.put("errCode", -1002);
                    result.put("errMsg", "input view id is < 0 , please input already defined");
                    callback.onFailure(result.toString(), -1002);
                }catch (JSONException e) {
                    //这不可能会有的，忽略掉
                    QGLog.logError("BaseMethodHandler", "getViewRect; something run error, impossible");
                }
                return;
            }

            // The broad catch also covers exceptions thrown inside ViewRectUtil.getViewRect. These
            // are reported with the same -1003 code as a null rect, with the exception's message
            // as errMsg.
            try{

                Rect rect = ViewRectUtil.getViewRect(viewId);
                if (rect == null) {
                    try {
                        result.put("errCode", -1003);
                        result.put("errMsg", "get view rect fail, internal error , impossible");
                        callback.onFailure(result.toString(), -1003);
                    }catch (JSONException e) {
                        //这不可能会有的，忽略掉
                        QGLog.logError("BaseMethodHandler", "getViewRect; view rect is null , impossible");
                    }
                    return;
                }

                // A successful reply carries the four edges of the rect plus errCode 0, for
                // example
                // {"left":0,"top":100,"right":1080,"bottom":300,"errCode":0,"errMsg":"ok"}.
                result.put("left", rect.left);
                result.put("top", rect.top);
                result.put("right", rect.right);
                result.put("bottom", rect.bottom);
                result.put("errCode", 0);
                result.put("errMsg","ok");
                callback.onSuccess(result.toString());
            }catch (Exception e) {
                try {
                    result.put("errCode", -1003);
                    result.put("errMsg", e.getMessage());
                    callback.onFailure(result.toString(), -1003);
                }catch (JSONException ex) {
                    //这不可能会有的，忽略掉
                    QGLog.logError("BaseMethodHandler", "getViewRect; json input error , impossible");
                }
            }

        } else {
            QGLog.logError("BaseMethodHandler", "getViewRect; callback is null ,so nothing to do");
        }
    }


    public static void getDeviceId(Context context, JSONObject obj,
                                   String func, FuncCallback callback) {
        if (callback != null) {
            String deviceId;
            // Below Android 10 (Q) the context-based legacy id is used; from Q on, the id comes
            // from the no-argument call.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                deviceId = DeviceUtil.getLegacyDeviceId(context);
            } else {
                deviceId = DeviceUtil.getDeviceId();
            }

            try {
                JSONObject object = new JSONObject();
                // If deviceId is null, put removes the key and the reply is just "{}".
                object.put("deviceId", deviceId);
                callback.onSuccess(object.toString());
            } catch (Exception e) {
                callback.onFailure("error:" + e.getMessage(), -7);
            }
        }
    }

    /**
     * The listener is registered only when AutoReviewManager has no callback yet, so the first
     * caller's callback keeps getting every later result. A later call with a different callback
     * registers nothing and gets no reply.
     */
    public static void listenAutoReview(Context context, JSONObject obj,
                                        String func, final FuncCallback callback) {

        if(callback != null) {
            try {
                AutoReviewManager manager = AutoReviewManager.getInstance();

                if (manager.getCallback() == null) {
                    QGLog.logDebug("BaseMethodHandler", "onAutoReviewStart; set listener");
                    manager.setCallback(new ResultCallback() {
                        @Override
                        public void onResult(int code, String msg) {

                            QGLog.logDebug("BaseMethodHandler", "onAutoReviewStart;  call listener ,  msg is " + msg);

                            // Code 0 becomes onSuccess({"msg":...}); any other code becomes
                            // onFailure with the same JSON body and that code as the error code.
                            if (code == 0) {
                                try {
                                    JSONObject result = new JSONObject();
                                    result.put("msg", msg);
                                    callback.onSuccess(result.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    JSONObject result = new JSONObject();
                                    result.put("msg", msg);
                                    callback.onFailure(result.toString(), code);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            } catch (Exception e) {
                // Covers failures from getInstance or setCallback, reported as -7 with a plain
                // "error:" text rather than JSON.
                callback.onFailure("error:" + e.getMessage(), -7);
            }
        }
    }
}
