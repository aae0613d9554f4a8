/*
 * Runs at most one login at a time on a background thread and passes the outcome to callers and
 * listeners. Each login call posts loginInner through ThreadUtil. While a login is already
 * running, the new caller's callback is queued in resultCallbacks and answered when that login
 * ends, and no second login starts. Otherwise loggingIn is set, listeners get onLoginStart, and a
 * CacheCheckStep is handed to LoginManager. Its StepCallback clears the flag, then notifies the
 * direct callback, then the queued callbacks, then the listeners' success or fail hook, and last
 * onLoginFinished. All of this state is static and shared across the process.
 */
package app.instant;

import android.content.Context;
import android.util.Log;

import com.nearme.play.sdk.FuncCallback;
import com.nearme.play.sdk.InstantGameSdk;
import com.nearme.play.sdk.utils.ThreadUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CpLoginHandler extends BaseMethodHandler{

    /**
     * True from the start of loginInner until the step callback fires; any login call that arrives
     * while it is true is queued instead of starting.
     */
    private static boolean loggingIn = false;

    /**
     * Created on the first addLoginListener call; while it is null no listener is notified.
     */
    private static List<LoginListener> loginListeners;
    //登录进行中时再次调用所追加的回调
    private static List<FuncCallback> resultCallbacks;


    /**
     * Returns at once; the result arrives only through the callback after the background login
     * finishes.
     */
    public static void login(final Context context, final JSONObject obj,
                             final String func, final FuncCallback callback) {
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                loginInner(context, obj, func, callback, null);
            }
        });
    }

    /**
     * The data map is passed unchanged to LoginManager.switchStep along with the first step.
     */
    public static void login(final Context context, final JSONObject obj,
                             final String func, final FuncCallback callback, final HashMap<String, Object> data) {
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                loginInner(context, obj, func, callback, data);
            }
        });
    }

    /**
     * 登录的内部实现，在后台线程中执行
     */
    private static void loginInner(final Context context, JSONObject obj,
                                   String func, final FuncCallback callback, final HashMap<String, Object> data) {

        // The package name of the current game is what CacheCheckStep logs in for.
        String pkg = getCurrentGameInfo().getPkgName();
        Log.w("Account.CpLogin", "loginInner; pkg is" + pkg + ", in process is "+ loggingIn);

        //防止之前的登录还未结束，同时增加一个回调给本次登录
        if(loggingIn) {
            Log.w("Account.CpLogin", "loginInner; already in login");
            if(resultCallbacks == null) {
                resultCallbacks = new ArrayList<>();
            }
            // A null callback, or one already queued by equals, is not added. The queued call's
            // obj, func and data are dropped; it only shares the running login's result.
            if(callback != null && !resultCallbacks.contains(callback)) {
                resultCallbacks.add(callback);
            }
            return;
        }

        // The flag is set before listeners and the step run, so a login call made from
        // onLoginStart is queued rather than started.
        loggingIn = true;
        notifyLoginStart();

        LoginManager.getInstance().switchStep(
                new CacheCheckStep(LoginManager.getInstance(), context, pkg, new StepCallback() {
                    @Override
                    public void onSuccess(String msg) {
                        // The result message is included in the log only in debug mode.
                        Log.w("Account.CpLogin", "loginInner; onLoginSuccess;" + (InstantGameSdk.isDebugMode() ? " resultMsg is" + msg : ""));
                        // The flag is cleared before any callback runs, so a callback that calls
                        // login again starts a new login instead of being queued.
                        loggingIn = false;
                        if (callback != null) {
                            callback.onSuccess(msg);
                        }
                        // Queued callbacks receive the same message as the direct callback, and
                        // the queue is emptied afterwards.
                        notifyLoginSuccessCallbacks(msg);
                        notifyLoginSuccess();
                        notifyLoginFinished();
                    }

                    @Override
                    public void onFailure(int code, String errMsg) {
                        Log.w("Account.CpLogin", "loginInner; onLoginFail; code is " + code  +" , errMsg is "+errMsg);
                        loggingIn = false;
                        if (callback != null) {
                            callback.onFailure(errMsg, code);
                        }
                        notifyLoginFailCallbacks(code, errMsg);
                        notifyLoginFail();
                        notifyLoginFinished();
                    }
                }), data);
    }

    public static boolean isLoggingIn() {
        return loggingIn;
    }

    /**
     * 添加一个登录过程的监听器
     *
     * @param loginListener 监听器
     */
    public static void addLoginListener(LoginListener loginListener) {
        // Nothing stops the same listener being added twice, and it would then be notified twice;
        // null is ignored.
        if(loginListeners == null) {
            loginListeners = new ArrayList<>();
        }
        if(loginListener != null) {
            loginListeners.add(loginListener);
        }
    }

    /**
     * 移除一个登录过程的监听器
     *
     * @param loginListener 监听器
     */
    public static void removeLoginListener(LoginListener loginListener) {
        // List.remove drops only the first equal entry, so a listener added twice needs two
        // removals.
        if(loginListeners != null && loginListener != null) {
            loginListeners.remove(loginListener);
        }
    }

    private static void notifyLoginStart() {

        if(loginListeners == null || loginListeners.size() <= 0) {
            return;
        }
        // Iterating over a copy lets a listener add or remove listeners during the notification
        // without a ConcurrentModificationException.
        List<LoginListener> temp = new ArrayList<>(loginListeners);
        for(LoginListener listener : temp) {
            listener.onLoginStart();
        }
        clearList(temp);
    }

    private static void notifyLoginFinished() {
        if(loginListeners == null || loginListeners.size() <= 0) {
            return;
        }
        List<LoginListener> temp = new ArrayList<>(loginListeners);
        for(LoginListener listener : temp) {
            listener.onLoginFinished();
        }
        clearList(temp);
    }

    private static void notifyLoginSuccess() {
        if(loginListeners == null || loginListeners.size() <= 0) {
            return;
        }
        List<LoginListener> temp = new ArrayList<>(loginListeners);
        for(LoginListener listener : temp) {
            listener.onLoginSuccess();
        }
        clearList(temp);
    }

    private static void notifyLoginFail() {
        if(loginListeners == null || loginListeners.size() <= 0) {
            return;
        }
        List<LoginListener> temp = new ArrayList<>(loginListeners);
        for(LoginListener listener : temp) {
            listener.onLoginFail();
        }
        clearList(temp);
    }

    private static void notifyLoginSuccessCallbacks(String result) {
        if(resultCallbacks == null || resultCallbacks.size() <= 0) {
            return;
        }
        // After the copy is notified, the shared queue is cleared so each queued callback is
        // answered exactly once.
        List<FuncCallback> temp = new ArrayList<>(resultCallbacks);
        for(FuncCallback callback : temp) {
            callback.onSuccess(result);
        }
        temp.clear();
        resultCallbacks.clear();
    }


    private static void notifyLoginFailCallbacks(int errorCode, String errMsg) {
        if(resultCallbacks == null || resultCallbacks.size() <= 0) {
            return;
        }
        List<FuncCallback> temp = new ArrayList<>(resultCallbacks);
        for(FuncCallback callback : temp) {
            callback.onFailure(errMsg, errorCode);
        }
        temp.clear();
        resultCallbacks.clear();
    }

    /**
     * Only clears the temporary copies; the listener list itself is never changed here.
     */
    private static void clearList(List list) {
        if(list != null) {
            list.clear();
        }
    }

}
