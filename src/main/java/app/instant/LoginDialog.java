/*
 * Shows a full-screen login prompt with three buttons that back press and outside touches cannot
 * close. The constructor inflates the layout and routes every button to this dialog's own click
 * handler. Each click goes first to an optional ButtonListener, then sends a tracking event tagged
 * with the current game id. show() sends a separate display event and switches the window to
 * immersive mode. Callers may set the listener, secondary visibility and action text before or
 * after show().
 */
package app.instant;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.nearme.play.sdk.PlaySdk;
import com.nearme.play.sdk.SdkResourceIds;

public class LoginDialog extends Dialog implements View.OnClickListener {
    private TextView titleView;
    private TextView subtitleView;
    private TextView confirmButton;
    private TextView secondaryButton;
    private TextView actionButton;
    /**
     * Optional; when null, clicks still send their tracking events but reach no caller code.
     */
    private ButtonListener listener;

    public LoginDialog(Context context) {
        // Every public instance uses the SDK login theme, because the themed constructor is
        // private.
        this(context, SdkResourceIds.StyleRes.login_dialog_theme);
    }

    private LoginDialog(Context context, int theme) {
        super(context, theme);
        initViews();
    }

    private void initViews() {
        View v = LayoutInflater.from(getContext())
                .inflate(SdkResourceIds.LayoutRes.login_dialog, null, false);
        setContentView(v);

        // Views are looked up after setContentView because findViewById searches the dialog's
        // content; an id missing from the layout yields null, and the listener calls below would
        // then throw.
        titleView = (TextView) findViewById(SdkResourceIds.ViewIdRes.title);
        subtitleView = (TextView)findViewById(SdkResourceIds.ViewIdRes.subtitle);
        confirmButton = (TextView) findViewById(SdkResourceIds.ViewIdRes.confirm_button);
        secondaryButton = (TextView) findViewById(SdkResourceIds.ViewIdRes.secondary_button);
        actionButton = (TextView) findViewById(SdkResourceIds.ViewIdRes.action_button);

        confirmButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        secondaryButton.setOnClickListener(this);

        // With both switched off, the dialog closes only when code calls dismiss().
        super.setCancelable(false);
        super.setCanceledOnTouchOutside(false);
    }

    public void setButtonListener(ButtonListener listener) {
        this.listener = listener;
    }

    public void setSecondaryVisible(boolean visible) {
        // Does nothing if the view is absent; GONE rather than INVISIBLE lets the other buttons
        // take its space.
        if (secondaryButton == null) return;
        secondaryButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setActionText(String text) {
        if (actionButton == null) return;
        actionButton.setText(text);
    }

    @Override
    public void onClick(View v) {
        // Stays "0" when no game info is set, so every event carries a relative_pid.
        String pid = "0";
        // Views are matched by identity against the fields set in initViews. The listener runs
        // before the tracking event, so an exception from it skips the event. Only the action
        // value differs: "4" for confirm, "6" for secondary and "5" for the action button.
        if (v == confirmButton) {
            if (listener != null) {
                listener.onConfirm(this);
            }
            if (PlaySdk.getGameInfo() != null) {
                pid = PlaySdk.getGameInfo().getGameId();
            }
            EventTracker.getInstance().createEvent(getContext(), "5000", "862")
                    .put("type", "4")
                    .put("relative_pid", pid)
                    .put("action", "4")
                    .send();
        } else if (v == secondaryButton) {
            if (listener != null) {
                listener.onSecondary(this);
            }
            if (PlaySdk.getGameInfo() != null) {
                pid = PlaySdk.getGameInfo().getGameId();
            }
            EventTracker.getInstance().createEvent(getContext(), "5000", "862")
                    .put("type", "4")
                    .put("relative_pid", pid)
                    .put("action", "6")
                    .send();
        } else if (v == actionButton) {
            if (listener != null) {
                listener.onAction(this);
            }
            if (PlaySdk.getGameInfo() != null) {
                pid = PlaySdk.getGameInfo().getGameId();
            }
            EventTracker.getInstance().createEvent(getContext(), "5000", "862")
                    .put("type", "4")
                    .put("relative_pid", pid)
                    .put("action", "5")
                    .send();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        try {
            Window w = getWindow();
            if (w != null) {
                // The window is made non-focusable before super.show() and focusable again only
                // after the immersive flags are set, so it does not take focus while the system
                // bars are still visible.
                w.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
            super.show();
            String pid = "0";
            if (PlaySdk.getGameInfo() != null) {
                pid = PlaySdk.getGameInfo().getGameId();
            }
            // Uses the same first id as the click events but a different second id, and has no
            // action key.
            EventTracker.getInstance().createEvent(getContext(), "5000", "863")
                    .put("type", "4")
                    .put("relative_pid", pid)
                    .send();
            if (w != null) {
                View decorView = w.getDecorView();
                if (decorView != null) {
                    // 沉浸式全屏
                    int visibility = 0;
                    // Hides the status and navigation bars and lays out as if they were gone; the
                    // sticky immersive flag lets a swipe reveal them briefly without clearing
                    // these flags.
                    visibility |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                    visibility |= View.SYSTEM_UI_FLAG_FULLSCREEN;
                    visibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                    visibility |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                    visibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                    visibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    decorView.setSystemUiVisibility(visibility);
                }
                w.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        } catch (Exception ex) {
            // Any failure, including one from the tracking call, is only printed, and the dialog
            // may already be on screen by then.
            ex.printStackTrace();
        }
    }

    /**
     * Each callback receives the dialog so the handler can dismiss it, since a click never
     * dismisses it automatically.
     */
    public static interface ButtonListener {

        void onConfirm(LoginDialog dialog);

        void onSecondary(LoginDialog dialog);

        void onAction(LoginDialog dialog);
    }

}
