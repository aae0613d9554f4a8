/*
 * Defines the fixed result states a provider reply can carry, each with a numeric code and
 * message, and turns a state into an Android Cursor. Each static helper builds a fresh map with
 * the state's code under "code" and a message under "msg", may merge extra entries, and passes the
 * map to CursorFactory.createCursor.
 */
package com.nearme.instant.quickgame.provider.response;

import app.instant.CursorFactory;

import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 统一标准化输出
 * </p>
 *
 */
public enum GameCacheResponse {
	SUCCESS(1	, "success"),
	FAIL(-4	, "fail to handle request"),
    DENIED(-8	, ""),
    ACTION_MISS(-16,"action is not match");

    private static final String CODE = "code";
    private static final String MSG = "msg";

    private int code;
    private String msg;
    /**
     * Each constant is one shared instance, so entries added through putParams build up for that
     * constant across all callers; the static cursor helpers never read this map.
     */
    private Map<String, Object> paramMap;

    GameCacheResponse(int code, String msg) {
        this.code = code;
        this.msg = msg;
        paramMap = new HashMap<>();
    }

    public int getCode() {
        return this.code;
    }

    public String getMsg() {
        return this.msg;
    }

    /**
     * A null map is ignored; otherwise entries are merged, and a repeated key replaces the earlier
     * value.
     */
    public void putParams(Map<String, Object> params){
        if (params == null){
            return;
        }
        paramMap.putAll(params);
    }

    public Map<String, Object> getParamMap(){
        return this.paramMap;
    }

    /**
     * 将异常信息封装为 Cursor 响应
     */
    public static Cursor makeReqResponse(Throwable t) {
        Map<String, Object> values = new HashMap<>();
        // Uses DENIED's code (-8) but takes the message from the throwable instead of DENIED's
        // empty message.
        values.put(CODE, DENIED.getCode());
        values.put(MSG, t.getMessage());
        return CursorFactory.createCursor(values);
    }

    /**
     * 将action参数不匹配异常封装为 Cursor 响应
     */
    public static Cursor makeReqResponseUnMatchAction() {
        Map<String, Object> values = new HashMap<>();
        values.put(CODE, ACTION_MISS.getCode());
        values.put(MSG, ACTION_MISS.getMsg());
        return CursorFactory.createCursor(values);
    }

    /**
     * 将结果封装为 Cursor 响应
     */
    public static Cursor makeReqResponse(boolean success, Map<String, Object> arg) {
        Map<String, Object> values = new HashMap<>();
        GameCacheResponse responseState = success ? SUCCESS : FAIL;
        values.put(CODE, responseState.getCode());
        values.put(MSG, responseState.getMsg());
        if (arg != null){
            // Extra entries are copied after code and msg, so an arg key named "code" or "msg"
            // replaces the status; e.g. success=true with {"size": 3} yields code 1, msg
            // "success", size 3.
            values.putAll(arg);
        }
        return CursorFactory.createCursor(values);
    }

}
