/*
 * Hosts a titled WebView page whose URL comes in as an extra. start picks one of eight identical
 * subclasses by process index and a new-task flag. onCreate builds the WebView, adds a JavaScript
 * bridge only for whitelisted URLs, and installs clients that send file-chooser and geolocation
 * requests to H5ImagePicker and H5LocationManager. Permission and activity results are forwarded
 * to those helpers, which onCreate creates.
 */
package com.nearme.play.sdk.webview;

import app.instant.EngineConfigManager;
import app.instant.GameLauncherUtil;
import app.instant.QGLog;

import com.nearme.play.sdk.SdkResourceIds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

public class H5WebActivity extends Activity {

    /**
     * Separate classes for process indexes 0 to 3, in plain and new-task forms. start chooses
     * among them, so each index and mode launches a distinct activity class.
     */
    public static class Launcher0 extends H5WebActivity {}
    public static class Launcher1 extends H5WebActivity {}
    public static class Launcher2 extends H5WebActivity {}
    public static class Launcher3 extends H5WebActivity {}
    public static class LauncherOneTask0 extends H5WebActivity {}
    public static class LauncherOneTask1 extends H5WebActivity {}
    public static class LauncherOneTask2 extends H5WebActivity {}
    public static class LauncherOneTask3 extends H5WebActivity {}

    public static String logTag = "H5WebActivity";

    private String url;
    private String title;
    private LinearLayout container;
    private TextView titleView;
    private WebView webView;

    protected H5ImagePicker imagePicker;
    private H5LocationManager locationManager;
    private boolean notHandleKeycodeBack;

    public static void start(Context context, String url, String title, boolean notHandleKeycodeBack, boolean openInNewTask) {
        Intent intent;
        final int gameIndex = GameLauncherUtil.getProcessIndex(context);
        switch (gameIndex) {
            case 0:
                intent = openInNewTask ? new Intent(context, LauncherOneTask0.class) : new Intent(context, Launcher0.class);
                break;
            case 1:
                intent = openInNewTask ? new Intent(context, LauncherOneTask1.class) : new Intent(context, Launcher1.class);
                break;
            case 2:
                intent = openInNewTask ? new Intent(context, LauncherOneTask2.class) : new Intent(context, Launcher2.class);
                break;
            case 3:
                intent = openInNewTask ? new Intent(context, LauncherOneTask3.class) : new Intent(context, Launcher3.class);
                break;
            // A process index outside 0 to 3 returns without starting anything.
            default:
                return;
        }

        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("not_handle_keycode_back", notHandleKeycodeBack);

        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SdkResourceIds.LayoutRes.h5WebActivity);

        imagePicker = new H5ImagePicker(this);
        locationManager = new H5LocationManager(this);

        titleView = (TextView) findViewById(SdkResourceIds.ViewIdRes.titleText);

        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        container = (LinearLayout) findViewById(SdkResourceIds.ViewIdRes.webContainer);
        notHandleKeycodeBack = getIntent().getBooleanExtra("not_handle_keycode_back", false);
        titleView.setText(title);

        findViewById(SdkResourceIds.ViewIdRes.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LinearLayout.LayoutParams wparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Created with the application context and added in code. onDestroy removes it from the
        // container and destroys it.
        webView = new WebView(getApplicationContext());
        webView.setLayoutParams(wparams);
        container.addView(webView, wparams);
        WebSettings ws = webView.getSettings();
        ws.setSupportZoom(true);
        ws.setLoadWithOverviewMode(true);
        ws.setUseWideViewPort(true);
        ws.setDefaultTextEncodingName("utf-8");
        // 显示网络图片,不显示无法显示图片
        ws.setLoadsImagesAutomatically(true);
        // 设置浏览器支持JS脚本
        ws.setJavaScriptEnabled(true);

        configureWebSettings(ws);

        // The bridge named "android" is added only when the first URL is on the engine whitelist.
        // shouldOverrideUrlLoading repeats this check on each navigation.
        if (EngineConfigManager.getInstance().isInWebviewCommonJsWhiteList(url)) {
            QGLog.logDebug(logTag, "add web js interface object");
            webView.addJavascriptInterface(new H5JsInterface(this, webView), "android");
        }
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        // Third-party cookies are enabled only when isTrustedUrl matches the configured online
        // service URL.
        if (isTrustedUrl(url)) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        webView.loadUrl(url);
    }

