/*
 * Adapts a NativeFuncCallback to one respond(code, msg) call: code 0 goes to onSuccess with the
 * message, any other code to onFail with message and code, and a null wrapped callback makes
 * respond do nothing.
 */
package app.instant;

import com.nearme.instant.game.sdk.NativeFuncCallback;

public class JsCallback {

    private NativeFuncCallback callback;

    private JsCallback(NativeFuncCallback callback) {
        this.callback = callback;
    }

    public static JsCallback wrap(NativeFuncCallback callback) {
        return new JsCallback(callback);
    }

    public void respond(int code, String msg) {
        if (callback != null) {
            if (code == 0) {
                callback.onSuccess(msg);
            } else {
                callback.onFail(msg, code);
            }
        }
    }
}
