package app.instant;

import android.content.Context;
import android.net.Uri;

import com.nearme.play.sdk.FuncCallback;
import com.nearme.play.sdk.common.GameLog;

import java.util.Iterator;

import org.json.JSONObject;

public class GameLoaderHandler extends BaseMethodHandler{

    /**
     * Set from outside and cleared after completion; while it is null, progress and completion
     * calls are only logged.
     */
    private static BattleCallbackHolder.BattleCallback gameLoaderCallback;

    public static void setGameLoaderCallback(BattleCallbackHolder.BattleCallback callback) {
        gameLoaderCallback = callback;
    }

    public static void loadingComplete(Context context,
                                       JSONObject obj, String func,
                                       FuncCallback callback) throws Exception {
        // The callback is cleared right after onAction, so completion fires at most once for each
        // set callback, and later progress calls only log.
        if(gameLoaderCallback != null){
            gameLoaderCallback.onAction();
            gameLoaderCallback = null;
        }else{
            GameLog.debug("call loadingComplete fail,GameLoader is null");
        }
    }

    public static void setLoadingProgress(Context context, JSONObject obj,
                                          String func, FuncCallback callback) throws Exception {
        // Progress defaults to 0 when the key is absent; a value that getInt cannot convert throws
        // out of the method.
        int progress = 0;
        if (obj.has("progress")) {
            progress = obj.getInt("progress");
        }
        if (gameLoaderCallback != null) {
            gameLoaderCallback.onActionIndex(progress);
        } else {
            GameLog.debug("call setLoadingProgress fail,GameLoader is null");
        }
    }

    public static void openGameCenter(Context context,
                                        JSONObject obj, String func, FuncCallback callback) throws Exception {
        //拼接成gamecenter的参数
        StringBuilder sb = new StringBuilder();
        if(obj != null) {
            Iterator<String> it = obj.keys();
            while(it.hasNext()) {
                String key = it.next();
                if(sb.length() > 0) {
                    sb.append("&");
                }
                // Each pair becomes key=value joined by "&", with only the value URI-encoded. For
                // example {"a":"x y","b":1} gives "a=x%20y&b=1", in the order the keys iterator
                // returns.
                sb.append(key).append("=").append(Uri.encode(obj.getString(key)));
            }
        }
        GameInstant instant = getPlayService();
        if(instant != null) {
            // With a null or empty argument object the query is empty, and the URI ends with a
            // bare "?".
            instant.startGame(context, "hap://app/com.nearme.quickgame/Dispatch?"+sb.toString());
        } else {
            GameLog.debug("call toGameCenter fail,PlayService is null");
        }
    }

    public static void battleInit(Context context, JSONObject obj, String func,
                                               FuncCallback callback) {
        // Named battleInit here, but forwards to the manager's initAfterQuickLogin.
        ConfirmDialogManager.getInstance().initAfterQuickLogin(context, obj, func, callback);
    }

    public static void postMessage(Context context, JSONObject obj, String func,
                                                 FuncCallback callback) {

        ConfirmDialogManager.getInstance().postMessage(context, obj, func, callback);
    }

    public static void postGameStatus(Context context, JSONObject obj, String func,
                                                FuncCallback callback) {
        ConfirmDialogManager.getInstance().postGameStatus(context, obj, func, callback);
    }

    public static void writeBlackboard(Context context, JSONObject obj, String func,
                                                  FuncCallback callback) {
        ConfirmDialogManager.getInstance().writeBlackboard(context, obj, func, callback);
    }

    public static void quitBattle(Context context, JSONObject obj, String func,
                                               FuncCallback callback) {
        ConfirmDialogManager.getInstance().sendQuit(context, obj, func, callback);
    }

    public static void showUserInfoModal(Context context, JSONObject obj, String func,
                                              FuncCallback callback) {
        ConfirmDialogManager.getInstance().showUserInfoModal(context, obj, func, callback);
    }

}
