/*
 * Wraps a ListPopupWindow so that a tap on a view opens the list at the touch point. show only
 * prepares the items, focus mode and a ViewTouchTracker. The tracker does nothing until
 * setTouchEnabled(true) attaches it, and each show replaces the previous tracker.
 */
package com.heytap.nearx.uikit.widget.poplist;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

/**
 * 对ListPopupWindow的分装，用于支持view触发弹窗
 *
 */

public class PopListHelper {

    private final ListPopupWindow popup;
    private ViewTouchTracker touchHandler;

    public PopListHelper(Context context) {
        this(context, null);
    }

    public PopListHelper(Context context, View anchorView) {
        popup = new ListPopupWindow(context);
        if (anchorView != null) {
            popup.setAnchorView(anchorView);
        }
    }

    public void show(View view, ArrayList<PopItem> array) {
        // An empty list leaves the popup and any earlier tracker unchanged.
        if (array.size() <= 0) {
            return;
        }
        popup.setItems(array);

        popup.setFocusableMode(true);
        view.setClickable(true);
        view.setLongClickable(true);

        touchHandler = new ViewTouchTracker(view, new ViewTouchTracker.OnPositionClickListener() {
            @Override
            public void onPositionClick(View view, int x, int y) {
                // These margins collapse the anchor rectangle onto the touch point: for a 200x100
                // view touched at (30, 40), they are (-30, -40, -170, -60), so left 0+30 and right
                // 200-170 both give 30, and top and bottom both give 40.
                popup.setMargins(-x, -y, x - view.getWidth(), y - view.getHeight());
                popup.show(view);
            }
        });
    }

    public void setTouchEnabled(boolean enable) {
        if (touchHandler != null) {
            if (enable) {
                touchHandler.attach();
            } else {
                touchHandler.detach();
            }
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        popup.setItemClickListener(itemClickListener);
    }

    /**
     * Dismisses the popup if it is showing; otherwise, when no anchor view is set, clears its content.
     */
    public void toggle() {
        if (popup.isShowing()) {
            popup.dismiss();
        } else if (popup.getAnchorView() == null) {
            popup.dismissInternal();
        }
    }
}
