package com.google.android.material.snackbar;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Material Components' BaseTransientBottomBar: a bar shown at the bottom of a
 * screen's content until dismissed, or for a while; callbacks hear of its dismissal.
 */
public abstract class BaseTransientBottomBar<B extends BaseTransientBottomBar<B>> {
    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    static final int DISMISS_EVENT_ACTION = 1;
    static final int DISMISS_EVENT_TIMEOUT = 2;
    static final int DISMISS_EVENT_MANUAL = 3;

    private final ViewGroup parent;
    private final View view;
    private final int duration;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BaseCallback<B>> callbacks = new ArrayList<>();

    BaseTransientBottomBar(ViewGroup parent, View view, int duration) {
        this.parent = parent;
        this.view = view;
        this.duration = duration;
    }

    public View getView() {
        return view;
    }

    @SuppressWarnings("unchecked")
    public B addCallback(BaseCallback<B> callback) {
        callbacks.add(callback);
        return (B) this;
    }

    /**
     * The bar appears at once, with no slide-in and no queue. Material's bars wait their turn so
     * only one shows at a time; here any number may show together.
     */
    public void show() {
        if (view.getParent() == null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            parent.addView(view, lp);
        }
        if (duration != LENGTH_INDEFINITE) {
            handler.postDelayed(() -> dismiss(DISMISS_EVENT_TIMEOUT), duration == LENGTH_SHORT ? 1500 : duration == LENGTH_LONG ? 2750 : duration);
        }
    }

    public void dismiss() {
        dismiss(DISMISS_EVENT_MANUAL);
    }

    @SuppressWarnings("unchecked")
    void dismiss(int event) {
        if (view.getParent() == null) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        parent.removeView(view);
        for (BaseCallback<B> callback : new ArrayList<>(callbacks)) {
            callback.onDismissed((B) this, event);
        }
    }

    /** Told when the bar has been dismissed, and by what event. */
    public abstract static class BaseCallback<B> {
        /**
         * Material's callback also has onShown, which this stub neither declares nor calls.
         */
        public void onDismissed(B transientBottomBar, int event) {
        }
    }
}
