/*
 * Derives one visible flag from attachment, the visibility of this view and its ancestors, and the
 * window's visibility. It recomputes the flag on each of those callbacks and tells the listener
 * only when it flips. Detaching forces false directly.
 */
package com.ixtavio.cmn.widget;

import android.content.Context;
import android.view.View;

/**
 * A view that tells its listener whenever it starts or stops being shown in a visible window.
 */
public class VisibilityObserverView extends View {
    private VisibilityListener listener;
    /**
     * Last value told to the listener; it starts false, so the first check that finds the view
     * shown reports true.
     */
    private boolean lastVisible;

    public interface VisibilityListener {
        void onVisibilityChanged(boolean isVisible);
    }

    public VisibilityObserverView(Context context) {
        super(context);
    }

    public void setVisibilityListener(VisibilityListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        check();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (lastVisible) {
            lastVisible = false;
            if (listener != null) {
                listener.onVisibilityChanged(false);
            }
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        check();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        check();
    }

    private void check() {
        // isShown covers this view and every ancestor; e.g. a GONE parent gives false even when
        // this view is VISIBLE.
        boolean visible = isAttachedToWindow() && isShown() && getWindowVisibility() == VISIBLE;
        if (visible != lastVisible) {
            lastVisible = visible;
            if (listener != null) {
                listener.onVisibilityChanged(visible);
            }
        }
    }
}
