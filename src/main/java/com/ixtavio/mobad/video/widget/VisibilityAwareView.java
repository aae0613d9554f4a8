/*
 * A bare View that reports window attachment and window visibility changes to one listener.
 * Attachment is tracked so a listener set later still hears onAttached, and visibility is reported
 * only when it actually flips.
 */
package com.ixtavio.mobad.video.widget;

import android.content.Context;
import android.view.View;

/**
 * 支持可见性检查的视图
 */

public class VisibilityAwareView extends View {
    /**
     * 是否已添加到窗口上
     */
    private boolean attached = false;

    /**
     * 是否可见
     */
    private volatile boolean visible = false;

    private VisibilityListener listener;

    public VisibilityAwareView(Context context) {
        super(context);
    }

    public void clearListener() {
        if (listener != null) {
            listener = null;
        }
    }

    /**
     * 设置回调
     */
    public void setListener(VisibilityListener listener) {
        this.listener = listener;
        // Replays onAttached for a listener set after the view is already in a window.
        if (attached && listener != null) {
            listener.onAttached();
        }
    }

    protected void setVisibleState(boolean visible) {
        // visible starts false, so a first non-VISIBLE window state produces no callback, and
        // repeated states are filtered out.
        if (this.visible == visible) {
            return;
        }
        this.visible = visible;
        if (listener != null) {
            listener.onVisibilityChanged(visible);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.attached = true;
        if (listener != null) {
            listener.onAttached();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.attached = false;
        if (listener != null) {
            listener.onDetached();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // INVISIBLE and GONE both count as hidden; only VISIBLE reports true.
        super.onWindowVisibilityChanged(visibility);

        // 前台时可见
        setVisibleState(visibility == VISIBLE);
    }

    public interface VisibilityListener {
        void onDetached();

        void onAttached();

        void onVisibilityChanged(boolean visible);
    }
}
