package com.heytap.webview.extension.jsapi;

import java.util.HashMap;
import java.util.Map;

/**
 * The handler classes that answer each JS API name. A name registered again is served by the
 * class registered last.
 */
public class JsApiRegister {

    public static final JsApiRegister INSTANCE = new JsApiRegister();

    private final Map<String, Class<? extends JsApiHandler>> executors = new HashMap<>();

    public synchronized void registerJsApiExecutor(String name, Class<? extends JsApiHandler> executor) {
        executors.put(name, executor);
    }

    /**
     * The class registered under the name, null when there is none.
     */
    public synchronized Class<? extends JsApiHandler> getJsApiExecutor(String name) {
        return executors.get(name);
    }
}
