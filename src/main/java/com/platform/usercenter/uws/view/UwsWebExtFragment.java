/*
 * Base fragment for UWS web screens, built on the web extension library's WebExtFragment. It reads
 * launch options from the arguments bundle and the page URL's query, inflates one of two layouts,
 * and finds or creates the UwsCheckWebView, which it hands to the library's view holder. Work is
 * split across observers created in a fixed order: the core observer in onCreateView, then the
 * lifecycle, monitor and title observers in onViewCreated, which later callbacks and JS APIs
 * depend on. Subclasses supply startLoad and may replace the content view, layout type, web
 * clients and the finish and open-page hooks.
 */
package com.platform.usercenter.uws.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.heytap.nearx.uikit.widget.NearAppBarLayout;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.heytap.webview.extension.fragment.WebChromeClient;
import com.heytap.webview.extension.fragment.FragmentViewHolder;
import com.heytap.webview.extension.fragment.WebExtFragment;
import com.heytap.webview.extension.fragment.WebViewClient;
import com.heytap.webview.extension.jsapi.JsApi;
import com.heytap.webview.extension.jsapi.JsApiResponse2;
import com.heytap.webview.extension.jsapi.JsApiRequest;
import com.platform.usercenter.basic.annotation.Keep;
import com.platform.usercenter.tools.log.UCLogUtil;
import com.platform.usercenter.tools.ui.ColorUtils;
import com.platform.usercenter.uws.R;
import com.platform.usercenter.uws.core.IUwsFragmentInterface;
import com.platform.usercenter.uws.core.UwsCommonResponse;
import com.platform.usercenter.uws.core.UwsExecutorResponse;
import com.platform.usercenter.uws.data.custom.UwsUrlWrapper;
import com.platform.usercenter.uws.data.event.UwsJSSetClientTitleEvent;
import com.platform.usercenter.uws.util.UwsTranslucentBarUtil;
import com.platform.usercenter.uws.view.observer.UwsClientTitleObserver;
import com.platform.usercenter.uws.view.observer.UwsLifecycleObserver;
import com.platform.usercenter.uws.view.observer.UwsMonitorObserver;
import com.platform.usercenter.uws.view.observer.UwsWebExtObserver;
import com.platform.usercenter.uws.view.web_client.UwsWebViewChromeClient;
import com.platform.usercenter.uws.view.web_client.UwsWebViewClient;
import com.platform.usercenter.uws.widget.UwsNetStatusErrorView;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract: each subclass must implement startLoad, which the error view and configuration changes
 * call to retry. JS API methods below each reply through UwsExecutorResponse.
 */
@Keep
abstract public class UwsWebExtFragment extends WebExtFragment implements IUwsFragmentInterface {
    private static final String TAG = "UwsWebExtFragment";
    /**
     * 参数key常量
     */
    public static final String EXTRA_URL = "url";
    /**
     * Keys read from the arguments bundle in dealParam. The URL under EXTRA_URL is also parsed for
     * query options.
     */
    public static final String EXTRA_TOOLBAR_TYPE = "toolbar_type";
    public static final String EXTRA_TRANSLUCENT_KEY = "translucent_key";
    public static final String EXTRA_LAYOUT_TYPE_KEY = "layout_type_key";
    public static final String EXTRA_LOADING_DEFAULT = "is_loading_default";
    public static final String EXTRA_NEED_STATUS_BAR = "need_status_bar";
    public static final String EXTRA_CAN_GO_BACK = "can_go_back";

    /**
     * Query parameter names read from the page URL. They can override or narrow the bundle values
     * for the toolbar type and back navigation.
     */
    private static final String KEY_CAN_GO_BACK = "canGoBack";
    private static final String KEY_TOOLBAR_TYPE = "toolbarType";
    private static final String KEY_HT_TITLE = "htTitle";

    /**
     * Values for the layout type. onCreateView maps any other value to the normal layout.
     */
    public static final String LAYOUT_TYPE_NORMAL = "layout_type_normal";
    public static final String LAYOUT_TYPE_WEB_WRAP = "layout_type_web_wrap_content";

