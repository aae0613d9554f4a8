/*
 * Holds one hook per Android lifecycle step, per game foreground, background and destroy, per
 * splash stage, per engine configuration result and per account change. No field or shared state
 * sits here, so hooks can be overridden independently of one another. All of them return void and
 * the base bodies are empty, so an override may skip the super call without losing anything.
 */
package com.nearme.play.sdk.core.component;

import android.content.res.Configuration;

import org.json.JSONObject;

/**
 * 跟随游戏生命周期与账号事件的组件。向 AccountObserver 注册后，由它在对应时机回调；
 * 每个回调默认什么也不做，子类只覆写关心的。
 */
public abstract class ComponentBase {

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    /**
     * 游戏切到前台
     */
    public void onGameResume() {
    }

    /**
     * 游戏切到后台
     */
    public void onGameStop() {
    }

    /**
     * 游戏销毁
     */
    public void onGameDestroy() {
    }

    public void onLowMemory() {
    }

    /**
     * The base ignores newConfig; an override receives the Configuration object exactly as the
     * caller passes it.
     */
    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onOrientationChanged(int orientation) {
    }

    /**
     * 加载页收起，游戏画面已显示
     */
    public void onShow() {
    }

    /**
     * 加载页结束，游戏可以开始
     */
    public void onSplashFinished() {
    }

    /**
     * 游戏退出
     */
    public void onExit() {
    }

    /**
     * 加载页收起后，加载页相关的组件在这里释放
     */
    public void onRelease() {
    }

    /**
     * 加载页收起
     */
    public void onSplashLoaderDismiss() {
    }

    /**
     * 引擎配置解析完成，isNewConfig 表示这次拿到的是新配置
     */
    public void onReady(boolean isNewConfig) {
    }

    /**
     * 账号 token 更新；isValid 表示 token 非空
     */
    public void onTextUpdate(boolean isValid, String token) {
    }

    /**
     * onLoginChanged and onQuickLoginEnd, like onTextUpdate, take a flag plus a token string, and
     * the base gives neither any meaning.
     */
    public void onLoginChanged(boolean isLogin, String token) {
    }

    public void onQuickLoginEnd(boolean result, String token) {
    }

    /**
     * 用户信息更新
     */
    public void onLogin(boolean isLogin, String openId) {
    }

    /**
     * 登录得到的完整用户信息（含 token、uid）
     */
    public void onAccountLogin(JSONObject userInfo) {
    }

    /**
     * 登录的用户变了：isGuest 表示游客，userId 是平台 uid
     */
    public void onUserChanged(boolean isGuest, String userId) {
    }

    /**
     * 回到前台，之前失败的初始化可以重试
     */
    public void onRetryAllowed() {
    }
}
