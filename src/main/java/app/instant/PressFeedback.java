package app.instant;

import android.view.View;

/**
 * Feedback drawn on a view while it is pressed. Mode 0, the card style, shrinks the view a little
 * while pressed and restores it on release; other modes show nothing.
 */
public class PressFeedback {
    private static final float PRESSED_SCALE = 0.95f;
    private static final long DURATION = 200L;

    private final View view;
    private final int mode;

    public PressFeedback(View view, int mode) {
        this.view = view;
        this.mode = mode;
    }

    public void setPressed(boolean pressed) {
        if (mode != 0) {
            return;
        }
        float scale = pressed ? PRESSED_SCALE : 1f;
        view.animate().scaleX(scale).scaleY(scale).setDuration(DURATION).start();
    }
}
