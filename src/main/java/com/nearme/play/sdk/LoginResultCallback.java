package com.nearme.play.sdk;

/**
 * 登录结果回调，即 LoginCallback。
 */
public interface LoginResultCallback extends LoginCallback {
}