    WebViewClient webViewClient = new WebViewClient() {

        // Always returns true, so WebView never navigates on its own. http and https URLs are
        // loaded here after the bridge is added or removed to match the whitelist, and any other
        // scheme is dropped.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if ( url != null && (url.startsWith("http://")
                    || url.startsWith("https://")) ) {
                if (EngineConfigManager.getInstance().isInWebviewCommonJsWhiteList(url)) {
                    view.addJavascriptInterface(new H5JsInterface(H5WebActivity.this, view), "android");
                } else {
                    view.removeJavascriptInterface("android");
                }
                view.loadUrl(url);
            }
            return true;
        }
    };

    WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt();
        }
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            locationManager.showLocationPrompt(origin, callback);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // A new window is given this same WebView, so popups load in place of the current
            // page.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(webView);
            resultMsg.sendToTarget();
            return true;
        }
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title1) {
            super.onReceivedTitle(view, title1);
        }

        // Not an override. Older WebView versions call this method by name for uploads from the
        // page.
        public void openFileChooser(ValueCallback<Uri> uploadMsgs, String acceptType, String capture) {
            imagePicker.openFileChooserLegacy(uploadMsgs, acceptType, capture);
        }

        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback,
                FileChooserParams fileChooserParams) {
            return imagePicker.handleFileChooser(webView,filePathCallback,fileChooserParams);
        }
        // Returning true marks every console message as handled, so WebView does not log it by
        // default.
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return true;
        }
    };

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Detached from the container before destroy.
            container.removeView(webView);
            webView.destroy();
        }
        super.onDestroy();
    }

    private void configureWebSettings(WebSettings ws) {
        ws.setDomStorageEnabled(true);
        ws.setDatabaseEnabled(true);
        ws.setAppCacheEnabled(true);
        ws.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through web history unless the launcher set not_handle_keycode_back or there
        // is no history to return to.
        if (keyCode == KeyEvent.KEYCODE_BACK && !notHandleKeycodeBack && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both helpers receive every result and each filters by its own code: 4 for images and
        // 1001 for location.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        imagePicker.onPermissionResult(requestCode, permissions, grantResults);
        locationManager.onPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only the image picker starts activities for a result, so it alone receives them.
        imagePicker.handleActivityResult(requestCode, resultCode, intent);
    }

    private boolean isTrustedUrl(String url) {
        String serviceUrl = EngineConfigManager.getInstance().getOnlineServiceUrl();
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(serviceUrl)) {
            return false;
        }
        Uri target = Uri.parse(url);
        String targetHost = target.getHost();
        if (targetHost == null) {
            return false;
        }
        Uri service = Uri.parse(serviceUrl);
        String serviceHost = service.getHost();
        if (serviceHost == null) {
            // A service string without a scheme, such as "a.example", parses with no host, so the
            // whole string is compared with the target host.
            return targetHost.equalsIgnoreCase(serviceUrl);
        }
        if (!targetHost.equalsIgnoreCase(serviceHost)) {
            return false;
        }
        String serviceScheme = service.getScheme();
        if (serviceScheme != null && !serviceScheme.equalsIgnoreCase(target.getScheme())) {
            return false;
        }
        String servicePath = service.getPath();
        if (TextUtils.isEmpty(servicePath)) {
            return true;
        }
        String targetPath = target.getPath();
        return targetPath != null && targetPath.startsWith(servicePath);
    }

}
