/*
 * Hosts a VIP web page inside a fragment stack and configures it from launch arguments and URL
 * query parameters. onCreateView reads the URL, transparency, back interception, toolbar type,
 * font scale and background colour. onViewCreated wires toolbar and back-key handling and
 * registers a local broadcast receiver. onDestroy broadcasts an exit so the fragment now on top
 * can notify its page and refresh. The JS APIs open, close, setTitle and setPageConfig let the
 * page push fragments, pop them, set the title and toggle back interception; a title set while the
 * fragment is hidden is held until it returns to the top.
 */
package com.heytap.vip.webview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.heytap.vip.sdk.VipResources;
import com.heytap.webview.extension.activity.DefaultWebExtActivity;
import com.heytap.webview.extension.activity.FragmentStack;
import com.heytap.webview.extension.fragment.FragmentViewHolder;
import com.heytap.webview.extension.jsapi.JsApi;
import com.heytap.webview.extension.jsapi.JsApiRequest;
import com.heytap.webview.extension.jsapi.JsApiResponse2;
import com.heytap.webview.extension.jsapi.common.executor.JsExecutor;
import com.platform.usercenter.tools.device.UCDeviceInfoUtil;
import com.platform.usercenter.tools.log.UCLogUtil;
import com.platform.usercenter.tools.net.NetInfoHelper;
import com.platform.usercenter.uws.core.UwsExecutorResponse;
import com.platform.usercenter.uws.util.UwsDayNightThemeUtils;
import com.platform.usercenter.uws.util.UwsTranslucentBarUtil;
import com.platform.usercenter.uws.view.UwsWebExtFragment;
import com.synerel.WebJsApiPair;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class VipWebFragment extends UwsWebExtFragment {
    public static final String TAG = "BaseVipWebExtFragment";
    public static final String ACTION_FRAGMENT_DEAL = "com.usercenter.action.fragment.deal";
    public static final String TYPE_ACTION_FRAGMENT_EXIT = "exit_fragment";
    public String mUrlString;
    /**
     * Set only when attached to a DefaultWebExtActivity and held softly, so callers go through
     * getFragmentHost and must handle null.
     */
    public SoftReference<FragmentStack> mFragmentHost;
    public Uri mUriOrginal;
    
    /**
     * When true, back from the toolbar or the hardware key is handed to the page's prevExit JS
     * function instead of popping the fragment; read from the URI and overridable by
     * setPageConfig.
     */
    public boolean mIsInterceptBack = false;

    public LocalBroadcastManager mLocalBroadcastManager;
    public LocalReceiver mLocalReceiver;

    /**
     * Status bar text mode saved on pause and after open, and restored by refreshCurrentView.
     */
    public boolean mIsStatusBarLightMode = true;
    /**
     * A setTitle request that arrived while this fragment was not on top; only the latest one is
     * kept.
     */
    public WebJsApiPair mVipClientTitleEvent;

    public String getFragmentTag() {
        return TAG + hashCode();
    }

    @Override
    public boolean isTop() {
        // With no host the fragment counts as top, so single-fragment use still gets title, back
        // and status bar handling.
        return getFragmentHost() == null || this == getFragmentHost().top();
    }

    public FragmentStack getFragmentHost() {
        return null == mFragmentHost ? null : mFragmentHost.get();
    }

    @Override
    public String getProductId() {
        return "UC_VIP";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof DefaultWebExtActivity) {
            mFragmentHost = new SoftReference<>((FragmentStack) context);
        }
    }

    @Override
    public void onCreateView(ViewGroup container, Bundle savedInstanceState, FragmentViewHolder holder) {
        super.onCreateView(container, savedInstanceState, holder);
        UCLogUtil.e(TAG, "onCreateView");
        dealArguments();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UCLogUtil.e(TAG, "onViewCreated url = " + mUrlString);

        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // setBackPressIntercept, called two lines later, replaces this listener with
        // onToolbarBackClick whenever the toolbar is non-null.
        mToolbar.setNavigationOnClickListener(this::goBack);
        registerDealBroadcast();
        setBackPressIntercept();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the status bar colour and any pending title each time the fragment comes back.
        refreshCurrentView();
    }

    @Override
    public void onPause() {
        // Only the visible top fragment records the status bar mode, so a covered fragment cannot
        // overwrite it.
        if (mRootView.getVisibility() == View.VISIBLE && isTop()) {
            checkStatusBarMode();
        }
        super.onPause();
    }

    @Override
    public void startLoad() {
        // Nothing is loaded when dealArguments found neither a url argument nor a URI.
        if (mWebView != null && !TextUtils.isEmpty(mUrlString)) {
            mWebView.loadUrl(mUrlString);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // sendCloseBroadcast runs before this fragment's receiver is unregistered, so fragments
        // left below learn it has gone; it skips sending while the activity is finishing.
        sendCloseBroadcast();
        if (mLocalBroadcastManager != null) {
            mLocalBroadcastManager.unregisterReceiver(mLocalReceiver);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu items act only on the visible top fragment, and "next" is forwarded to the page;
        // returning false lets other handlers see the item too.
        if (mRootView.getVisibility() == View.VISIBLE && isTop()) {
            if (item.getItemId() == VipResources.MenuResources.menu_next) {
                callJsFunction("next", null);
            } else if (item.getItemId() == android.R.id.home) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        }

        return false;
    }

    private void goBack(View view) {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    private void checkStatusBarMode() {
        if (getActivity() != null) {
            mIsStatusBarLightMode = UwsTranslucentBarUtil.isStatusBarTextColorLight(getActivity().getWindow());
        }
    }


    /**
     * processUrl must run first because every later step reads mUriOrginal. Any exception stops
     * the remaining steps and is only logged, leaving their defaults in place.
     */
    private void dealArguments() {
        try {
            processUrl();
            processBackgroundTransparent();
            mIsInterceptBack = isInterceptBack(mUriOrginal);
            processToolbarType();
            processFontScale();
            processBackgroundColor();
        } catch (Exception e) {
            UCLogUtil.e(TAG, e);
        }
    }


    private void processUrl() {
        if (getArguments() != null) {
            mUrlString = getArguments().getString("url");
        }
        mUriOrginal = getArguments().getParcelable("$webext_fragment_uri");
        // A non-empty url argument wins; otherwise the fragment URI's string form is used.
        if (TextUtils.isEmpty(mUrlString) && null != mUriOrginal) {
            mUrlString = mUriOrginal.toString();
        }
    }

    private void processToolbarType() {
        // Later checks overwrite earlier ones, so hide beats gradual and gradual beats
        // translucent: isTranslucentBar=true with isGradualToolbar=true gives type 3, and adding
        // isHideToolbar gives 1.
        if (Boolean.parseBoolean(getArgument(mUriOrginal, "isTranslucentBar"))) {
            mToolBarType = 4;
        }

        if(Boolean.parseBoolean(getArgument(mUriOrginal, "isGradualToolbar"))) {
            mToolBarType = 3;
        }

        if (Boolean.parseBoolean(getArgument(mUriOrginal, "isHideToolbar"))
                || (getArguments() != null && getArguments().getBoolean("isHideToolbar", false))) {
            mToolBarType = 1;
        }
    }

    private void processFontScale() {
        // Text zoom is pinned to 100 unless isbigfont is true and the device language tag is
        // zh-CN; for example, isbigfont=true on en-US still gets 100.
        if (!Boolean.parseBoolean(getArgument(mUriOrginal, "isbigfont"))
                || !"zh-CN".equalsIgnoreCase(UCDeviceInfoUtil.getLanguageTag())) {
            WebSettings webSettings = mCoreObserver.mWebSettings;
            if (webSettings != null) {
                webSettings.setTextZoom(100);
            }
        }
    }

    private void processBackgroundTransparent() {
        if (Boolean.parseBoolean(getArgument(mUriOrginal, "isTranslucentBackground"))) {
            mRootView.setBackgroundResource(VipResources.ColorResources.transparent);
            mIsLoadingDefault = false;
            // 设置 Window 背景为透明
            if (getActivity() != null && getActivity() instanceof DefaultWebExtActivity) {
                getActivity().getWindow().setBackgroundDrawableResource(VipResources.ColorResources.transparent);
            }
        }
    }

    private void processBackgroundColor() {
        String mBackColor = getArgument(mUriOrginal, "setBackColor");
        if (!TextUtils.isEmpty(mBackColor)) {
            // Values may come without the hash, so "FF0000" becomes "#FF0000"; a string
            // Color.parseColor rejects is logged and the background stays unchanged.
            if (!mBackColor.startsWith("#")) {
                mBackColor = "#" + mBackColor;
            }
            try {
                if (mRootView != null) {
                    mRootView.setBackgroundColor(Color.parseColor(mBackColor));
                }
            } catch (Exception e) {
                UCLogUtil.e(TAG, e);
            }
        }

    }

    /**
     * Looks in the fragment arguments first and falls back to the URI query parameter only when
     * the argument is null or empty; returns null when neither has the key.
     */
    private String getArgument(Uri uri, String key) {
        String result = null;
        if (getArguments() != null) {
            result = getArguments().getString(key);
        }
        if (TextUtils.isEmpty(result) && uri != null) {
            result = uri.getQueryParameter(key);
        }
        return result;
    }

    /**
     * 是否拦截返回事件
     */
    public boolean isInterceptBack(Uri uri) {
        // Either query key set to "true", in any letter case, enables interception; a null uri
        // throws inside the try, is logged, and yields false.
        boolean isInterceptBack = false;
        try {
            String intercept1 = uri.getQueryParameter("interrupt_key");
            String intercept2 = uri.getQueryParameter("interruptbackkey");
            isInterceptBack = (Boolean.parseBoolean(intercept1) || Boolean.parseBoolean(intercept2));
        } catch (Exception e) {
            UCLogUtil.e(TAG, e);
        }
        return isInterceptBack;
    }

    public void setBackPressIntercept() {
        if (mToolbar != null) {
            mToolbar.setNavigationOnClickListener(this::onToolbarBackClick);
        }
        // The WebView must be focusable and focused to receive the hardware back key through the
        // listener set next.
        mWebView.setFocusableInTouchMode(true);
        mWebView.requestFocus();
        mWebView.setOnKeyListener(this::onWebKeyDown);
    }

    private void onToolbarBackClick(View view) {
        UCLogUtil.e(TAG, "mToolbar mIsInterceptBack = " + mIsInterceptBack);
        // With interception on, the page decides what back means; otherwise the host stack pops
        // its top, and with no host nothing happens.
        if (mIsInterceptBack) {
            callJsFunction("prevExit", null);
        } else if (getFragmentHost() != null) {
            getFragmentHost().popBack();
        }
    }

    private boolean onWebKeyDown(View view, int keyCode, KeyEvent event) {
        // Only the back key's ACTION_DOWN is consumed, and only for the top fragment with
        // interception on; returning false lets the WebView and activity handle everything else.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            UCLogUtil.e(TAG, "mToolbar mIsInterceptBack = " + mIsInterceptBack);
            if (mIsInterceptBack && isTop()) {
                callJsFunction("prevExit", null);
                return true;
            }
        }
        return false;
    }


    private void registerDealBroadcast() {
        // Registers only under DefaultWebExtActivity; otherwise mLocalBroadcastManager stays null,
        // and onDestroy and sendCloseBroadcast skip their broadcast work.
        if (getActivity() instanceof DefaultWebExtActivity) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_FRAGMENT_DEAL);
            mLocalReceiver = new LocalReceiver(this);
            mLocalBroadcastManager = LocalBroadcastManager.getInstance(requireActivity());
            mLocalBroadcastManager.registerReceiver(mLocalReceiver, filter);
        }
    }

    public void sendCloseBroadcast() {
        if (mLocalBroadcastManager != null && getActivity() != null && !getActivity().isFinishing()) {
            Intent intent = new Intent(ACTION_FRAGMENT_DEAL);
            intent.putExtra("type", TYPE_ACTION_FRAGMENT_EXIT);
            intent.setPackage(getActivity().getPackageName());
            mLocalBroadcastManager.sendBroadcast(intent);
        }
    }

    public static class LocalReceiver extends BroadcastReceiver {

        /**
         * Held weakly so the registered receiver does not keep a destroyed fragment reachable.
         */
        public final WeakReference<VipWebFragment> fragmentRef;

        public LocalReceiver(VipWebFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String type = null;
            try {
                type = intent.getStringExtra("type");
            } catch (Exception e) {
                UCLogUtil.e(TAG, e);
            }
            if (type == null) {
                return;
            }
            if (type.equals(TYPE_ACTION_FRAGMENT_EXIT)) {
                // Of all fragments receiving the exit broadcast, only the one now on top reacts:
                // it calls the page's onResume JS function and reapplies the status bar and any
                // pending title.
                if (fragmentRef.get() != null && fragmentRef.get().isTop()) {
                    fragmentRef.get().callJsFunction("onResume", null);
                    if (fragmentRef.get().getActivity() != null) {
                        fragmentRef.get().refreshCurrentView();
                    }
                }
            }
        }
    }


    @JsApi(method = "open")
    public void open(JsApiRequest request, JsApiResponse2 response) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            try {
                UCLogUtil.e(TAG, "Common.open() invoke, object = " + request.toString());

                // JsExecutor runs a FragmentFunction built from the activity, this fragment, the
                // request and the response to carry out the open.
                new JsExecutor(this, request, response)
                        .setFunction(new FragmentFunction(activity, this, request, response))
                        .execute();
            } catch (Exception e) {
                UCLogUtil.e(TAG, e);
            }
        }
        // Records the current status bar mode after the open is dispatched; this also runs when no
        // activity is attached, where it does nothing.
        checkStatusBarMode();
    }

    @JsApi(method = "close")
    public void close(JsApiRequest request, JsApiResponse2 response) {
        try {
            UCLogUtil.e(TAG, "vip.close() invoke, object = " + request.toString());
            String type = request.getString("type");
            if (getFragmentHost() != null) {
                // Type "all" empties the whole stack, and any other or missing type pops just this
                // fragment. Without a host, or on any exception, the page gets a failure response.
                if (TextUtils.equals("all", type)) {
                    getFragmentHost().popAll();
                } else {
                    getFragmentHost().pop(this);
                }
                UwsExecutorResponse.invokeSuccess(response, new JSONObject());
            } else {
                UwsExecutorResponse.invokeFail(response);
            }
        } catch (Exception e) {
            UwsExecutorResponse.invokeFail(response);
        }
    }

    /**
     * set webview title
     */
    @JsApi(method = "setTitle", product = "vip")
    public void vipTitle(JsApiRequest request, JsApiResponse2 response) {
        // A hidden fragment stores the request instead of applying it; refreshCurrentView replays
        // it once this fragment is on top.
        if (isTop()) {
            setClientTitle(request, response);
        } else {
            mVipClientTitleEvent = new WebJsApiPair(request, response);
        }
        UCLogUtil.e(TAG, "vip.setTitle() ,isTop = " + isTop() + " object = " + request.toString());
    }

    /**
     * set fragment config
     */
    @JsApi(method = "setPageConfig", product = "vip")
    public void vipPageConfig(JsApiRequest request, JsApiResponse2 response) {
        // A request without isInterceptBack resets interception to false, overriding what the URI
        // set.
        mIsInterceptBack = request.getBoolean("isInterceptBack", false);
        UCLogUtil.e(TAG, "vip.setPageConfig() , object = " + request.toString());
    }

    private void refreshCurrentView() {
        if (mRootView.getVisibility() == View.VISIBLE && isTop()) {
            // When getDarkLightStatus returns false, the status bar text flag is forced to false;
            // otherwise the mode saved by checkStatusBarMode is restored.
            if (!UwsDayNightThemeUtils.getDarkLightStatus(getActivity())) {
                UwsTranslucentBarUtil.setStatusBarTextColor(getActivity().getWindow(), false);
            } else {
                UwsTranslucentBarUtil.setStatusBarTextColor(getActivity().getWindow(), mIsStatusBarLightMode);
            }
            // The pending title is replayed once and then cleared, so later resumes do not reapply
            // it.
            if (mVipClientTitleEvent != null) {
                setClientTitle(mVipClientTitleEvent.jsApiCallback, mVipClientTitleEvent.jsApiEntry);
                mVipClientTitleEvent = null;
            }
        }

    }

    private void checkNetAndLoad() {
        if (!NetInfoHelper.isConnectNet(getContext())) {
            // Without a network connection the error view is ended instead of starting a load.
            mErrorView.endLoading(false, 3);
        } else {
            startLoad();
        }
    }
}
