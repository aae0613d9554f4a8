/*
 * Routes a named method call to the first registered GameStore that reports it installed, and
 * wraps the outcome in a JSON string with resultCode, resultMsg and, on success, data. Handlers
 * live in a static list shared by all callers and are added through the singleton's addHandler,
 * while invoke itself is static. resultCode is 0 when a handler answered, and 1 when no handler
 * list exists or none matched.
 */
package com.nearme.instant.game;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JsMethodDispatcher {

    private static JsMethodDispatcher instance;

    /**
     * Static, so every instance shares it; stays null until the first non-null handler is added.
     */
    private static List<GameStore> handlers;

    public static String RESULT_CODE_KEY = "resultCode";
    public static String RESULT_MSG_KEY = "resultMsg";
    public static String DATA_KEY = "data";

    /**
     * 执行快应用调用原生方法
     *
     * @param methodName     方法名称
     * @param methodParams   方法参数
     * @return 结果
     */
    public static String invoke(String methodName, String methodParams) {

        if (handlers == null) {
            return errorResponse("no method handler size");
        }

        // Iterating a copy means handlers added during the loop do not disturb it.
        List<GameStore> list = new ArrayList<GameStore>(handlers);
        for (GameStore handler : list) {
            if (handler.isInstalled(methodName)) {
                // Registration order decides which handler wins when several claim the same name.
                return successResponse(handler.getGameInfo(methodName, methodParams));
            }
        }
        return errorResponse("not find " + methodName + " handler");
    }

    /**
     * Lazy creation with no synchronization.
     */
    public static JsMethodDispatcher getInstance() {
        if (instance == null) {
            instance = new JsMethodDispatcher();
        }
        return instance;
    }

    public void addHandler(GameStore handler) {
        if (handler != null) {
            if (handlers == null) {
                handlers = new ArrayList<GameStore>();
            }

            handlers.add(handler);
        }
    }

    private static String errorResponse(String message) {
        JSONObject response = new JSONObject();
        try {
            response.put(RESULT_CODE_KEY, 1);
            response.put(RESULT_MSG_KEY, message);
            return response.toString();
        } catch (JSONException e) {
        }
        return response.toString();
    }

    private static String successResponse(Object data) {
        JSONObject response = new JSONObject();
        try {
            response.put(RESULT_CODE_KEY, 0);
            response.put(RESULT_MSG_KEY, "call method success");
            // org.json removes the key when data is null, so such a response has no "data" field.
            response.put(DATA_KEY, data);
            return response.toString();
        } catch (JSONException e) {
        }
        return response.toString();
    }
}
