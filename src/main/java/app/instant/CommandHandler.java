/*
 * Contract for running a named game command and answering it through a JsCallback.
 */
package app.instant;

import com.nearme.instant.quickgame.GameActivity;

import org.json.JSONObject;

public interface CommandHandler {

    void handleCommand(GameActivity activity, String command, JSONObject params, JsCallback callback);
}
