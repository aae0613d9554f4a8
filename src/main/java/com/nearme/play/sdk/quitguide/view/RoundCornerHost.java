package com.nearme.play.sdk.quitguide.view;

import android.graphics.Canvas;

/**
 * Callback a RoundCornerHelper uses to paint the host's unmasked content.
 */
public interface RoundCornerHost {
    void drawContent(Canvas canvas);
}
