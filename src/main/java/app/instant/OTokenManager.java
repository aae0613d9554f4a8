/*
 * Supplies device identifiers and an account token by running the lookups on one HandlerThread
 * started in the constructor. Results reach callers through callbacks on that worker thread, not
 * on the caller's thread. getInstance keeps one shared instance, so the Context passed on the
 * first call is the one used afterwards. init configures the account SDK for the test or release
 * environment, then posts a token fetch whose result lands in deviceToken. getToken returns null
 * until that posted task has run.
 */
package app.instant;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.heytap.usercenter.accountsdk.AccountAgentClient;
import com.heytap.usercenter.accountsdk.AccountSDKConfig;
import com.nearme.common.util.DeviceUtil;

public class OTokenManager {
    public interface StringCallback {
        void onResult(String result);
    }

    public interface DeviceIdListener {
        void onDeviceId(String deviceId);

        void onDeviceIds(String one, String two);
    }

    private volatile static OTokenManager instance;

    /**
     * Once an instance exists, the context argument is ignored.
     */
    public static OTokenManager getInstance(Context context) {
        if (instance == null) {
            instance = new OTokenManager(context);
        }
        return instance;
    }

    public OTokenManager(Context context) {
        this.context = context;
        // Every posted task runs in posting order on this single thread, so a fetchDeviceIds
        // posted after init runs after the token fetch.
        workerThread = new HandlerThread("xgame_account_thread");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
    }

    public void init(boolean useTestEnv) {
        final AccountSDKConfig.ENV env = useTestEnv ? AccountSDKConfig.ENV.ENV_TEST_1 : AccountSDKConfig.ENV.ENV_RELEASE;
        AccountAgentClient.get().init(new AccountSDKConfig.Builder()
                .env(env)
                .context(context)
                .create());
        fetchAccountId(new StringCallback() {
            @Override
            public void onResult(String token) {
                deviceToken = token;
            }
        });
    }

    public String getToken() {
        return deviceToken;
    }

    private Context context;
    private Handler workerHandler;
    private HandlerThread workerThread;
    private String accountId;
    private String deviceToken;

    public void fetchAccountId(final StringCallback callback) {
        // A null callback posts nothing, so accountId and deviceToken are not refreshed.
        if (callback == null) {
            return;
        }
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                // Both fields take the same value, which is what getToken later returns.
                accountId = PlatformDebugUtil.getAccountToken(context);
                deviceToken = accountId;
                callback.onResult(accountId);
            }
        });
    }

    public void fetchDeviceIds(final DeviceIdListener listener) {
        if (listener == null) {
            return;
        }
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                String deviceId = "";
                String firstId;
                String secondId;
                // Below Q only the first slot is filled; on Q and later only the second. If
                // getDeviceIdForQ throws, both slots are empty and deviceId stays "".
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    firstId = DeviceUtil.getDeviceId(context);
                    secondId = "";
                    deviceId = firstId;
                } else {
                    try {
                        secondId = DeviceUtil.getDeviceIdForQ();
                        firstId = "";
                        deviceId = secondId;
                    } catch (Throwable e) {
                        e.printStackTrace();
                        firstId = "";
                        secondId = "";
                    }
                }
                // Both listener methods are called one after the other on the worker thread.
                listener.onDeviceId(deviceId);
                listener.onDeviceIds(firstId, secondId);
            }
        });
    }
}
