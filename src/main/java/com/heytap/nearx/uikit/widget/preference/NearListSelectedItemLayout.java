/*
 * NearListSelectedItemLayout lays a translucent highlight over the row's own background and
 * animates the highlight's alpha whenever the pressed state changes. The background is rebuilt
 * whenever the base drawable is replaced, and a new fade cancels the one still running.
 */
package com.heytap.nearx.uikit.widget.preference;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A list row that fades a highlight in while it is pressed and out when released.
 */
public class NearListSelectedItemLayout extends LinearLayout {

    /**
     * A translucent black; the drawable's alpha of 0 to 255 scales how much of it is shown.
     */
    private static final int HIGHLIGHT_COLOR = 0x14000000;
    private static final long FADE_MILLIS = 150;

    private boolean backgroundAnimationEnabled = true;
    private Drawable highlight = new ColorDrawable(HIGHLIGHT_COLOR);
    private Drawable baseBackground;
    private ValueAnimator animator;

    public NearListSelectedItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Keeps the background set in XML so that it stays under the highlight.
        baseBackground = getBackground();
        // The highlight starts out invisible.
        highlight.setAlpha(0);
        updateBackground();
    }

    public void setBackgroundAnimationEnabled(boolean enabled) {
        backgroundAnimationEnabled = enabled;
    }

    /**
     * The drawable shown under the highlight.
     */
    public void setBackgroundAnimationDrawable(Drawable drawable) {
        baseBackground = drawable;
        updateBackground();
    }

    private void updateBackground() {
        setBackground(baseBackground == null ? highlight : new LayerDrawable(new Drawable[]{baseBackground, highlight}));
    }

    @Override
    public void setPressed(boolean pressed) {
        // Must be read before super.setPressed, since afterwards isPressed already equals pressed.
        boolean changed = pressed != isPressed();
        super.setPressed(pressed);
        if (changed && backgroundAnimationEnabled) {
            fadeHighlight(pressed ? 255 : 0);
        }
    }

    void fadeHighlight(int alpha) {
        if (animator != null) {
            // Cancelling makes the new fade start from the current alpha: a release halfway
            // through a fade at alpha 120 animates from 120 down to 0.
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(highlight.getAlpha(), alpha).setDuration(FADE_MILLIS);
        animator.addUpdateListener(a -> {
            highlight.setAlpha((int) a.getAnimatedValue());
            invalidate();
        });
        animator.start();
    }
}
