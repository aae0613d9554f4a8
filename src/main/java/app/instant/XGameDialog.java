/*
 * A themed dialog built from a fixed layout holding a title, a message, a checkbox and two
 * buttons; each setter fills one view and makes it visible. Construction inflates the layout,
 * sizes and centres the window, and looks up the views once. A button click calls a
 * DialogInterface listener, passing a wrapper that forwards cancel and dismiss to this dialog, and
 * by default closes the dialog afterwards. show skips finishing activities, turns off forced dark
 * where needed and logs window-add failures instead of throwing.
 */
package app.instant;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.heytap.nearx.uikit.widget.NearCheckBox;
import com.nearme.play.sdk.SdkResourceIds;

public class XGameDialog extends Dialog {
    protected TextView titleView;
    protected TextView messageView;
    protected Button positiveButton;
    protected Button negativeButton;
    protected NearCheckBox checkBox;
    protected boolean shiftForStatusBar;
    protected LinearLayout contentLayout;
    protected Context context;

    protected DialogInterface dialogInterface;

    public XGameDialog(Context context) {
        super(context, SdkResourceIds.StyleRes.dialogTheme);
        this.context = context;
        initViews();
    }

    protected void initViews() {
        // Calling super.setContentView directly bypasses any override of setContentView in
        // subclasses.
        super.setContentView(SdkResourceIds.LayoutRes.dialogLayout);

        // The wrapper is created before any button is bound, because click listeners pass it to
        // callers.
        dialogInterface = new DialogInterfaceWrapper();
        Window win = getWindow();
        // Below Lollipop the window gets a transparent colour drawable; from Lollipop on, the
        // background is removed entirely.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            win.setBackgroundDrawable(new ColorDrawable(0));
        } else {
            win.setBackgroundDrawable(null);
        }
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (manager != null) {
            manager.getDefaultDisplay().getMetrics(dm);
            // The width is the shorter screen side, so the dialog keeps portrait width in
            // landscape: a 1080 x 2340 screen gives 1080 px.
            win.setLayout(
                    Math.min(dm.widthPixels, dm.heightPixels),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            win.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        win.getAttributes().gravity = Gravity.CENTER;
        // Applies only if shiftForStatusBar is already true when initViews runs; a 72 px status
        // bar moves the dialog up by 36 px.
        if (shiftForStatusBar) {
            win.getAttributes().y -= getStatusBarHeight(context) / 2;
        }
        titleView = findViewById(SdkResourceIds.ViewIdRes.title);
        titleView.getPaint().setFakeBoldText(true);
        contentLayout = findViewById(SdkResourceIds.ViewIdRes.contentLayout);
        messageView = findViewById(SdkResourceIds.ViewIdRes.message);
        positiveButton = findViewById(SdkResourceIds.ViewIdRes.positiveButton);
        negativeButton = findViewById(SdkResourceIds.ViewIdRes.negativeButton);
        checkBox = findViewById(SdkResourceIds.ViewIdRes.checkBox);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Ignored if the layout has no title view.
        if (titleView == null) {
            return;
        }
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getString(titleId));
    }

    public void setMessage(CharSequence message) {
        if (messageView == null) {
            return;
        }
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }

    public void setCheckBox(boolean isChecked, CharSequence message) {
        // Unlike the title and message setters, this one has no null check, so the layout must
        // contain the checkbox view.
        checkBox.setVisibility(View.VISIBLE);
        checkBox.setChecked(isChecked);
        checkBox.setText(message);
    }

    public void setCheckBox(boolean isChecked, int messageId) {
        setCheckBox(isChecked, getContext().getString(messageId));
    }

    public boolean isCheckBoxChecked() {
        // A hidden checkbox counts as unchecked, even if its checked state is true.
        return checkBox.getVisibility() == View.VISIBLE && checkBox.isChecked();
    }

    public void setButton(int whichButton, CharSequence text, OnClickListener listener) {
        setButton(whichButton, text, listener, true);
    }

    protected void bindButton(Button button, int whichButton, CharSequence text, OnClickListener listener, boolean isDismiss) {
        if (button != null) {
            button.setVisibility(View.VISIBLE);
            button.setText(text);
            bindClickListener(button, whichButton, listener, isDismiss);
        }
    }

    protected void bindClickListener(Button button, int whichButton, OnClickListener listener, boolean isDismiss) {
        button.setOnClickListener(new ButtonClickListener(listener, whichButton, isDismiss));
    }

    public void setButton(int whichButton, CharSequence text, OnClickListener listener, boolean isDismiss) {
        // Only the positive and negative buttons exist; any other value, such as BUTTON_NEUTRAL,
        // is ignored.
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE: {
                bindButton(positiveButton, whichButton, text, listener, isDismiss);
                break;
            }
            case DialogInterface.BUTTON_NEGATIVE: {
                bindButton(negativeButton, whichButton, text, listener, isDismiss);
                break;
            }
            default: {
                break;
            }
        }
    }

    public class DialogInterfaceWrapper implements DialogInterface {

        @Override
        public void cancel() {
            XGameDialog.this.cancel();
        }

        @Override
        public void dismiss() {
            XGameDialog.this.dismiss();
        }
    }

    private class ButtonClickListener implements View.OnClickListener {
        private OnClickListener listener;
        private int whichButton;
        private final boolean dismissOnClick;

        ButtonClickListener(OnClickListener listener, int whichButton, boolean dismissOnClick) {
            this.listener = listener;
            this.whichButton = whichButton;
            this.dismissOnClick = dismissOnClick;
        }

        @Override
        public void onClick(View v) {
            // The listener runs first, with the wrapper as its dialog argument; then the dialog is
            // dismissed if the button was bound with isDismiss true.
            if (listener != null) {
                listener.onClick(dialogInterface, whichButton);
            }
            if (dismissOnClick) {
                dismiss();
            }
        }
    }

    @Override
    public void show() {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // Showing on a finishing or destroyed activity cannot add the window, so this returns
            // without showing.
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        try {
            disableForceDark(this);
            super.show();
        } catch (RuntimeException e) {
            // Adding the window can still throw, for example when the activity's window token is
            // no longer valid; the error is logged and the dialog stays hidden.
            QGLog.logError("XGamePermissionDialog", "Adding window failed");
        }
    }

    public static void disableForceDark(Dialog dialog) {
        // setForceDarkAllowed exists only from Android 10 (API 29).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }

        final View view = dialog.getWindow() == null ? null : dialog.getWindow().getDecorView();
        if (view == null) {
            return;
        }

        // Force dark is turned off only when the app's default night mode is explicitly off, which
        // keeps the dialog light.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_NO) {
            view.setForceDarkAllowed(false);
        }
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is not found, so the height falls back to 0.
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
