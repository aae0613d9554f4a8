/*
 * Adds a top gap to every item and splits the horizontal gap between two columns: even adapter
 * positions get space on the right, odd ones on the left. The gap arrives in dp and is converted
 * to pixels once, in the constructor.
 */
package com.synerel;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.platform.usercenter.tools.ui.DisplayUtil;

public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    public Context context;
    public int itemSpacing;

    public ItemSpacingDecoration(Context context, int itemSpacing) {
        this.context = context;
        this.itemSpacing = DisplayUtil.dp2px(context, itemSpacing);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = itemSpacing;
        // An unattached view gives position -1, and -1 % 2 is -1 in Java, so neither branch runs
        // and left and right keep their incoming values.
        if (parent.getChildAdapterPosition(view) % 2 == 0) {
            outRect.left = 0;
            outRect.right = itemSpacing;
        } else if (parent.getChildAdapterPosition(view) % 2 == 1) {
            outRect.left = itemSpacing;
            outRect.right = 0;
        }
    }
}