    protected UwsWebExtObserver mCoreObserver;
    protected UwsLifecycleObserver mLifecycleObserver;
    protected String mLayoutType = LAYOUT_TYPE_NORMAL;
    public UwsCheckWebView mWebView = null;
    public UwsWebViewClient mWebViewClient;
    public View mRootView;
    public NearAppBarLayout mColorAppBarLayout;
    public NearToolbar mToolbar;
    public Menu mMenu;
    public MenuItem mMenuItemNext;
    public MenuItem mMenuItemBack;
    public ActivityResultLauncher mPermissionLauncher;
    public ViewGroup mContentLayout;
    public UwsNetStatusErrorView mErrorView;
    public UwsMonitorObserver mMonitorObserver;
    private UwsClientTitleObserver mClientTitleObserver;
    protected boolean mIsTranslucent = false; // 是否使用半透明，默认否
    public boolean mIsLoadingDefault = true; // 显示加载默认窗口，有一些界面可能需要自己画
    protected boolean mIsNeedStatusBar = false; // 是否为statusbar预留高度，默认否
    public String mUrlHtTitle = "";
    public boolean mCanGoBack = true;
    /**
     * Defaults to 2. The bundle can change it, and a toolbarType query of 1, 2 or 3 then overrides
     * the bundle. The final value is passed to the title observer.
     */
    protected int mToolBarType = 2;
    public boolean isFragmentHide = false; // 监听fragment是否处于hidden 或 visible 状态，H5调用H5的setClientTitle接口时，需要判断处于当前页面。
    private boolean isStatusBarTextColorLight = false; // 保存离开时状态栏文字颜色

