/*
 * Routes CommonService calls from the game bridge to a handler chosen by method name. One shared
 * instance holds handlers under "service_method" keys, all registered by the constructor.
 * call_method and call_wdiget each go to their own handler, and every other method goes to the
 * common handler.
 */
package app.instant;

import com.nearme.instant.quickgame.GameActivity;

import java.util.HashMap;

import org.json.JSONObject;

public class CallDispatcher {

    private static CallDispatcher instance = new CallDispatcher();

    public static CallDispatcher getInstance() {
        return instance;
    }

    /**
     * Keys are the service and method joined by an underscore, e.g. "CommonService_call_method",
     * which is the same shape findHandler builds.
     */
    private HashMap<String, CommandHandler> handlers = new HashMap<>();

    public CallDispatcher() {
        registerHandlers();
    }

    private void registerHandlers() {
        handlers.put("CommonService_common", new CommonProcessor());
        handlers.put("CommonService_call_method", new InnerMethodProcessor());
        handlers.put("CommonService_call_wdiget", new PromptMethodProcessor());
    }

    private CommandHandler findHandler(String service, String method) {
        return handlers.get(service + "_" + method);
    }

    public void dispatch(GameActivity activity, String service, String method, JSONObject params, JsCallback callback) {
        LogUtil2.debug("CallDispatcher", "dispatchCall service=" + service + ", method=" + method);
        // Calls for any other service are dropped without invoking the callback.
        if ("CommonService".equals(service)) {
            switch (method) {
                case "call_method":
                case "call_wdiget": {
                    CommandHandler handler = getInstance().findHandler(service, method);
                    if (handler != null) {
                        handler.handleCommand(activity, method, params, callback);
                    }
                    break;
                }
                // Any other method, e.g. "getInfo", goes to the handler registered under "common",
                // which still receives "getInfo" as its method name.
                default: {
                    CommandHandler handler = getInstance().findHandler(service, "common");
                    handler.handleCommand(activity, method, params, callback);
                    break;
                }
            }
        }
    }

}
