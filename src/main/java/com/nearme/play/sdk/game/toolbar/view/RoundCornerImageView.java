/*
 * An ImageView with rounded corners: draw hands the canvas to a RoundCornerHelper, which calls
 * drawContent back inside a masked layer.
 */
package com.nearme.play.sdk.game.toolbar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundCornerImageView extends ImageView implements CanvasDrawer {

    private RoundCornerHelper helper;

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelper(context, attrs, 0);
    }

    private void initHelper(Context context, AttributeSet attrs, int defStyle) {
        helper = new RoundCornerHelper(this);
        helper.init(context, attrs, defStyle);
    }

    @Override
    public void draw(Canvas canvas) {
        helper.drawCorners(canvas);
    }

    @Override
    public void drawContent(Canvas canvas) {
        // Calls the superclass draw, not draw(), which would re-enter the helper endlessly.
        super.draw(canvas);
    }
}
