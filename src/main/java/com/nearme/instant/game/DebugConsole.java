/*
 * Shows an in-game debug console: a transparent WebView loads vConsole.html over the root view and
 * starts parked one screen height below, and a vConsole button slides it in and out. Once the page
 * finishes loading, log lines fetched from native code are run in it as JavaScript. While the
 * console is shown, a global layout listener shrinks the WebView so it stays above the soft
 * keyboard.
 */
package com.nearme.instant.game;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;

import java.io.File;

import org.elrarix.lib.ElrarixActivity;
import org.elrarix.lib.Utils;

public class DebugConsole {
    /**
     * Toggled only by the button; while false the layout listener does nothing.
     */
    private boolean consoleVisible = false;
    private AppCompatButton consoleButton;
    private WebView webView;
    private RelativeLayout.LayoutParams webViewParams;
    /**
     * Full display height in pixels, measured once in the constructor and used as the hidden
     * translation offset.
     */
    private int screenHeight = -1;
    /**
     * Height last applied to the WebView; -1 until the first layout pass while the console is
     * visible.
     */
    private int lastVisibleHeight = -1;
    private Runnable pageFinishedListener = null;

    /**
     * ctx is used only for display metrics; the WebView and button are built with
     * ElrarixActivity.getContext().
     */
    public DebugConsole(final Context ctx, final ViewGroup rootViewGroup) {
        //get screenheight
        measureScreenHeight(ElrarixActivity.getContext());
        //cover app, ui webview
        webView = new WebView(ElrarixActivity.getContext());
        rootViewGroup.addView(webView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        //webview setting
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // An alpha of 0x00 makes the background fully transparent, so the game shows through the
        // console page.
        webView.setBackgroundColor(0x00ffffff);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Log injection waits for page load so the scripts run against the loaded console
                // page.
                injectPendingLogs();
                if (pageFinishedListener != null) {
                    pageFinishedListener.run();
                }
            }
        });

        // Starts off-screen, moved down by the full screen height.
        webView.setTranslationY(screenHeight);
        webView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (consoleVisible == false) {
                    return;
                }

                adjustLayoutForKeyboard();

                // Virtual buttons are hidden again once the applied height equals the measured
                // screen height.
                if (screenHeight == lastVisibleHeight) {
                    Utils.hideVirtualButton();
                }
            }
        });
        // Read after addView, so these are the RelativeLayout params that adjustLayoutForKeyboard
        // changes in place.
        this.webViewParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
        //button
        consoleButton = new AppCompatButton(ElrarixActivity.getContext());
        consoleButton.setTextColor(Color.WHITE);
        consoleButton.setText("vConsole");
        consoleButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        // Set to 1 when the copy under the assets path was loaded, which skips the fallbacks
        // below.
        int numAssetsUpdated = 0;
        try {
            // Load order: vConsole.html under the assets path if it exists and is non-empty, else
            // the core package's assets copy, else the APK's bundled asset.
            String assetsPath = GameHandle.getInstance().getQgAssetsPath();
            if (!TextUtils.isEmpty(assetsPath)) {
                File consoleJsFile = new File(assetsPath + "/vConsole.html");
                if (consoleJsFile.exists() && consoleJsFile.length() > 0) {
                    webView.loadUrl("file:///" + assetsPath + "/vConsole.html");
                    numAssetsUpdated = 1;
                }
            }

            if (numAssetsUpdated == 0) {
                String packagePath = GameHandle.getInstance().getCorePackagePath();
                if (packagePath == null) {
                    webView.loadUrl("file:///android_asset/vConsole.html");
                } else {
                    webView.loadUrl("file:///" + packagePath + "/assets/vConsole.html");
                }
            }
        } catch (Exception e) {
            // A failure in these lookups is only printed, and the WebView may be left without a
            // page.
            e.printStackTrace();
        }

        // setBackground needs API 16.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            consoleButton.setBackground(ResourceManager.getInstance().getDrawable("runtime_console_btn_bg"));
        }

        consoleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                consoleVisible = !consoleVisible;
                animateConsole();
            }
        });
        DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
        // Converts dp to pixels; with density 3 the button gets 39 px horizontal and 18 px
        // vertical padding.
        int padding_h = (int) (13 * metrics.density);
        int padding_vtop = (int) (6 * metrics.density);
        int padding_bottom = (int) (6 * metrics.density);
        consoleButton.setPadding(padding_h, padding_vtop, padding_h, padding_bottom);

        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pins the button to the bottom-right corner, inset by the same padding values.
        lParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        lParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        lParams.bottomMargin = padding_bottom;
        lParams.rightMargin = padding_h;
        rootViewGroup.addView(consoleButton, lParams);
    }

    /**
     * On API 30 and later the current window bounds are used; before that real display metrics,
     * including system bars, on API 17 and later, and plain metrics below that.
     */
    private void measureScreenHeight(Context ctx) {
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            screenHeight = wm.getCurrentWindowMetrics().getBounds().height();
        } else {
            Display display = wm.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealMetrics(metrics);
            } else {
                display.getMetrics(metrics);
            }
            screenHeight = metrics.heightPixels;
        }
    }

    /**
     * Treats a hidden part of the window larger than a quarter of the root view's height as a
     * keyboard. Example: root 2000 and visible 1200 leave 800 > 500, so height becomes 1200;
     * visible 1900 leaves 100, so the height stays 2000.
     */
    private void adjustLayoutForKeyboard() {
        Rect r = new Rect();
        webView.getRootView().getWindowVisibleDisplayFrame(r);
        int visibleHeight = r.bottom - r.top;
        if (visibleHeight != lastVisibleHeight) {
            // This local shadows the field and holds the root view's current height, not the
            // measured display height.
            int screenHeight = webView.getRootView().getHeight();
            int rootViewHeight = screenHeight - visibleHeight;
            int keyboardHeight = 0;
            if (rootViewHeight > screenHeight / 4) {
                keyboardHeight = rootViewHeight;
            }
            if (keyboardHeight > 0) {
                int height = screenHeight - keyboardHeight;
                webViewParams.height = height;

            } else {
                webViewParams.height = screenHeight;
            }
            webView.requestLayout();
            // The applied height is stored so a later pass with the same visible height skips the
            // relayout.
            lastVisibleHeight = webViewParams.height;
        }
    }

    public void setPageFinishedListener(Runnable listener) {
        pageFinishedListener = listener;
    }

    /**
     * Brings both views to the front, then animates from 1 to 0 to slide the console into view or
     * from 0 to 1 to slide it away.
     */
    private void animateConsole() {
        webView.bringToFront();
        consoleButton.bringToFront();
        ValueAnimator tempAnimator = ValueAnimator.ofFloat(0, 1);
        if (consoleVisible) {
            tempAnimator = ValueAnimator.ofFloat(1, 0);
        }

        final ValueAnimator consoleAnimator = tempAnimator;
        consoleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The fraction scales the full screen height: 0.5 with screenHeight 2000 places
                // the WebView 1000 px down.
                float animationValue = (float) animation.getAnimatedValue() * screenHeight;
                webView.setTranslationY(animationValue);
                webView.requestLayout();
            }
        });
        consoleAnimator.start();
    }

    /**
     * Changes only View visibility; consoleVisible and the slide position are left as they are.
     */
    public void setConsoleVisible(boolean visible) {
        webView.setVisibility(visible ? View.VISIBLE : View.GONE);
        consoleButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Runs each native log string as JavaScript in the page; a null or empty array does nothing.
     */
    public void injectPendingLogs() {
        String[] pendingLogs = JNI.nativeGetLogs();
        if (pendingLogs != null && pendingLogs.length >= 1) {
            for (String log : pendingLogs) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    // evaluateJavascript exists only from API 19, so older versions use a
                    // javascript: URL.
                    webView.loadUrl("javascript:" + log);
                } else {
                    webView.evaluateJavascript(log, null);
                }
            }

        }

    }
}
