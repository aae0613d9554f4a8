package com.nearme.instant.game.sdk;

/**
 * 结果拦截器
 */
public interface ResultListener {

    /**
     * 处理结果拦截
     * @param code
     * @param msg
     */
    void onResult(int code,String msg);
}
