/*
 * Keeps lifecycle components and account listeners in two separate lists and turns each host event
 * into a fixed sequence of component callbacks. Lifecycle methods only fan out to components.
 * setToken and setUserInfo also notify the Listener list once every component has been called, and
 * setUserInfo stores the JSON that getUserInfo returns. The nested ComponentBase classes add
 * nothing to the shared base class, so an instance of any of them is accepted by the same
 * registration methods.
 */
package com.nearme.play.sdk;

import app.instant.AccountStats;

import android.content.res.Configuration;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 把游戏的生命周期与账号事件分发给注册的组件。各 add/register 方法注册到同一份列表，
 * 同一个组件只注册一次；分发时遍历列表的快照，回调里注销自己是安全的。
 */
public class AccountObserver {

    /**
     * 账号信息变化（token 或用户信息更新）
     */
    public interface Listener {
        /**
         * Called once for each setToken or setUserInfo call, after all components have had their
         * callbacks.
         */
        void onChanged();
    }

    /**
     * 以下嵌套类都是同一种生命周期组件
     */
    public abstract static class ComponentBase extends com.nearme.play.sdk.core.component.ComponentBase {
    }

    public static class Lifecycle {
        public abstract static class ComponentBase extends com.nearme.play.sdk.core.component.ComponentBase {
        }
    }

    public static class LoginState {
        public abstract static class ComponentBase extends com.nearme.play.sdk.core.component.ComponentBase {
        }
    }

    public static class Callbacks {
        public abstract static class ComponentBase extends com.nearme.play.sdk.core.component.ComponentBase {
        }
    }

    public static class Callback {
        public abstract static class ComponentBase extends com.nearme.play.sdk.core.component.ComponentBase {
        }
    }

    /**
     * A component added during a dispatch is not called until the next event, because each loop
     * works on the list as it was when the loop started.
     */
    private final List<com.nearme.play.sdk.core.component.ComponentBase> components = new CopyOnWriteArrayList<>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * volatile, so getUserInfo on another thread sees the object set by the latest setUserInfo.
     */
    private volatile JSONObject userInfo;

    public void register(com.nearme.play.sdk.core.component.ComponentBase component) {
        // The duplicate check goes through the component's equals; null is ignored.
        if (component != null && !components.contains(component)) {
            components.add(component);
        }
    }

    public void unregister(com.nearme.play.sdk.core.component.ComponentBase component) {
        // Removing a component that is not registered, or null, changes nothing.
        components.remove(component);
    }

    /**
     * Like every alias below, this only delegates to register, so which name a caller uses makes
     * no difference.
     */
    public void addObserver(com.nearme.play.sdk.core.component.ComponentBase component) {
        register(component);
    }

    public void removeObserver(com.nearme.play.sdk.core.component.ComponentBase component) {
        unregister(component);
    }

    public void registerCallback(com.nearme.play.sdk.core.component.ComponentBase component) {
        register(component);
    }

    public void addComponent(com.nearme.play.sdk.core.component.ComponentBase component) {
        register(component);
    }

    public void addCallback(com.nearme.play.sdk.core.component.ComponentBase component) {
        register(component);
    }

    public void addLifecycleListener(com.nearme.play.sdk.core.component.ComponentBase component) {
        register(component);
    }

    public void addSplashListener(com.nearme.play.sdk.core.component.ComponentBase component) {
        register(component);
    }

    public void registerComponent(com.nearme.play.sdk.core.component.ComponentBase component) {
        register(component);
    }

    /**
     * Same as unregister.
     */
    public void unregisterComponent(com.nearme.play.sdk.core.component.ComponentBase component) {
        unregister(component);
    }

    public void addListener(Listener listener) {
        // Same rule as register: no null and no duplicate by equals.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void start() {
        for (com.nearme.play.sdk.core.component.ComponentBase c : components) {
            c.onStart();
        }
    }

    /**
     * 回到页面时顺带告诉组件可以重试之前失败的初始化。
     */
    public void resume() {
        for (com.nearme.play.sdk.core.component.ComponentBase c : components) {
            c.onResume();
            // Each component gets onRetryAllowed right after its own onResume, before the next
            // component is resumed.
            c.onRetryAllowed();
        }
    }

