package com.heytap.webview.extension.fragment;

import android.annotation.SuppressLint;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleObserver;

import com.heytap.webview.extension.activity.FragmentStack;
import com.heytap.webview.extension.jsapi.ActivityResultCallback;
import com.heytap.webview.extension.jsapi.JsApi;
import com.heytap.webview.extension.jsapi.JsApiHandler;
import com.heytap.webview.extension.jsapi.JsApiHost;
import com.heytap.webview.extension.jsapi.JsApiRegister;
import com.heytap.webview.extension.jsapi.JsApiRequest;
import com.heytap.webview.extension.jsapi.JsApiResponse2;
import com.heytap.webview.extension.protocol.JsApiResponse;
import com.heytap.webview.extension.protocol.JsApiResultBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;

/**
 * A page of the web container: loads its uri in a WebView and answers the page's JS API calls.
 * Pages call {@code window.WebExtJsBridge.invoke(name, argsJson, callbackId)}, where name is
 * "product.method" or "method"; the answer comes to {@code window.onWebExtJsApiResult(callbackId,
 * result)}. The call goes to a {@link JsApi} method of the fragment with that name, else to the
 * handler class that {@link JsApiRegister} holds for it.
 */
public class WebExtFragment extends Fragment implements JsApiHost {

    private static final String ARG_URI = "$webext_uri";
    private static final String STATE_WEBVIEW = "$webext_webview_state";
    private static final String BRIDGE_NAME = "WebExtJsBridge";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WebView webView;
    private boolean saveWebViewState = true;
    private ActivityResultCallback resultCallback;
    // Registered while the fragment is made: registering once it is created is refused.
    private final ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(
            new ActivityResultContract<Intent, Instrumentation.ActivityResult>() {
                @Override
                public Intent createIntent(Context context, Intent input) {
                    return input;
                }

                @Override
                public Instrumentation.ActivityResult parseResult(int resultCode, Intent data) {
                    return new Instrumentation.ActivityResult(resultCode, data);
                }
            }, result -> {
                if (resultCallback != null) {
                    resultCallback.onActivityResult(result.getResultCode(), result.getResultData());
                }
            });

    /**
     * Makes a page of the given class for a uri, with the bundle as its arguments.
     */
    public static class Builder {
        private Uri uri;
        private Bundle bundle;

        public Builder setUri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public Builder setBundle(Bundle bundle) {
            this.bundle = bundle;
            return this;
        }

        public WebExtFragment build(FragmentActivity context, Class<? extends WebExtFragment> fragmentClass) {
            WebExtFragment fragment;
            try {
                fragment = fragmentClass.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + fragmentClass.getName(), e);
            }
            Bundle args = bundle != null ? new Bundle(bundle) : new Bundle();
            args.putParcelable(ARG_URI, uri);
            fragment.setArguments(args);
            return fragment;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentViewHolder holder = new FragmentViewHolder();
        onCreateView(container, savedInstanceState, holder);
        try {
            webView = holder.getWebView();
        } catch (kotlin.UninitializedPropertyAccessException e) {
            // The subclass found no WebView: the page shows nothing.
            return null;
        }
        setUpWebView(savedInstanceState);
        return holder.getRoot();
    }

    /**
     * Builds the page's views and hands the root, the WebView and the status layer to the holder.
     * The default is a bare WebView.
     */
    protected void onCreateView(ViewGroup parent, Bundle savedInstanceState, FragmentViewHolder holder) {
        WebView view = new WebView(requireContext());
        holder.setRoot(view).setWebView(view).setStatusLayer(view);
    }

    protected WebChromeClient onCreateWebChromeClient() {
        return new WebChromeClient(this);
    }

