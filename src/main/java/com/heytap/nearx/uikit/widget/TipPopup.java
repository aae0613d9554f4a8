package com.heytap.nearx.uikit.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A tip bubble shown beside a view of a window, for a set time or until dismissed. Type 1 shows
 * it below the view; any other type above it.
 */
public class TipPopup {

    private final Window window;
    private final int type;
    private final PopupWindow popup;
    private final TextView content;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dismiss = this::dismiss;
    private int offsetX;
    private int offsetY;
    private long durationMs;

    public TipPopup(Window window, int type) {
        this.window = window;
        this.type = type;
        Context context = window.getContext();
        content = new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding / 2, padding, padding / 2);
        content.setGravity(Gravity.CENTER_VERTICAL);
        popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Whether a touch outside the bubble dismisses it.
     */
    public void setDismissOnTouchOutside(boolean dismissOnTouchOutside) {
        popup.setOutsideTouchable(dismissOnTouchOutside);
    }

    public void setText(CharSequence text) {
        content.setText(text);
    }

    /**
     * The bubble's background drawable.
     */
    public void setBackgroundResource(int backgroundRes) {
        content.setBackgroundResource(backgroundRes);
    }

    /**
     * The bubble's minimum height in pixels and its text color; color 0 keeps the theme's.
     */
    public void setMinHeightAndTextColor(int minHeight, int textColor) {
        content.setMinHeight(minHeight);
        if (textColor != 0) {
            content.setTextColor(textColor);
        }
    }

    /**
     * How far, in pixels, the bubble is moved from its place beside the view.
     */
    public void setOffset(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /**
     * How long the next showing lasts; 0 keeps it until dismissed.
     */
    public void setDuration(long durationMs) {
        this.durationMs = durationMs;
    }

    /**
     * Shows the bubble beside the view, if the window is showing.
     */
    public void show(View anchor) {
        if (window.getDecorView().getWindowToken() == null) {
            return;
        }
        dismiss();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int y = type == 1 ? offsetY : -(anchor.getHeight() + content.getMeasuredHeight()) + offsetY;
        popup.showAsDropDown(anchor, offsetX, y);
        if (durationMs > 0) {
            handler.postDelayed(dismiss, durationMs);
        }
    }

    /**
     * Hides the bubble.
     */
    public void dismiss() {
        handler.removeCallbacks(dismiss);
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }
}