    public void pause() {
        for (com.nearme.play.sdk.core.component.ComponentBase c : components) {
            c.onPause();
        }
    }

    public void stop() {
        for (com.nearme.play.sdk.core.component.ComponentBase c : components) {
            c.onStop();
        }
    }

    public void destroy() {
        for (com.nearme.play.sdk.core.component.ComponentBase c : components) {
            // Each component gets these three calls in turn before the next one. The list is not
            // cleared, so components stay registered after destroy.
            c.onDestroy();
            c.onGameDestroy();
            c.onExit();
        }
    }

    public void enterForeground() {
        for (com.nearme.play.sdk.core.component.ComponentBase c : components) {
            // Foreground and background map to the game callbacks, not to the page onResume and
            // onStop used above.
            c.onGameResume();
        }
    }

    public void enterBackground() {
        for (com.nearme.play.sdk.core.component.ComponentBase c : components) {
            c.onGameStop();
        }
    }

    public void onLowMemory() {
        for (com.nearme.play.sdk.core.component.ComponentBase c : components) {
            c.onLowMemory();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (com.nearme.play.sdk.core.component.ComponentBase c : components) {
            c.onConfigurationChanged(newConfig);
        }
    }

    public void setOrientation(int orientation) {
        for (com.nearme.play.sdk.core.component.ComponentBase c : components) {
            c.onOrientationChanged(orientation);
        }
    }

    /**
     * 加载页收起：显示工具栏等，释放加载页相关的组件。
     */
    public void onLoadingHidden() {
        for (com.nearme.play.sdk.core.component.ComponentBase c : components) {
            // Order for each component: shown, splash dismissed, splash finished, then released.
            c.onShow();
            c.onSplashLoaderDismiss();
            c.onSplashFinished();
            c.onRelease();
        }
    }

    public void onConfigParsed(boolean isNewConfig) {
        for (com.nearme.play.sdk.core.component.ComponentBase c : components) {
            // isNewConfig is passed unchanged to onReady.
            c.onReady(isNewConfig);
        }
    }

    /**
     * 登录成功后的平台 token；空串表示没有有效 token。
     */
    public void setToken(String token) {
        // Null and "" both count as no token, and the token is passed along either way; for
        // example, setToken("") calls each component with (false, "").
        boolean valid = !TextUtils.isEmpty(token);
        for (com.nearme.play.sdk.core.component.ComponentBase c : components) {
            c.onTextUpdate(valid, token);
            c.onLoginChanged(valid, token);
            c.onQuickLoginEnd(valid, token);
        }
        // Listeners run only after every component has seen the token.
        notifyChanged();
    }

    /**
     * 登录得到的用户信息（token、uid、isTourist 等）；不是游客的登录带上账号的 openId。
     */
    public void setUserInfo(JSONObject userInfo) {
        this.userInfo = userInfo;
        // A missing isTourist counts as not a guest.
        boolean guest = userInfo != null && userInfo.optBoolean("isTourist");
        // A guest or a null userInfo gets an empty openId. Otherwise the openId comes from
        // AccountStats, not from the JSON.
        String openId = userInfo != null && !guest ? AccountStats.getInstance().getOpenId() : "";
        // optString gives "" when uid is missing.
        String uid = userInfo != null ? userInfo.optString("uid") : "";
        for (com.nearme.play.sdk.core.component.ComponentBase c : components) {
            // The flag tracks whether an openId was found, so a non-guest whose AccountStats
            // openId is empty also gets false.
            c.onLogin(!TextUtils.isEmpty(openId), openId);
            c.onAccountLogin(userInfo);
            c.onUserChanged(guest, uid);
        }
        notifyChanged();
    }

    /**
     * 最近一次登录得到的用户信息，还没有登录时为 null。
     */
    public JSONObject getUserInfo() {
        return userInfo;
    }

    private void notifyChanged() {
        // Listeners are iterated over a snapshot, the same as components.
        for (Listener l : listeners) {
            l.onChanged();
        }
    }
}
