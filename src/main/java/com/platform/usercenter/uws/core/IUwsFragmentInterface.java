package com.platform.usercenter.uws.core;

import androidx.lifecycle.LiveData;

import com.heytap.webview.extension.jsapi.JsApiHost;

import org.json.JSONObject;

/**
 *  Fragment 扩展接口
 */
public interface IUwsFragmentInterface extends JsApiHost {

    /**
     * 产品id
     */
    String getProductId();

    /**
     * 申请权限
     */
    LiveData<UwsCommonResponse<JSONObject>> requestPermission(String[] permissions);
}
