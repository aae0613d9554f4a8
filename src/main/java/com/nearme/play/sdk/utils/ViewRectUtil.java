/*
 * Maps a numeric view id to the window-relative rectangle of a real view. Only id 1 is recognized,
 * and it resolves to the game toolbar: the rectangle runs from the top-left of the left toolbar
 * view to the bottom-right of the right toolbar view.
 */
package com.nearme.play.sdk.utils;

import app.instant.GameToolbarManager;
import app.instant.Logger2;

import com.nearme.play.sdk.game.toolbar.ResourceIds;

import android.graphics.Rect;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * 通过 viewId 获取页面上真实的某个view的位置
 */
public class ViewRectUtil {

    /**
     * viewId是否为实际的id
     */
    public static boolean isValidViewId(int viewId) {
        // The set is rebuilt on every call and holds only 1, so only id 1 is valid.
        Set<Integer> set = new HashSet<>();
        set.add(1);
        return set.contains(viewId);
    }

    /**
     * 获取 viewId 对应 view 的位置
     */
    public static Rect getViewRect(int viewId) {
        Rect rect = null;
        switch (viewId) {
            case 1:
                // getToolbarRect throws IllegalArgumentException when either toolbar view is
                // missing, and that exception propagates to the caller.
                rect = getToolbarRect();
                break;
            default:
                // Any unrecognized id logs an error and returns null.
                Logger2.logError("ViewRectUtil", "getViewRect; view id no defined , please check");
        }

        if (rect != null) {
            Logger2.logDebug("ViewRectUtil", "getViewRect; viewId " + viewId + " rect is " + rect.toString());
        }
        return rect;
    }

    private static Rect getToolbarRect() {
        int sdkIdLeft = ResourceIds.ViewIds.toolbarLeft;
        int sdkIdRight = ResourceIds.ViewIds.toolbarRight;
        View viewLeft = GameToolbarManager.getInstance().findToolbarView(sdkIdLeft);
        View viewRight = GameToolbarManager.getInstance().findToolbarView(sdkIdRight);
        if (viewLeft != null && viewRight != null) {
            int[] location = new int[2];
            // getLocationInWindow fills the array with the view's top-left x and y relative to its
            // window.
            viewLeft.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            final int[] locationRight = new int[2];
            int[] locationBottom = locationRight;
            viewRight.getLocationInWindow(locationBottom);
            // Example: left view at (20, 40); right view at (900, 40) with width 120 and height 60
            // gives right 1020 and bottom 100, so Rect(20, 40, 1020, 100).
            int right = locationBottom[0] + viewRight.getWidth();
            int bottom = locationBottom[1] + viewRight.getHeight();
            return new Rect(left, top, right, bottom);
        }
        throw new IllegalArgumentException("not find the view, it is view id right?");
    }


}
