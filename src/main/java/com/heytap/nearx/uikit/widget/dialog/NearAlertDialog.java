/*
 * Shows an alert dialog pinned to the bottom of the screen, with its content, buttons and key
 * handling passed to an AlertController that every constructor creates. Theme ids go through
 * resolveOverrideTheme, which keeps a full resource id and otherwise uses the resource that the
 * theme's nxAlertDialogTheme attribute points to. Builder gathers settings into
 * AlertController.AlertParams, and create builds the dialog and copies those settings onto its
 * controller. The controller's views are installed only when onCreate runs, and cancel flags set
 * on the dialog are passed on to the controller.
 */
package com.heytap.nearx.uikit.widget.dialog;

import app.instant.ResourceIds;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

public class NearAlertDialog
        extends AppCompatDialog
        implements DialogInterface {
    public static final int[] indexes = new int[]{0, 1};
    /**
     * Assigned in initController during construction and read by the Builder, so it is non-null
     * once any constructor returns.
     */
    public AlertController controller;

    /**
     * The default theme is resolved here and again in the constructor this delegates to; a
     * resolved id of 0x1000000 or more comes through the second call unchanged.
     */
    protected NearAlertDialog(Context context) {
        this(context, resolveOverrideTheme(context, 0), true);
    }

    /**
     * The boolean argument is not read; this path always builds the plain controller without a
     * list layout.
     */
    NearAlertDialog(Context context, int resID, boolean simpleAd) {
        super(context, resolveOverrideTheme(context, resID));
        initController(0);
    }

    /**
     * A positive listLayout selects the controller that takes a list layout and lets a touch
     * outside cancel the dialog; zero or a negative value builds the plain controller and keeps
     * outside touches from cancelling. In both cases the window then gets the dialog animation
     * style and is pinned to the bottom edge, stretched to full width. This must run after the
     * superclass constructor so getWindow() returns the dialog's window.
     */
    void initController(int listLayout) {
        if (listLayout > 0) {
            controller = new AlertController(getContext(), this, getWindow(), listLayout);
            setCanceledOnTouchOutside(true);
        } else {
            controller = new AlertController(getContext(), this, getWindow());
            setCanceledOnTouchOutside(false);
        }
        getWindow().setWindowAnimations(ResourceIds.Style.DialogAnimation);
        getWindow().getAttributes().gravity = Gravity.BOTTOM | Gravity.FILL_HORIZONTAL;
    }

    /**
     * The createThemeContextWrapper flag is not read; the theme is resolved the same way as in the
     * other constructors.
     */
    public NearAlertDialog(Context context, int themeID, boolean createThemeContextWrapper, int listLayout) {
        super(context, resolveOverrideTheme(context, themeID));
        initController(listLayout);
    }

    /**
     * Values of 0x1000000 and above are kept as complete resource ids, since real ids carry a
     * non-zero package byte in their top bits. Smaller values, including 0 and negatives, are
     * replaced by the resource the context theme's nxAlertDialogTheme attribute points to. For
     * example, 0 becomes that theme's id, while 0x7f0f0010 is returned as is.
     */
    protected static int resolveOverrideTheme(Context context, int themeID) {
        if (themeID >= 0x1000000) {
            return themeID;
        }
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(ResourceIds.Attr.nxAlertDialogTheme, outValue, true);
        return outValue.resourceId;
    }

    /**
     * Sets the window title through the superclass and also the title shown in the controller's
     * own layout.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        controller.setTitle(title);
    }

    public void setMessage(CharSequence message) {
        controller.setMessage(message);
    }

    public void setCustomView(View view) {
        controller.setView(view);
    }

    public void addButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
        controller.setButton(whichButton, text, listener, null);
    }

    public void setMessageResId(int resId) {
        controller.setMessageResId(resId);
    }

    /**
     * installContent builds the views from whatever was set on the controller, so setters called
     * before the dialog is created take effect here.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        controller.installContent();
    }

    /**
     * The controller sees each key first; only keys it does not consume reach the default dialog
     * handling. onKeyUp below follows the same order.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (controller.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (controller.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * instanceof is false for null, so the forward is skipped if this runs before the controller
     * is assigned.
     */
    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        AlertController alertController = controller;
        if ((alertController instanceof AlertController)) {
            controller.setCancelable(flag);
        }
    }

    /**
     * Passes the flag to the controller's setCancelable, the same call that setCancelable makes.
     * initController reaches this with the controller already set.
     */
    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        AlertController alertController = controller;
        if ((alertController instanceof AlertController)) {
            controller.setCancelable(cancel);
        }
    }

    /**
     * Collects dialog settings into params; no dialog exists until create is called.
     */
    public static class Builder {
        /**
         * Holds the theme argument as given, not the resolved id; create resolves it again inside
         * the dialog constructor.
         */
        protected int themeId;

        /**
         * Passed to the dialog constructor in create and to setListLayout in show; setListLayoutId
         * writes params.listLayoutId, not this field.
         */
        protected int listLayout = 0;

        public final AlertController.AlertParams params;

        public Builder(Context context) {
            this(context, resolveOverrideTheme(context, 0));
        }

        /**
         * params wraps the context in the resolved theme, so every getText lookup in the setters
         * reads resources through that themed context.
         */
        public Builder(Context context, int resID) {
            this.params = new AlertController.AlertParams(new ContextThemeWrapper(context, resolveOverrideTheme(context, resID)));
            this.themeId = resID;
        }

        public Context getContext() {
            return this.params.context;
        }

        public Builder setTitle(int titleId) {
            this.params.title = this.params.context.getText(titleId);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.params.title = title;
            return this;
        }

        public Builder setMessage(int messageId) {
            this.params.message = this.params.context.getText(messageId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.params.message = message;
            return this;
        }

        public Builder setIcon(int iconId) {
            this.params.iconId = iconId;
            return this;
        }

        public Builder setIcon(Drawable icon) {
            this.params.icon = icon;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            this.params.positiveButtonText = this.params.context.getText(textId);
            this.params.positiveButtonListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.params.positiveButtonText = text;
            this.params.positiveButtonListener = listener;
            return this;
        }

        public Builder setPositiveButtonTextColor(int color) {
            this.params.positiveButtonTextColor = color;
            return this;
        }

        public Builder setNegativeButtonTextColor(int color) {
            this.params.negativeButtonTextColor = color;
            return this;
        }

        public Builder setListLayoutId(int listLayoutId) {
            this.params.listLayoutId = listLayoutId;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            this.params.negativeButtonText = this.params.context.getText(textId);
            this.params.negativeButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.params.negativeButtonText = text;
            this.params.negativeButtonListener = listener;
            return this;
        }

        public Builder setCheckedItem(int checkedItem) {
            this.params.checkedItem = checkedItem;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            this.params.backgroundColor = color;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.params.cancelable = cancelable;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            this.params.onCancelListener = onCancelListener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            this.params.onDismissListener = onDismissListener;
            return this;
        }

        /**
         * Clears any layout resource id and the spacing flag, so the view instance given here is
         * the one params applies.
         */
        public Builder setView(View view) {
            this.params.view = view;
            this.params.viewLayoutResId = 0;
            this.params.viewSpacingSpecified = false;
            return this;
        }

        /**
         * Params are applied to the controller first, then the cancel and dismiss settings go on
         * the dialog; setCancelable also forwards cancelable to the controller. A null
         * onKeyListener leaves the dialog's key listener as it was.
         */
        public NearAlertDialog create() {
            NearAlertDialog dialog = new NearAlertDialog(this.params.context, themeId, false, listLayout);
            this.params.apply(dialog.controller);
            dialog.setCancelable(this.params.cancelable);
            dialog.setOnCancelListener(this.params.onCancelListener);
            dialog.setOnDismissListener(this.params.onDismissListener);
            if (this.params.onKeyListener != null) {
                dialog.setOnKeyListener(this.params.onKeyListener);
            }
            return dialog;
        }

        /**
         * The list layout is set on the controller after create and before the dialog is shown, so
         * it is in place when onCreate installs the content.
         */
        public NearAlertDialog show() {
            NearAlertDialog dialog = create();
            dialog.controller.setListLayout(listLayout);
            dialog.show();
            return dialog;
        }
    }
}
