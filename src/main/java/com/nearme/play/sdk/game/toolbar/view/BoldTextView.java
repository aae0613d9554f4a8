/*
 * A TextView that thickens its glyphs by turning on the paint's fake-bold flag when it is inflated
 * from layout attributes.
 */
package com.nearme.play.sdk.game.toolbar.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class BoldTextView extends AppCompatTextView {


    public BoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyFakeBold();
    }

    private void applyFakeBold() {
        getPaint().setFakeBoldText(true);
    }

}
