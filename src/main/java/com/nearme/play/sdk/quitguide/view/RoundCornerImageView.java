/*
 * An ImageView whose draw is routed through a RoundCornerHelper. The helper opens a layer and
 * calls drawContent, which runs ImageView's normal draw, and then masks the corners. The only
 * constructor takes attributes, which is how corner radii arrive.
 */
package com.nearme.play.sdk.quitguide.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundCornerImageView extends ImageView implements RoundCornerHost {
    private RoundCornerHelper cornerHelper;

    public RoundCornerImageView(Context context, AttributeSet attrs) {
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
        // Calls super.draw rather than draw, so the content is painted once without re-entering
        // the helper.
        super.draw(canvas);
    }
}
