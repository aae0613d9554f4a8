package com.heytap.nearx.uikit.widget.cardlist;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.preference.Preference;

/**
 * Draws the rows of a group as one card: the first row has the top corners rounded, the last row
 * the bottom ones, a lone row all four.
 */
public class CardListHelper {

    /** Positions: not in a card, first row, last row, lone row; any other value is a middle row. */
    private static final int NONE = 0;
    private static final int HEAD = 1;
    private static final int TAIL = 3;
    private static final int FULL = 4;

    private static final int CARD_COLOR = 0xFFFFFFFF;
    private static final float CORNER_RADIUS_DP = 14;

    /**
     * Where the preference sits in its card. Preferences do not know their group here, so each
     * one is a card of its own.
     */
    public static int getPositionInGroup(Preference preference) {
        return FULL;
    }

    public static void setItemCardBackground(View view, int position) {
        if (view == null || position == NONE) {
            return;
        }
        float r = CORNER_RADIUS_DP * view.getResources().getDisplayMetrics().density;
        float top = position == HEAD || position == FULL ? r : 0;
        float bottom = position == TAIL || position == FULL ? r : 0;
        GradientDrawable card = new GradientDrawable();
        card.setColor(CARD_COLOR);
        card.setCornerRadii(new float[]{top, top, top, top, bottom, bottom, bottom, bottom});
        view.setBackground(card);
    }
}
