/*
 * Holds a text, an icon and a gravity as public fields on a View that adds no drawing or layout
 * logic of its own.
 */
package com.heytap.nearx.uikit.internal.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public final class ActionItemView extends View {
    public CharSequence text;
    public Drawable icon;
    public int gravity;

    public ActionItemView(Context context) {
        super(context);
    }
}
