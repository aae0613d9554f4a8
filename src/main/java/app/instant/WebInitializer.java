/*
 * Fills two global registries: styles through StyleRegister's static method, and JS API executors
 * through JsApiRegister's single INSTANCE. init lists the classes, and two helpers read each
 * class's annotation to get the key it is registered under.
 */
package app.instant;

import com.heytap.webview.extension.activity.DebugStyleFragment;
import com.heytap.webview.extension.activity.DefaultStyleFragment;
import com.heytap.webview.extension.activity.Style;
import com.heytap.webview.extension.activity.StyleRegister;
import com.heytap.webview.extension.fragment.WebExtFragment;
import com.heytap.webview.extension.jsapi.JsApi;
import com.heytap.webview.extension.jsapi.JsApiHandler;
import com.heytap.webview.extension.jsapi.JsApiRegister;
import com.heytap.webview.extension.jsapi.common.executor.CloseExecutor;
import com.heytap.webview.extension.jsapi.common.executor.DialExecutor;
import com.heytap.webview.extension.jsapi.common.executor.NetworkStateExecutor;
import com.heytap.webview.extension.jsapi.common.executor.OpenExecutor;
import com.heytap.webview.extension.jsapi.common.executor.ReportExecutor;
import com.heytap.webview.extension.jsapi.common.executor.StatusBarExecutor;
import com.heytap.webview.extension.jsapi.common.executor.ToastExecutor;

/**
 * Registers the web container's built-in page styles and JS API executors under the names their
 * annotations give. A repeated call registers the same classes again, which changes nothing.
 */
public class WebInitializer {

    public static void init() {
        registerStyle(DefaultStyleFragment.class);
        registerStyle(DebugStyleFragment.class);
        registerExecutor(ToastExecutor.class);
        registerExecutor(CloseExecutor.class);
        registerExecutor(DialExecutor.class);
        registerExecutor(NetworkStateExecutor.class);
        registerExecutor(ReportExecutor.class);
        registerExecutor(StatusBarExecutor.class);
        registerExecutor(OpenExecutor.class);
    }

    private static void registerStyle(Class<? extends WebExtFragment> fragmentClass) {
        // getAnnotation gives null when the class has no @Style, and name() would then throw
        // NullPointerException, so every class passed must carry that annotation.
        StyleRegister.registerFragment(fragmentClass.getAnnotation(Style.class).name(), fragmentClass);
    }

    private static void registerExecutor(Class<? extends JsApiHandler> executorClass) {
        // The @JsApi method value becomes the registry key for this executor; a class without
        // @JsApi makes this throw NullPointerException.
        JsApiRegister.INSTANCE.registerJsApiExecutor(executorClass.getAnnotation(JsApi.class).method(), executorClass);
    }
}