    protected WebViewClient onCreateWebViewClient() {
        return new WebViewClient(this);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void setUpWebView(Bundle savedInstanceState) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(onCreateWebViewClient());
        webView.setWebChromeClient(onCreateWebChromeClient());
        webView.addJavascriptInterface(new Bridge(), BRIDGE_NAME);
        Bundle state = savedInstanceState == null ? null : savedInstanceState.getBundle(STATE_WEBVIEW);
        if (saveWebViewState && state != null) {
            webView.restoreState(state);
            return;
        }
        Uri uri = getArguments() == null ? null : getArguments().getParcelable(ARG_URI);
        if (uri != null) {
            webView.loadUrl(uri.toString());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (saveWebViewState && webView != null) {
            Bundle state = new Bundle();
            webView.saveState(state);
            outState.putBundle(STATE_WEBVIEW, state);
        }
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.removeJavascriptInterface(BRIDGE_NAME);
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }

    /**
     * Whether the WebView's history is kept across the activity's recreation; on by default.
     */
    public void setWebViewSaveInstanceState(boolean save) {
        saveWebViewState = save;
    }

    @Override
    public void addLifecycleObserver(LifecycleObserver lifecycleObserver) {
        getLifecycle().addObserver(lifecycleObserver);
    }

    public void removeLifecycleObserver(LifecycleObserver lifecycleObserver) {
        getLifecycle().removeObserver(lifecycleObserver);
    }

    /**
     * The page's WebView if it is of the given class, else null.
     */
    @Override
    public <T extends WebView> T getWebView(Class<T> cls) {
        return cls.isInstance(webView) ? cls.cast(webView) : null;
    }

    /**
     * Steps back in the page's history; false when there is none.
     */
    public boolean goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Whether this page is the top one of its activity's page stack; an activity without a stack
     * shows only this page.
     */
    public boolean isTop() {
        FragmentActivity activity = getActivity();
        return !(activity instanceof FragmentStack) || ((FragmentStack) activity).top() == this;
    }

    /**
     * Starts the activity and hands its result to the callback. The host picks the request code
     * it starts with, so requestCode only names the caller's request; the result goes to the
     * callback of the latest call.
     */
    public void startActivityForResult(Intent intent, int requestCode, ActivityResultCallback callback) {
        resultCallback = callback;
        resultLauncher.launch(intent);
    }

    /**
     * Calls {@code window.onWebExtJsEvent(name, args)} in the page, when the page defines it.
     */
    public void callJsFunction(String name, JSONObject args) {
        if (webView == null) {
            return;
        }
        String script = "javascript:if(window.onWebExtJsEvent){onWebExtJsEvent("
                + JSONObject.quote(name) + "," + (args != null ? args.toString() : "null") + ")}";
        webView.evaluateJavascript(script, null);
    }

    public void onReceivedTitle(String title) {
    }

    public void onReceivedIcon(Bitmap icon) {
    }

    public void onProgressChanged(int newProgress) {
    }

    /**
     * Runs the named JS API on the main thread.
     */
    private void dispatch(String name, JSONObject args, String callbackId) {
        JsApiRequest request = new JsApiRequest(args);
        JsApiResponse2 response = new PageResponse(callbackId);
        try {
            Method method = findJsApiMethod(name);
            if (method != null) {
                method.invoke(this, request, response);
                return;
            }
            Class<? extends JsApiHandler> executor = JsApiRegister.INSTANCE.getJsApiExecutor(name);
            if (executor == null) {
                response.sendResult(JsApiResponse.UNSUPPORTED_OPERATION);
                return;
            }
            executor.newInstance().execute(this, request, response);
        } catch (ReflectiveOperationException e) {
            response.fail(JsApiResponse.UNSUPPORTED_OPERATION.code(), String.valueOf(e.getCause() != null ? e.getCause() : e));
        }
    }

    private Method findJsApiMethod(String name) {
        for (Method method : getClass().getMethods()) {
            JsApi api = method.getAnnotation(JsApi.class);
            if (api != null && name.equals(api.product().isEmpty() ? api.method() : api.product() + "." + api.method())) {
                return method;
            }
        }
        return null;
    }

    /**
     * The object the page sees as window.WebExtJsBridge.
     */
    private class Bridge {
        @JavascriptInterface
        public void invoke(String name, String args, String callbackId) {
            JSONObject params;
            try {
                params = args == null || args.isEmpty() ? new JSONObject() : new JSONObject(args);
            } catch (JSONException e) {
                mainHandler.post(() -> new PageResponse(callbackId).sendResult(JsApiResponse.ILLEGAL_ARGUMENT));
                return;
            }
            mainHandler.post(() -> dispatch(name, params, callbackId));
        }
    }

    /**
     * Answers one call of the page through window.onWebExtJsApiResult.
     */
    private class PageResponse implements JsApiResponse2 {
        private final String callbackId;

        PageResponse(String callbackId) {
            this.callbackId = callbackId;
        }

        @Override
        public void onSuccess(Object result) {
            String json = result instanceof JSONObject ? result.toString() : JSONObject.quote(String.valueOf(result));
            mainHandler.post(() -> {
                if (webView != null) {
                    webView.evaluateJavascript("javascript:if(window.onWebExtJsApiResult){onWebExtJsApiResult("
                            + JSONObject.quote(callbackId) + "," + json + ")}", null);
                }
            });
        }

        @Override
        public void onJsonSuccess(JSONObject data) {
            JsApiResultBuilder builder = JsApiResultBuilder.create()
                    .setCode(JsApiResponse.SUCCESS.code()).setMsg(JsApiResponse.SUCCESS.message());
            try {
                for (java.util.Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    builder.putData(key, data.get(key));
                }
            } catch (JSONException e) {
                onFailure(JsApiResponse.ILLEGAL_ARGUMENT.code(), e.getMessage());
                return;
            }
            onSuccess(builder.toJson());
        }

        @Override
        public void onFailure(Object code, String message) {
            JSONObject result = new JSONObject();
            try {
                result.put("code", code);
                result.put("msg", message != null ? message : "");
            } catch (JSONException e) {
                // "code" and "msg" are valid names, so this does not happen.
            }
            onSuccess(result);
        }
    }
}
