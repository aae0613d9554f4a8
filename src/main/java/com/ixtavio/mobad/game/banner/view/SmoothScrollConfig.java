/*
 * Holds the background colour and scroll orientation for a SmoothScrollLayout. Any orientation
 * other than RecyclerView.VERTICAL is stored as HORIZONTAL, so the field holds only those two
 * values.
 */
package com.ixtavio.mobad.game.banner.view;

import androidx.recyclerview.widget.RecyclerView;

public class SmoothScrollConfig {

    public final int backgroundColor;
    public final int orientation;

    public SmoothScrollConfig(int backgroundColor, int orientation) {
        this.backgroundColor = backgroundColor;
        switch (orientation) {
            case RecyclerView.VERTICAL:
                this.orientation = RecyclerView.VERTICAL;
                break;
            default:
                this.orientation = RecyclerView.HORIZONTAL;
                break;
        }
    }
}
