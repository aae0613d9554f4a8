/*
 * AlertController collects a dialog's title, message, icon, buttons and custom content, then
 * builds the views in installContent. AlertParams copies a builder's values into a controller,
 * writing some private fields directly, and has to run before installContent. Setters called
 * before installContent only store the value, which installContent then shows; setters called
 * after it also update the view that is already shown. The three buttons are kept in arrays
 * indexed by -1 - whichButton. The key methods block back while the dialog cannot be cancelled and
 * pass other keys to the scroll area.
 */
package com.heytap.nearx.uikit.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Builds a dialog's content when the dialog is created: icon and title, the message (or the list
 * layout, or a custom view) in a scroll area, and the button bar. Values set before that are kept
 * and shown then; values set later update the shown views.
 */
public class AlertController {

    private final Context context;
    private final DialogInterface dialog;
    private final Window window;
    /**
     * Layout resource inflated below the message; only values above 0 are inflated, so 0 means no
     * list.
     */
    private int listLayout;

    private CharSequence title;
    private CharSequence message;
    private Drawable icon;
    /**
     * Used only when icon is null.
     */
    private int iconId;
    private View view;
    /**
     * Inflated only when no view is set.
     */
    private int viewLayoutResId;
    private boolean cancelable = true;
    /**
     * Index 0 is the positive button, 1 the negative and 2 the neutral, matching -1 - whichButton
     * for the DialogInterface constants -1, -2 and -3.
     */
    private final CharSequence[] buttonTexts = new CharSequence[3];
    private final DialogInterface.OnClickListener[] buttonListeners = new DialogInterface.OnClickListener[3];

    /**
     * These stay null until installContent, which is why the setters check for null before
     * touching a view.
     */
    private TextView titleView;
    private TextView messageView;
    private ScrollView scrollView;
    private final Button[] buttons = new Button[3];
    /**
     * Only AlertParams writes these; a null entry keeps the button's default text color.
     */
    private final Integer[] buttonTextColors = new Integer[3];

    public AlertController(Context context, DialogInterface dialog, Window window) {
        // A list layout of 0 means no list is inflated.
        this(context, dialog, window, 0);
    }

    public AlertController(Context context, DialogInterface dialog, Window window, int listLayout) {
        this.context = context;
        this.dialog = dialog;
        this.window = window;
        this.listLayout = listLayout;
    }

    public void setListLayout(int listLayout) {
        this.listLayout = listLayout;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        // Before installContent this only stores the title; a null or empty title hides the view.
        if (titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        }
    }

    public void setMessage(CharSequence message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
            messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Its callers hand it the dialog's colour (a colour value, not a resource id).
     */
    public void setMessageResId(int color) {
        setBackgroundColor(color);
    }

    public void setView(View view) {
        this.view = view;
        // Clearing the id makes a view set here win over any layout id stored earlier.
        this.viewLayoutResId = 0;
    }

    /**
     * whichButton is DialogInterface.BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL. A click
     * calls the listener, then dismisses the dialog; the message is not used.
     */
    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener, Message msg) {
        // For BUTTON_NEGATIVE (-2) the index is -1 - (-2) = 1; a value other than the three button
        // constants falls outside 0..2 and the array store throws.
        int index = -1 - whichButton;
        buttonTexts[index] = text;
        buttonListeners[index] = listener;
    }

    /**
     * The shown button, null before the content is installed or when the button has no text.
     */
    public Button getButton(int whichButton) {
        // Uses the same -1 - whichButton mapping as setButton.
        return buttons[-1 - whichButton];
    }

    public void setBackgroundColor(int color) {
        // This goes straight to the window and is not stored, so it takes effect whether it is
        // called before or after installContent.
        window.setBackgroundDrawable(new ColorDrawable(color));
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * The back key does nothing while the dialog may not be cancelled; other keys scroll the
     * content.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes back, which blocks it; returning false when cancelable lets
            // the dialog handle back as usual.
            return !cancelable;
        }
        // Before installContent there is no scroll view, so no key is consumed.
        return scrollView != null && scrollView.executeKeyEvent(event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK && !cancelable;
    }

