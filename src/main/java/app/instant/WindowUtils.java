package app.instant;

import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window setup of the small panel screens (the update check): the content, laid out
 * wrap_content, spans the screen width and sits at the bottom.
 */
public class WindowUtils {

    public static void setupWindow(Window window) {
        if (window == null) {
            return;
        }
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }
}
