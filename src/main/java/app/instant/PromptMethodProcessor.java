/*
 * Forwards a game's prompt commands to PromptDialogManager by method name and relays its (ret,
 * result) to the JsCallback, where 0 means success. Calls with no args or no method are rejected
 * with -1001 before dispatch.
 */
package app.instant;

import android.text.TextUtils;

import com.nearme.instant.game.JNI;
import com.nearme.instant.quickgame.GameActivity;
import com.nearme.play.sdk.prompt.PromptDialogManager;
import com.nearme.play.sdk.prompt.ResultCallback;

import org.json.JSONObject;

public class PromptMethodProcessor implements CommandHandler{

    @Override
    public void handleCommand(final GameActivity activity, String scene, JSONObject args, final JsCallback callback) {
        if (args == null) {
            callback.respond(-1001, "args invalid");
            return;
        }
        String method = args.optString("method", "");
        if (TextUtils.isEmpty(method)) {
            callback.respond(-1001, "method invalid");
            return;
        }
        // For showToast, a non-empty image path in args is replaced by JNI.getFileFullPathData's
        // result before dispatch; if that throws, the error is printed and the original path is
        // kept.
        if (TextUtils.equals(method, "showToast")) {
            try {
                String image = args.optString("image", "");
                if (!TextUtils.isEmpty(image)) {
                    String fullPathData = JNI.getFileFullPathData(image);
                    args.put("image", fullPathData);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        PromptDialogManager.getInstance().dispatch(activity, method, args, new ResultCallback() {
            @Override
            public void onResult(int ret, String result) {
                callback.respond(ret, result);
            }
        });
    }
}