    public void installContent() {
        // 24 dp in pixels: at density 2.0 this is 48, and the bottom padding is half of it, 24.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding / 2);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        // A drawable takes precedence over a resource id; with neither, no icon view is added.
        if (icon != null || iconId != 0) {
            ImageView iconView = new ImageView(context);
            if (icon != null) {
                iconView.setImageDrawable(icon);
            } else {
                iconView.setImageResource(iconId);
            }
            titleBar.addView(iconView);
        }
        titleView = new TextView(context);
        titleView.setTextAppearance(android.R.style.TextAppearance_Material_DialogWindowTitle);
        titleBar.addView(titleView);
        root.addView(titleBar);
        // Re-applies the stored title now that the view exists, which also sets its visibility.
        setTitle(title);

        scrollView = new ScrollView(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        messageView = new TextView(context);
        messageView.setTextAppearance(android.R.style.TextAppearance_Material_Subhead);
        content.addView(messageView);
        setMessage(message);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with attach set to false so that its own layout params are kept, then added
        // below the message.
        if (listLayout > 0) {
            content.addView(inflater.inflate(listLayout, content, false));
        }
        // The set view comes first, then the layout id; with neither, no custom content is added.
        View custom = view != null ? view : viewLayoutResId != 0 ? inflater.inflate(viewLayoutResId, content, false) : null;
        if (custom != null) {
            // Android refuses to add a view that already has a parent, so the view is detached
            // first, for example when content is installed a second time.
            if (custom.getParent() instanceof ViewGroup) {
                ((ViewGroup) custom.getParent()).removeView(custom);
            }
            content.addView(custom);
        }
        scrollView.addView(content);
        // Height 0 with weight 1 makes the scroll area take only the space left between the title
        // bar and the button bar, so long content scrolls while the buttons stay on screen.
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout buttonBar = new LinearLayout(context);
        buttonBar.setGravity(Gravity.END);
        // Shown as neutral, negative, positive from left to right.
        for (int which : new int[]{DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            // Computed inside the loop so that each click listener captures its own index.
            int index = -1 - which;
            // Buttons without text are not created and their buttons entry stays null, which
            // getButton then returns.
            if (TextUtils.isEmpty(buttonTexts[index])) {
                continue;
            }
            Button button = new Button(context, null, android.R.attr.borderlessButtonStyle);
            button.setText(buttonTexts[index]);
            if (buttonTextColors[index] != null) {
                button.setTextColor(buttonTextColors[index]);
            }
            // The listener runs first, with the dialog and the button constant, and the dialog is
            // dismissed after it even when no listener is set.
            button.setOnClickListener(v -> {
                if (buttonListeners[index] != null) {
                    buttonListeners[index].onClick(dialog, which);
                }
                dialog.dismiss();
            });
            buttonBar.addView(button);
            buttons[index] = button;
        }
        root.addView(buttonBar);

        window.setContentView(root);
        // The window spans the full width, and its height wraps the content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * What a builder collected, applied to a dialog's controller when the dialog is made.
     */
    public static class AlertParams {
        public final Context context;
        public CharSequence title;
        public CharSequence message;
        public int iconId;
        public Drawable icon;
        public CharSequence positiveButtonText;
        public DialogInterface.OnClickListener positiveButtonListener;
        public CharSequence negativeButtonText;
        public DialogInterface.OnClickListener negativeButtonListener;
        public int listLayoutId;
        public int checkedItem = -1;
        public boolean cancelable = true;
        public DialogInterface.OnCancelListener onCancelListener;
        public DialogInterface.OnDismissListener onDismissListener;
        public DialogInterface.OnKeyListener onKeyListener;
        public View view;
        public int viewLayoutResId;
        public boolean viewSpacingSpecified;
        public Integer backgroundColor;
        public Integer positiveButtonTextColor;
        public Integer negativeButtonTextColor;

        public AlertParams(Context context) {
            this.context = context;
        }

        /**
         * Runs on the dialog's controller before installContent, so every value here is stored and
         * shown when the content is built; the builder's create applies cancelable and the
         * listeners to the dialog itself.
         */
        public void apply(AlertController controller) {
            controller.setTitle(title);
            controller.setMessage(message);
            controller.icon = icon;
            controller.iconId = iconId;
            // A null text leaves that button unset; the neutral button is never set from these
            // params.
            if (positiveButtonText != null) {
                controller.setButton(DialogInterface.BUTTON_POSITIVE, positiveButtonText, positiveButtonListener, null);
            }
            if (negativeButtonText != null) {
                controller.setButton(DialogInterface.BUTTON_NEGATIVE, negativeButtonText, negativeButtonListener, null);
            }
            // Written even when null, so a missing color resets that button to its default.
            controller.buttonTextColors[-1 - DialogInterface.BUTTON_POSITIVE] = positiveButtonTextColor;
            controller.buttonTextColors[-1 - DialogInterface.BUTTON_NEGATIVE] = negativeButtonTextColor;
            // A 0 here keeps whatever list layout the controller was constructed with.
            if (listLayoutId > 0) {
                controller.setListLayout(listLayoutId);
            }
            if (backgroundColor != null) {
                controller.setBackgroundColor(backgroundColor);
            }
            // A view takes precedence over a layout id, matching the order installContent uses.
            if (view != null) {
                controller.setView(view);
            } else if (viewLayoutResId != 0) {
                controller.viewLayoutResId = viewLayoutResId;
            }
        }
    }
}
