/*
 * Runs UnlockKeyguardExecutor against a Robolectric activity while the keyguard is reported
 * locked. It then simulates the user coming back from the dismiss prompt with the device still
 * locked. The response object records whatever any of its three callbacks receives. The test
 * expects exactly one result: a JSON object carrying code 5999.
 */
package com.heytap.vip.webview.js.Executor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LiveData;

import com.heytap.webview.extension.jsapi.JsApiRequest;
import com.heytap.webview.extension.jsapi.JsApiResponse2;
import com.platform.usercenter.BaseApp;
import com.platform.usercenter.uws.core.IUwsFragmentInterface;
import com.platform.usercenter.uws.core.UwsCommonResponse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The page's unlockKeyguard call while the device is locked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UnlockKeyguardExecutorTest {

    @Test
    public void cancelledDismissAnswersThePageWithAFailure() {
        Context app = RuntimeEnvironment.getApplication();
        BaseApp.init(app);
        // The shadowed KeyguardManager is set to locked, and nothing in the test unlocks it again.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        List<Object> results = new ArrayList<>();

        // The host supplies only the product id and the activity, and the request is built from
        // null.
        new UnlockKeyguardExecutor().executeDate(host(activity), new JsApiRequest(null), new JsApiResponse2() {
            @Override
            public void onSuccess(Object result) {
                results.add(result);
            }

            @Override
            public void onJsonSuccess(JSONObject data) {
                results.add(data);
            }

            @Override
            public void onFailure(Object code, String message) {
                results.add(code);
            }
        });
        // Runs the main looper's queued tasks so that work posted by the executor happens before
        // the lifecycle change below.
        shadowOf(Looper.getMainLooper()).idle();
        // the user leaves the dismiss dialog with the device still locked
        controller.pause().resume();

        // A single entry means that no second callback followed the one answer after the pause and
        // resume.
        assertEquals(1, results.size());
        assertEquals(5999, ((JSONObject) results.get(0)).optInt("code"));
    }

    /**
     * Minimal host: product id vip and the given activity. The permission LiveData and the WebView
     * are null, and lifecycle observers are dropped.
     */
    private static IUwsFragmentInterface host(FragmentActivity activity) {
        return new IUwsFragmentInterface() {
            @Override
            public String getProductId() {
                return "vip";
            }

            @Override
            public LiveData<UwsCommonResponse<JSONObject>> requestPermission(String[] permissions) {
                return null;
            }

            @Override
            public void addLifecycleObserver(LifecycleObserver lifecycleObserver) {
            }

            @Override
            public FragmentActivity getActivity() {
                return activity;
            }

            @Override
            public <T extends WebView> T getWebView(Class<T> cls) {
                return null;
            }
        };
    }
}
