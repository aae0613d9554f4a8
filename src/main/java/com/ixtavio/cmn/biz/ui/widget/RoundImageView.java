package com.ixtavio.cmn.biz.ui.widget;

import android.content.Context;

/**
 * The rounded ImageView of com.ixtavio.cmn.ui.view.widget, under the name these callers import.
 */
public class RoundImageView extends com.ixtavio.cmn.ui.view.widget.RoundImageView {

    public RoundImageView(Context context, float radius) {
        super(context, radius);
    }
}
