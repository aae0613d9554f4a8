/*
 * An ImageView that rounds its corners through a RoundCornerHelper. draw hands control to the
 * helper, which calls drawContent back for the normal ImageView drawing and then masks the
 * corners.
 */
package com.nearme.play.sdk.quitguide.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundCornerSimpleDraweeView extends ImageView implements RoundCornerHost{
    private RoundCornerHelper cornerHelper;

    public RoundCornerSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelper(context, attrs, 0);
    }


    private void initHelper(Context context, AttributeSet attrs, int defStyle) {
        cornerHelper = new RoundCornerHelper(this);
        cornerHelper.init(context, attrs, defStyle);
    }
    @Override
    public void draw(Canvas canvas) {
        cornerHelper.drawRounded(canvas);
    }

    @Override
    public void drawContent(Canvas canvas) {
        // Using super.draw here avoids recursing into the overridden draw.
        super.draw(canvas);
    }
}
