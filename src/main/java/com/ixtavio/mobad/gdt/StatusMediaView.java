/*
 * A FrameLayout that tracks whether its window is visible and calls one listener's onWindowVisible
 * each time the window turns visible. If a listener is set while the window is already visible, it
 * is called at once, so the event is not lost when visibility comes before the listener.
 */
package com.ixtavio.mobad.gdt;

import android.content.Context;
import android.widget.FrameLayout;

import com.ixtavio.cmn.an.logan.LogTool;

public class StatusMediaView extends FrameLayout {
    private StatusMediaView.VisibilityListener visibilityListener = null;
    private volatile boolean visible = false;

    public StatusMediaView(Context context) {
        super(context);
    }

    public void setVisibilityListener(StatusMediaView.VisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
        // If the window was already visible when the listener is set, the listener is told right
        // away.
        if(this.visible && this.visibilityListener != null) {
            this.visibilityListener.onWindowVisible();
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        LogTool.d("StatusMediaView", "onWindowVisibilityChanged visibility = " + visibility);
        super.onWindowVisibilityChanged(visibility);
        // 0 is View.VISIBLE. Any other value, such as INVISIBLE or GONE, clears the flag without
        // calling the listener.
        if(visibility == 0) {
            this.visible = true;
            if(this.visibilityListener != null) {
                this.visibilityListener.onWindowVisible();
            }
        } else {
            this.visible = false;
        }

    }

    public interface VisibilityListener {
        void onWindowVisible();
    }
}
