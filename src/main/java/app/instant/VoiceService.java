/*
 * Gates voice function calls from the game behind runtime audio permissions before relaying them
 * to the platform SDK. One shared instance is initialized with the game activity, and each call
 * first checks the permissions required on the running Android version. If any is missing, it
 * installs a result callback on the activity and requests them. The call then proceeds once every
 * permission is granted; otherwise the game gets an error result with code -1000.
 */
package app.instant;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.nearme.instant.game.sdk.InstantService;
import com.nearme.instant.game.sdk.NativeFuncCallback;
import com.nearme.instant.quickgame.GameActivity;
import com.nearme.instant.quickgame.game.MobAdWrapper;
import com.nearme.play.sdk.FuncCallback;
import com.nearme.play.sdk.InstantGameSdk;
import com.nearme.play.sdk.ServiceCallback;

import org.json.JSONObject;

public class VoiceService extends InstantService {
    /**
     * Adapts the activity's permission callback type: its default onPermissionResult forwards to
     * onResult, so an anonymous implementation only has to write onResult.
     */
    public interface PermissionResultCallback extends MobAdWrapper.PermissionCallback {
        public void onResult(int requestCode, String[] permissions, int[] grantResults);

        default void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
            onResult(requestCode, permissions, grantResults);
        }
    }

    private static class VoiceServiceHolder {
        public static final VoiceService instance = new VoiceService();
    }

    public static VoiceService getInstance() {
        return VoiceServiceHolder.instance;
    }

    private GameActivity gameActivity;

    /**
     * On API 31 and above the Bluetooth scan and connect permissions are required along with
     * RECORD_AUDIO; below that only RECORD_AUDIO is checked.
     */
    private static String[] requiredPermissions() {
        //适配SDK 31, 升级需适配新增的权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            String[] requirePermissions = new String[]{Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT};
            return requirePermissions;
        } else {
            String[] requirePermissions = new String[]{Manifest.permission.RECORD_AUDIO};
            return requirePermissions;
        }
    }

    private VoiceService() {
    }

    public void init(GameActivity act, StatsStore.GameInfo gameInfo, StatsStore launchInfo) {
        this.gameActivity = act;
        InstantGameSdk.init3(gameActivity, gameInfo, launchInfo, new ServiceCallback() {
            @Override
            public void onCall(String message, String info) {
                notice(message, info);
            }
        }, new ResultLoader() {
            // This loader reports success at once without reading resultPath.
            @Override
            public void load(String resultPath, ResultLoader.LoadCallback callback) {
                callback.onSuccess();
            }
        });
    }

    @Override
    protected void onCallFunc(String name, String args, NativeFuncCallback callback) {
        // The worker-thread entry takes the same path, running the permission check directly on
        // the calling thread.
        onCallFuncOnUiThread(name, args, callback);
    }

    @Override
    protected void onCallFuncOnUiThread(String name, String args, NativeFuncCallback callback) {
        Log.d("VoiceService", "onCallFuncOnUiThread, name=" + name + ", args=" + args + " sdk = " + Build.VERSION.SDK_INT);
        String[] permissions = requiredPermissions();
        if (hasPermissions(permissions)) {
            Log.d("VoiceService", " has permissions ");
            callService(name, args, callback);
        } else {
            // The callback captures name, args and callback so the original call can be replayed
            // once the user answers.
            gameActivity.setPermissionResultCallback(new PermissionResultCallback() {
                @Override
                public void onResult(int requestCode, String[] permissions, int[] grantResults) {
                    VoiceService.this.onPermissionResult(name, args, callback, requestCode, permissions, grantResults);
                }
            });
            // GameActivity hands the answer to this request code to the permission result callback.
            ActivityCompat.requestPermissions(gameActivity, permissions, 1536);
        }
    }

    private void onPermissionResult(String name, String args, NativeFuncCallback callback, int requestCode, String[] permissions, int[] grantResults) {
        // Starts false for a null or empty result array, which Android delivers when the request
        // is interrupted, so an interrupted request counts as refused; requestCode is not checked.
        boolean allGranted = (grantResults != null && grantResults.length > 0);
        for (int i = 0; grantResults != null && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                allGranted = false;
                Log.d("VoiceService", "permission" + grantResults[i] + " deny. ");
                break;
            }
        }
        if (allGranted) {
            Log.d("VoiceService", "permission granted.");
            callService(name, args, callback);
        } else {
            if (callback != null) {
                Log.d("VoiceService", "permission refused.");
                int errCode = -1000;
                // The game receives code -1000 with {"errCode":-1000,"errMsg":"miss record audio
                // permission"} as its result text.
                callback.onResult(errCode, buildErrorJson(errCode, "miss record audio permission"));
            }
        }
    }

    private void callService(String name, String params, NativeFuncCallback nativeCallback) {
        InstantGameSdk.callFuncOnUiThread(gameActivity, name, params, new FuncCallback() {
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
     * Returns a JSON string with errCode and errMsg, e.g. (-1000, "x") gives
     * {"errCode":-1000,"errMsg":"x"}; if a put throws, the partly filled object is still returned.
     */
    public String buildErrorJson(int errorcode, String errorMsg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errCode", errorcode);
            jsonObject.put("errMsg", errorMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * True only when every listed permission is granted; an empty list counts as granted.
     */
    private boolean hasPermissions(String... permissions) {
        boolean rst = true;
        for (String p : permissions) {
            rst = rst && ContextCompat.checkSelfPermission(gameActivity, p) == PackageManager.PERMISSION_GRANTED;
        }
        return rst;
    }
}
