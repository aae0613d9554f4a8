/*
 * Resizes an activity's content view so its height follows the window's visible display frame.
 * layoutListener is meant to be registered as a global layout listener, and each callback runs
 * adjustHeight, which measures the visible height and, when it differs from the last one, sets
 * layoutParams.height and requests layout. contentView and layoutParams must be assigned before
 * the first callback, since adjustHeight dereferences both.
 */
package com.synerel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.platform.usercenter.BaseApp;
import com.platform.usercenter.tools.os.Version;
import com.platform.usercenter.tools.ui.BarUtils;
import com.platform.usercenter.tools.ui.NavigationUtils;

import java.lang.ref.WeakReference;

public class AdjustHeightListener {
    /**
     * Weak so a listener left registered does not keep the activity alive; once the activity is
     * cleared, adjustHeight returns without doing anything.
     */
    public WeakReference<Activity> activityRef;
    public View contentView;
    public FrameLayout.LayoutParams layoutParams;
    /**
     * Starts at 0, so the first callback resizes unless the visible height is also 0.
     */
    public int lastVisibleHeight;

    public AdjustHeightListener(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    private void adjustHeight() {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }

        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        int visibleHeight = r.bottom - r.top;
        // Skipping an unchanged height keeps the requestLayout below from starting another resize
        // on every layout pass it causes.
        if (visibleHeight == lastVisibleHeight) {
            return;
        }
        Activity activity = activityRef.get();
        int statusBarHeight = 0;

        int resourceId = activity.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        // getIdentifier returns 0 when no such resource exists, which leaves the status bar height
        // at 0.
        if (resourceId > 0) {
            statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        }

        // Example: a visible frame from top 80 to bottom 1200 gives 1120, and an 80-pixel status
        // bar raises it to 1200 pixels.
        int realHeight = visibleHeight + statusBarHeight;
        if (Version.hasS() && NavigationUtils.isGestureNavMode(BaseApp.mContext)) {
            // Added only when Version.hasS() and gesture navigation both hold. The nav bar height
            // is added in pixels.
            realHeight += BarUtils.getNavBarHeight();
        }
        layoutParams.height = realHeight;
        contentView.requestLayout();

        // Stores the raw visible height, not realHeight, because the next callback compares
        // against the measured frame.
        lastVisibleHeight = visibleHeight;
    }

    public ViewTreeObserver.OnGlobalLayoutListener layoutListener =
            () -> AdjustHeightListener.this.adjustHeight();
}
