package com.heytap.nearx.uikit.internal.widget.preference;

import androidx.preference.PreferenceViewHolder;

/**
 * The layout handler for theme mode 2: pads a bound preference row with the insets, start and
 * end following the layout direction.
 */
public class PreferenceHelperV7 extends PreferenceLayoutHandler {

    @Override
    public void applyInsets(PreferenceViewHolder holder, int insetLeft, int insetTop, int insetRight, int insetBottom) {
        holder.itemView.setPaddingRelative(insetLeft, insetTop, insetRight, insetBottom);
    }
}
