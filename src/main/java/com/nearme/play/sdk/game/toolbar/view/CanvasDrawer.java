/*
 * Lets a helper call back into its host to draw its normal content.
 */
package com.nearme.play.sdk.game.toolbar.view;

import android.graphics.Canvas;

public interface CanvasDrawer {

    void drawContent(Canvas canvas);
}
