/*
 * Wraps the platform WebView so that each loadUrl call first asks the UWS score manager for a
 * score, and loads only when that score is zero or above. It also remembers the last http or https
 * URL requested, which isAvailableDomain later checks against the same score manager.
 * checkAndLoadUrl adds a network gate: in some environments it loads only when a connection
 * exists, and otherwise reports a device network status code to the given NetCheckWebViewClient.
 * Scroll changes are forwarded to one optional listener.
 */
package com.platform.usercenter.uws.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.URLUtil;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.heytap.webview.extension.fragment.WebExtFragment;
import com.heytap.webview.extension.fragment.WebViewClient;
import com.platform.usercenter.tools.env.EnvConstantManager;
import com.platform.usercenter.tools.log.UCLogUtil;
import com.platform.usercenter.tools.net.NetInfoHelper;
import com.platform.usercenter.tools.os.UCRuntimeEnvironment;
import com.platform.usercenter.uws.manager.UwsManager;
import com.platform.usercenter.uws.util.UwsNoNetworkUtil;

import java.util.Map;

/**
 * 添加检测URL，用于检测当前需要load的URL是否合法（按URL评分，评分小于0则不加载）
 */
public class UwsCheckWebView extends WebView {

    /**
     * Starts empty. It is updated by either loadUrl overload, even when the score then blocks the
     * load, and can also be set directly through setCurShowUrl.
     */
    private String mCurShowUrl = "";

    private @Nullable OnScrollListener onScrollListener;


    public UwsCheckWebView(Context context) {
        super(context);
    }

    public UwsCheckWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UwsCheckWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void checkNetStatus(String url, int retryCount, UwsCheckWebView.NetCheckWebViewClient client) {
    }

    public void checkAndLoadUrl(String url, int retryCount, UwsCheckWebView.NetCheckWebViewClient client) {
        checkNetAvail(url, retryCount, client);
    }

    @Override
    public void loadUrl(String url) {
        // Only http and https URLs are recorded, so javascript: and other schemes leave the
        // remembered URL untouched. Recording happens before scoring, so a blocked URL still
        // becomes the current one.
        if (URLUtil.isNetworkUrl(url)) {
            mCurShowUrl = url;
        }
        // A negative score drops the request silently, with no callback and no error page. For
        // example, a score of -1 leaves the current page as it was, while a score of 0 loads it.
        int score = UwsManager.getInstance().getScoreManager().getScoreByUrl(url);
        if (score >= 0) {
            super.loadUrl(url);
        }
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // Uses the same recording and score gate as the single-argument overload; the headers
        // reach the superclass only when the load is allowed.
        if (URLUtil.isNetworkUrl(url)) {
            mCurShowUrl = url;
        }
        int score = UwsManager.getInstance().getScoreManager().getScoreByUrl(url);
        if (score >= 0) {
            super.loadUrl(url, additionalHttpHeaders);
        }
    }

    public void setCurShowUrl(String curShowUrl) {
        mCurShowUrl = curShowUrl;
    }

    public String getCurShowUrl() {
        return mCurShowUrl;
    }

    /**
     * 判断是否是允许的域名
     */
    public boolean isAvailableDomain() {
        return UwsManager.getInstance().scoreManager.isAvailableDomain(mCurShowUrl);
    }

    /**
     * 对于一些比如网络不稳定导致的问题，可以在这个地方处理：
     * 非外销且非调试环境或网络已连接时直接load，否则回调网络错误
     *
     * @param url        需要load的url
     * @param retryCount 未使用
     * @param client     回调对象
     */
    private void checkNetAvail(String url, int retryCount, UwsCheckWebView.NetCheckWebViewClient client) {
        // Outside the export build and outside debug, the connectivity check is skipped and the
        // URL goes straight to loadUrl, where scoring still applies.
        if (!UCRuntimeEnvironment.sIsExp && !EnvConstantManager.getInstance().DEBUG()) {
            loadUrl(url);
        } else if (NetInfoHelper.isConnectNet(getContext())) {
            loadUrl(url);
        } else {
            // The status code comes from the device state and is passed, with the original URL, to
            // the client in place of a load, so client must not be null when this branch can run.
            int errorCode = UwsNoNetworkUtil.getDeviceNetStatus(getContext());
            UCLogUtil.d("checkTimeout fail errorCode = " + errorCode + " , msg = "
                    + UwsNoNetworkUtil.getNetStatusMessage(getContext(), errorCode));
            client.onReceiveNetError(errorCode, url);
        }
    }

    /**
     * Web client that also receives the offline callback from checkAndLoadUrl.
     */
    public static abstract class NetCheckWebViewClient extends WebViewClient {

        public NetCheckWebViewClient(WebExtFragment fragment) {
            super(fragment);
        }

        protected abstract void onReceiveNetError(int errorCode, String url);
    }


    @Override
    public void setOverScrollMode(int overScrollMode) {
        // Exceptions from the superclass are logged and swallowed, so a failing call keeps the
        // previous mode instead of crashing. The View constructor itself calls this method.
        try {
            super.setOverScrollMode(overScrollMode);
        } catch (Exception e) {
            UCLogUtil.detailI(e.getMessage());
        }

    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Runs after the superclass has updated its own state. Only one listener is held, and
        // setOnScrollListener replaces it.
        if (onScrollListener != null) {
            onScrollListener.onScroll(l, t, oldl, oldt);
        }
    }

    public void setOnScrollListener(@Nullable OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public interface OnScrollListener {
        /**
         * 滚动监听事件
         *
         * @param l    当前水平滚动位置
         * @param t    当前垂直滚动位置
         * @param oldl 之前的水平滚动位置
         * @param oldt 之前的垂直滚动位置
         */
        void onScroll(int l, int t, int oldl, int oldt);
    }
}