    /**
     * One LiveData shared by every permission request; each result overwrites the previous value,
     * and observers that subscribe later still receive the latest one.
     */
    public MutableLiveData<UwsCommonResponse<JSONObject>> liveDataPermissions = new MutableLiveData<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Parameters are read before anything else uses them. The permission launcher is
        // registered here because the Activity Result API requires registration before the
        // fragment is started.
        dealParam();
        registerPermissions();
    }

    private void registerPermissions() {
        mPermissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                    // Builds a map from each requested permission name to its granted flag, for
                    // example {"android.permission.CAMERA": true}.
                    JSONObject resultJson = new JSONObject();
                    if(result != null && result.size() > 0){
                        try {
                            Set<String> keys =  result.keySet();
                            for(String key : keys){
                                resultJson.put(key,result.get(key));
                            }
                        } catch (Exception e){
                            UCLogUtil.e(e);
                        }
                    }
                    // names() is null for an empty JSONObject, so a null or empty result, such as
                    // a cancelled request, publishes a failure instead of an empty success.
                    JSONArray realPermissions = resultJson.names();
                    if(realPermissions != null && realPermissions.length() > 0){
                        liveDataPermissions.setValue(UwsCommonResponse.successCreate(resultJson));
                    } else {
                        liveDataPermissions.setValue(UwsCommonResponse.fail());
                    }
                });
    }

    @Override
    public LiveData<UwsCommonResponse<JSONObject>> requestPermission(@NonNull String[] permissions) {
        // With no launcher, nothing is requested and the caller only sees whatever value the
        // LiveData already holds.
        if(mPermissionLauncher != null){
            mPermissionLauncher.launch(permissions);
        }
        return liveDataPermissions;
    }

    /**
     * 初始化fragment参数
     */
    protected void dealParam() {
        // The arguments bundle must be present; the reads below dereference it without a check.
        Bundle bundle = getArguments();
        mIsTranslucent = bundle.getBoolean(EXTRA_TRANSLUCENT_KEY, false);
        mLayoutType = bundle.getString(EXTRA_LAYOUT_TYPE_KEY, LAYOUT_TYPE_NORMAL);
        mIsLoadingDefault = bundle.getBoolean(EXTRA_LOADING_DEFAULT, true);
        mToolBarType = bundle.getInt(EXTRA_TOOLBAR_TYPE, 2);
        mIsNeedStatusBar = bundle.getBoolean(EXTRA_NEED_STATUS_BAR,false);
        String mUrl = bundle.getString(EXTRA_URL);
        // Query options apply only when a URL was given. A toolbarType other than 1, 2 or 3 keeps
        // the bundle value, for example toolbarType=4 leaves the value read from
        // EXTRA_TOOLBAR_TYPE.
        if (!TextUtils.isEmpty(mUrl)) {
            UwsUrlWrapper mUrlWrapper = UwsUrlWrapper.parse(mUrl);
            mUrlHtTitle = mUrlWrapper.getQueryParameter(KEY_HT_TITLE);
            // Any case of "false" in the canGoBack query disables back navigation; an absent or
            // other value leaves it enabled at this point.
            mCanGoBack = !"false".equalsIgnoreCase(mUrlWrapper.getQueryParameter(KEY_CAN_GO_BACK));
            String mToolBarTypeStr = mUrlWrapper.getQueryParameter(KEY_TOOLBAR_TYPE);
            if("1".equalsIgnoreCase(mToolBarTypeStr)){
                mToolBarType = 1;
            } else if("2".equalsIgnoreCase(mToolBarTypeStr)){
                mToolBarType = 2;
            } else if("3".equalsIgnoreCase(mToolBarTypeStr)){
                mToolBarType = 3;
            }
        }
        // The bundle flag is consulted only when the URL did not already disable back navigation,
        // so either source can turn it off but neither can override the other's false. For
        // example, URL canGoBack=FALSE with EXTRA_CAN_GO_BACK true gives false.
        if(mCanGoBack){
            mCanGoBack = bundle.getBoolean(EXTRA_CAN_GO_BACK, true);
        }
    }

    @Override
    protected void onCreateView(@Nullable ViewGroup parent, @Nullable Bundle savedInstanceState, @Nullable FragmentViewHolder holder) {
        //1. 获取布局id
        mLayoutType = getLayoutType();
        int layoutId;
        switch (mLayoutType) {
            case LAYOUT_TYPE_NORMAL:
                layoutId = R.layout.uws_fragment_uc_webext;
                break;
            case LAYOUT_TYPE_WEB_WRAP:
                layoutId = R.layout.uws_frament_uc_web_wrap;
                break;
            default:
                layoutId = R.layout.uws_fragment_uc_webext;
                break;
        }
        mRootView = LayoutInflater.from(getActivity()).inflate(layoutId, null);

        //初始化
        if(mLayoutType.equalsIgnoreCase(LAYOUT_TYPE_NORMAL)){
            // The toolbar, app bar and menu fields are assigned only for the normal layout, so
            // code that uses them must allow for null with the web-wrap layout.
            mColorAppBarLayout = mRootView.findViewById(R.id.abl);
            mToolbar = mRootView.findViewById(R.id.toolbar);
            mToolbar.setTitle("");
            mToolbar.setNavigationIcon(R.drawable.nx_back_arrow);
            if(mIsNeedStatusBar){
                // Adds top padding equal to the status bar height when the page asks for room for
                // the status bar.
                int statusBarHeight = UwsTranslucentBarUtil.getStatusBarHeight(getActivity());
                mColorAppBarLayout.setPadding(0,statusBarHeight,0,0);
            }
            initMenu();
        }
        // A transparent root background is used only when the web-wrap layout and translucency are
        // both set.
        if (LAYOUT_TYPE_WEB_WRAP.equals(mLayoutType) && mIsTranslucent) {
            mRootView.setBackgroundColor(ColorUtils.getColor(R.color.nx_color_transparent));
        }
        mContentLayout = (ViewGroup) mRootView.findViewById(R.id.container);
        mErrorView = (UwsNetStatusErrorView) mRootView.findViewById(R.id.error_loading_view);
        // Tapping the error view retries through the subclass's startLoad.
        mErrorView.setOnClickListener(v -> startLoad());
        View contentView = getContentView();
        if (contentView != null && mContentLayout != null) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mContentLayout.addView(contentView, layoutParams);
            // The content view may be the WebView itself, or a container whose WebView has the id
            // wv_web.
            if (contentView instanceof UwsCheckWebView) {
                mWebView = (UwsCheckWebView) contentView;
            } else {
                mWebView = contentView.findViewById(R.id.wv_web);
            }
        }
        // Returning here leaves the holder unset and mCoreObserver null; initDarkMode, setForkDark
        // and onHiddenChanged's observers depend on this method having gone past this point.
        if (mWebView == null) {
            UCLogUtil.e("WebView is null, please provide a WebView in method getContentView,if in xml,webview's id must be webView");
            return;
        }
        // 设置根布局、WebView和状态层
        holder.setRoot(mRootView)
                .setWebView(mWebView)
                .setStatusLayer(new FrameLayout(getActivity()));

        // 创建核心观察者
        mCoreObserver = new UwsWebExtObserver(this);

        // The deprecated no-argument hook still runs first for older subclasses, then the hook
        // that receives the settings.
        setWebViewSettings(); // 已弃用，避免override WebSettings
        if (mWebView != null && mCoreObserver.mWebSettings != null) {
            setWebViewSettings(mCoreObserver.mWebSettings);
        }
    }

    /**
     * 初始化menu
     */
    private void initMenu(){
        // The cancel item and the navigation icon both route to the activity's back handling, so
        // back navigation behaves the same from either button.
        mToolbar.inflateMenu(R.menu.menu_uws_public);
        mMenu = mToolbar.getMenu();
        mMenuItemBack = mMenu.findItem(R.id.menu_cancel);
        mMenuItemNext = mMenu.findItem(R.id.menu_next);
        //点击回退按钮（ios 左上角关闭页面）
        mToolbar.setNavigationOnClickListener((view) -> {
            if(getActivity() != null){
                getActivity().onBackPressed();
            }
        });
        mToolbar.setOnMenuItemClickListener(menuItem -> {
            if (menuItem.getItemId() == R.id.menu_next) {
                // Next is sent to the page twice: once by running a script that calls window.next
                // when it exists, and once through callJsFunction.
                mLifecycleObserver.runJSMethod("javascript:if(window.next){next()}");
                callJsFunction("next",null);
            } else if (menuItem.getItemId() == android.R.id.home
                    || menuItem.getItemId() == R.id.menu_cancel) {
                if(getActivity() != null){
                    getActivity().onBackPressed();
                }
            }
            // Returns false, so every click is reported as unhandled after the work above.
            return false;
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // These observers are created after the view exists, and mClientTitleObserver takes the
        // toolbar type resolved in dealParam.
        super.onViewCreated(view, savedInstanceState);
         // 注册分离观察者
        mLifecycleObserver = new UwsLifecycleObserver(this);
        //注册监控插件
        mMonitorObserver = new UwsMonitorObserver(this);
        // 注册title插件
        mClientTitleObserver = new UwsClientTitleObserver(this, mToolBarType);
    }

    @Override
    public void onDestroyView() {
        // Teardown order: the monitor observer gets its pre-destroy call and the error view is
        // released before the core observer destroys the WebView. The field is then cleared so JS
        // APIs such as refresh find null.
        if (mMonitorObserver != null) {
            mMonitorObserver.onPreDestroy();
        }
        if (mErrorView != null) {
            mErrorView.onDestroy();
        }
        if (mCoreObserver != null) {
            mCoreObserver.onDestroyWebView(mWebView);
        }
        mWebView = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy(){
        // Only calls the superclass; web view teardown already happens in onDestroyView.
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Counts as shown only when not hidden and already resumed. Becoming visible while not
        // resumed takes the pause branch, which also saves the status bar text colour.
        if(hidden == false && isResumed() ){
            mLifecycleObserver.onResume(this);
            isFragmentHide = false;
            // Restores the text colour saved when the fragment was hidden, then reapplies the
            // title observer's last status-bar event.
            UwsTranslucentBarUtil.setStatusBarTextColor(getActivity().getWindow(), isStatusBarTextColorLight); // 恢复页面状态栏文字颜色
            mClientTitleObserver.setLastStatusBarEvent();
        } else {
            mLifecycleObserver.onPause(this);
            isFragmentHide = true;
            // Needs an attached activity, as getWindow is called without a check.
            isStatusBarTextColorLight = UwsTranslucentBarUtil.isStatusBarTextColorLight(getActivity().getWindow()); // 保存离开时状态栏文字颜色
        }
    }

    /**
     * 配置WebView
     */
    @Deprecated
    protected void setWebViewSettings() {
    }

    /**
     * 配置WebView，进行设置
     */
    protected void setWebViewSettings(@NonNull WebSettings mWebSettings) {
    }

    /**
     * 获取内容区view
     * stack: ContentLayout.addView()
     *
     * @return 要加载到ContentLayout中的view
     */
    protected View getContentView() {
        // Construction errors are logged and turn into null, which onCreateView then logs before
        // stopping setup.
        UwsCheckWebView uwsCheckWebView = null;
        try {
            uwsCheckWebView = new UwsCheckWebView(getActivity());
        } catch (Exception e) {
            UCLogUtil.e(TAG,e);
        }
        if (uwsCheckWebView == null) {
            return null;
        }
        // onCreateView adds the returned view with its own full-size parameters, so these matter
        // only to other callers.
        uwsCheckWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return uwsCheckWebView;
    }


    /**
     * 获取布局类型
     *
     * @return 布局类型
     */
    protected String getLayoutType() {
        // 默认 是正常布局，子类可以通过参数定制其他布局类型
        return LAYOUT_TYPE_NORMAL;
    }

    /**
     * 加载网页
     */
    abstract protected void startLoad();

    /**
     * 是否透明
     *
     * @param translucent 是否透明
     */
    protected void setTranslucent(boolean translucent) {
        // Only changes the field; it affects the background only if set before onCreateView reads
        // it.
        mIsTranslucent = translucent;
    }

    public boolean initDarkMode(String darkMode){
        // Both dark mode methods delegate to the core observer with the current WebView, so they
        // require onCreateView to have completed.
        return mCoreObserver.initDarkMode(mWebView, darkMode);
    }

    protected void setForkDark(boolean isLight){
        mCoreObserver.setForkDark(mWebView, isLight);
    }

    /**
     * 创建UC版webchrome
     *
     * @return 为空时使用默认的UwsWebViewChromeClient
     */
    protected UwsWebViewChromeClient onCreateUcWebChromeClient() {
        return null;
    }

    /**
     * UWS使用框架定义的webclient对象
     */
    @Override
    protected WebChromeClient onCreateWebChromeClient() {
        // A subclass chrome client wins; otherwise the default UwsWebViewChromeClient bound to
        // this fragment is used.
        WebChromeClient client = onCreateUcWebChromeClient();
        if (client != null) {
            return client;
        }
        if (client == null) {
            client = new UwsWebViewChromeClient(this);
        }
        return client;
    }

    /**
     * 创建UC版webviewclient
     *
     * @return 为空时使用默认的UwsWebViewClient
     */
    protected UwsWebViewClient onCreateUcWebViewClient() {
        return null;
    }

    @Override
    protected WebViewClient onCreateWebViewClient() {
        // Kept in a field so the fragment can reach the client later; falls back to
        // UwsWebViewClient when the subclass returns null.
        mWebViewClient = onCreateUcWebViewClient();
        if (mWebViewClient == null) {
            mWebViewClient = new UwsWebViewClient(this);
        }
        return mWebViewClient;
    }

    /**
     * webview页面设置完lifecycle中的js后回调
     *
     * @param jsHandler js请求
     * @param query     js回调
     */
    @JsApi(method = "onDomLoadFinish", product = "vip")
    public void onDomLoadFinish(JsApiRequest jsHandler, JsApiResponse2 query) {
        // Stops the loading view only if it is still loading, and always answers the page with an
        // empty success object.
        if (mErrorView != null && mErrorView.isLoading()) {
            mErrorView.endLoading();
        }

        UwsExecutorResponse.invokeSuccess(query, new JSONObject());
    }

    /**
     * web刷新
     *
     * @param jsHandler js请求
     * @param query     js回调
     */
    @JsApi(method = "refresh", product = "vip")
    public void refresh(JsApiRequest jsHandler, JsApiResponse2 query) {
        // Reloads only while the WebView exists; after onDestroyView it is null and the call still
        // reports success.
        if (mWebView != null) {
            mWebView.reload();
        }
        UwsExecutorResponse.invokeSuccess(query, new JSONObject());
    }

    /**
     * web client设置title
     */
    @JsApi(method = "setClientTitle", product = "vip")
    public void setClientTitle(JsApiRequest jsHandler, JsApiResponse2 query) {
        // Parses the JS parameters against the current WebView and hands the event to the title
        // observer created in onViewCreated.
        UwsJSSetClientTitleEvent mUwsJsSetTitleEvent = UwsJSSetClientTitleEvent.parseJSONObject2Entity(mWebView, jsHandler.getParams());
        mClientTitleObserver.setClientTitleEvent(mUwsJsSetTitleEvent);
        UwsExecutorResponse.invokeSuccess(query, new JSONObject());
    }

    /**
     * web client获取fragment可见信息
     */
    public JSONObject getVisibleInfo() {
        // visible requires a root view and isTop. With the base isTop, which returns true, it
        // follows the root alone; for example, root inflated gives visible true.
        boolean rootVisible = mRootView != null ? true : false;
        boolean visible = rootVisible && isTop();
        JSONObject json = new JSONObject();
        try {
            json.put("visible", visible);
            json.put("isTop", isTop());//标识当前fragment是否在栈顶
            json.put("isResumed", isResumed()); //用于标识当前fragment的onResume()生命周期方法是否被执行过
            json.put("rootVisible", mRootView.getVisibility() == View.VISIBLE);
            json.put("fragmentVisible", isVisible());//用于标识当前fragment的onHiddenChanged()生命周期方法中fragment当前状态
        } catch (JSONException e) {
            UCLogUtil.e(e);
        }
        return json;
    }

    /**
     * 是否在栈顶
     */
    public boolean isTop() {
        // Base fragments report themselves as top; subclasses that stack fragments can override
        // it, which changes the visible field in getVisibleInfo.
        return true;
    }

    /**
     * web client 关闭页面
     *
     * @param jsHandler js请求
     * @param query     js回调
     */
    @JsApi(method = "onFinish", product = "vip")
    public void onJsFinishExecutor(JsApiRequest jsHandler, JsApiResponse2 query) {
        // If the subclass hook returns true, it has handled closing. Otherwise the activity is
        // finished unless it is already finishing. Success is sent either way.
        if (!onJsFinish(jsHandler, query)
                && (getActivity() != null && !getActivity().isFinishing())) {
            getActivity().finish();
        }
        UwsExecutorResponse.invokeSuccess(query, new JSONObject());
    }

    /**
     * Hook for subclasses; the default false lets onJsFinishExecutor finish the activity.
     */
    public boolean onJsFinish(JsApiRequest jsHandler, JsApiResponse2 query) {
        return false;
    }

    /**
     * web client 打开新页面(fragment)
     *
     * @param jsHandler js请求
     * @param query     js回调
     */
    @JsApi(method = "openNewWebView", product = "vip")
    public void onOpenWebViewExecutor(JsApiRequest jsHandler, JsApiResponse2 query) {
        // The reply reflects the subclass hook, so with the base hook every openNewWebView call is
        // answered as failed.
        if (onOpenWebView(jsHandler, query)) {
            UwsExecutorResponse.invokeSuccess(query, new JSONObject());
        }else{
            UwsExecutorResponse.invokeFail(query);
        }

    }

    /**
     * Return true once the new page has been opened to report success to the calling page.
     */
    public boolean onOpenWebView(JsApiRequest jsHandler, JsApiResponse2 query) {
        return false;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change while the error view is showing triggers another load attempt
        // through startLoad.
        if(mErrorView != null && mErrorView.getVisibility() == View.VISIBLE){
            startLoad();
        }
    }
}
