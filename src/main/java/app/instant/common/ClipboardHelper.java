package app.instant.common;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.nearme.instant.game.JNI;

/**
 * The game's clipboard: text the engine sets, and the current text handed back to the engine.
 */
public class ClipboardHelper {

    public static void setClipboardData(Activity activity, String data) {
        ClipboardManager clipboard = getClipboard(activity);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("data", data));
        }
    }

    /**
     * Hands the clipboard's text to JNI.pushClipboardData, "" when it holds none.
     */
    public static void getClipboardData(Activity activity) {
        ClipboardManager clipboard = getClipboard(activity);
        String text = "";
        if (clipboard != null && clipboard.hasPrimaryClip()) {
            ClipData clip = clipboard.getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0) {
                CharSequence item = clip.getItemAt(0).coerceToText(activity);
                text = item == null ? "" : item.toString();
            }
        }
        JNI.pushClipboardData(text);
    }

    private static ClipboardManager getClipboard(Activity activity) {
        return activity == null ? null
                : (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    }
}
