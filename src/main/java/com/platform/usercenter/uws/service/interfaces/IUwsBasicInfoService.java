package com.platform.usercenter.uws.service.interfaces;

import android.content.Context;

import org.json.JSONObject;

/**
 * The host app's facts the web pages ask for: client context and request headers.
 */
public interface IUwsBasicInfoService {

    JSONObject getClientContext(Context context);

    JSONObject getHeaderJson(Context context);
}
