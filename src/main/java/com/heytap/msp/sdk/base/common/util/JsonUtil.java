/*
 * Converts objects to and from JSON through one shared Gson instance, created once with default
 * settings and reused by both methods.
 */
package com.heytap.msp.sdk.base.common.util;

import com.google.gson.Gson;

/**
 * JSON conversion of the MSP SDK.
 */
public final class JsonUtil {

    private static final Gson GSON = new Gson();

    private JsonUtil() {
    }

    public static String beanToJson(Object bean) {
        return GSON.toJson(bean);
    }

    public static <T> T jsonToBean(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
