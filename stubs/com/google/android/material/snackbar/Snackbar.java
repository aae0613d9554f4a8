package com.google.android.material.snackbar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for Material Components' Snackbar: a bottom bar with a message (in the view with the
 * app's id snackbar_text) and an optional action button; the action dismisses the bar.
 */
public class Snackbar extends BaseTransientBottomBar<Snackbar> {
    private final Button actionView;

    private Snackbar(ViewGroup parent, LinearLayout view, Button actionView, int duration) {
        super(parent, view, duration);
        this.actionView = actionView;
    }

    /** Makes a bar in the screen content that the given view is in. */
    public static Snackbar make(View view, CharSequence text, int duration) {
        ViewGroup parent = findParent(view);
        if (parent == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
        }
        Context context = parent.getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding / 2, padding / 2, padding / 2);
        TextView message = new TextView(context);
        message.setId(context.getResources().getIdentifier("snackbar_text", "id", context.getPackageName()));
        message.setTextColor(Color.WHITE);
        message.setText(text);
        layout.addView(message, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button action = new Button(context);
        action.setVisibility(View.GONE);
        layout.addView(action);
        return new Snackbar(parent, layout, action, duration);
    }

    /** The nearest FrameLayout around the view that is the window content, else the outermost one found. */
    private static ViewGroup findParent(View view) {
        ViewGroup fallback = null;
        while (view != null) {
            if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) {
                    return (ViewGroup) view;
                }
                fallback = (ViewGroup) view;
            }
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return fallback;
    }

    public Snackbar setAction(CharSequence text, View.OnClickListener listener) {
        actionView.setText(text);
        actionView.setVisibility(text == null || listener == null ? View.GONE : View.VISIBLE);
        actionView.setOnClickListener(listener == null ? null : v -> {
            listener.onClick(v);
            dismiss(DISMISS_EVENT_ACTION);
        });
        return this;
    }
}
