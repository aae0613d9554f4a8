/*
 * Builds a fixed-layout dialog with a title, subtitle, message and two buttons, all created and
 * wired in the constructor so any setter can run right after construction. Button clicks and a
 * successful show go to a single DialogActionListener, which is set separately and may be absent.
 * Back presses and outside touches do not close the dialog, and button clicks do not dismiss it
 * either, so closing is left to the listener or the caller.
 */
package com.nearme.play.sdk.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nearme.play.sdk.SdkResourceIds;

public class CustomDialog extends Dialog implements View.OnClickListener {

    /**
     * Each callback receives the dialog that fired, which the handler can use to dismiss it.
     */
    public interface DialogActionListener {
        void onShow(CustomDialog dialog);

        void onLeftClick(CustomDialog dialog);

        void onRightClick(CustomDialog dialog);
    }

    private DialogActionListener listener;

    private TextView titleView;
    private TextView subtitleView;
    private TextView messageView;
    private TextView leftButton;
    private TextView rightButton;
    private View divider;

    public CustomDialog(Context context) {
        this(context, SdkResourceIds.StyleRes.custom_dialog_theme);
    }

    private CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
        initViews();
    }

    /**
     * Runs from the constructor, so every view exists before any setter is called. The dialog
     * registers itself as the click handler for both buttons and tells them apart in onClick.
     */
    private void initViews() {
        View rootView = LayoutInflater.from(getContext()).inflate(SdkResourceIds.LayoutRes.custom_dialog, null, false);
        setContentView(rootView);
        titleView = findViewById(SdkResourceIds.ViewIdRes.dialog_title);
        subtitleView = findViewById(SdkResourceIds.ViewIdRes.dialog_subtitle);
        messageView = findViewById(SdkResourceIds.ViewIdRes.dialog_message);
        leftButton = findViewById(SdkResourceIds.ViewIdRes.dialog_left_button);
        rightButton = findViewById(SdkResourceIds.ViewIdRes.dialog_right_button);
        divider = findViewById(SdkResourceIds.ViewIdRes.dialog_button_divider);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        super.setCancelable(false);
        super.setCanceledOnTouchOutside(false);
    }

    public void setListener(DialogActionListener listener) {
        this.listener = listener;
    }

    /**
     * Writes into the layout's own title view rather than the window title that Dialog.setTitle
     * would change.
     */
    @Override
    public void setTitle(int textResId) {
        titleView.setText(textResId);
    }

    public void setSubtitle(int resId) {
        subtitleView.setText(resId);
    }

    public void setMessage(int resId) {
        messageView.setText(resId);
    }

    public void setMessageText(String message) {
        messageView.setText(message);
    }

    public void setLeftButtonText(int textResId) {
        leftButton.setText(textResId);
    }

    public void setRightButtonText(int textResId) {
        rightButton.setText(textResId);
    }

    /**
     * Hidden buttons use GONE so they give up their space. The divider shows only when both
     * buttons do; for example, (true, false) leaves the left button alone with no divider.
     */
    public void updateButtonVisibility(boolean showLeft, boolean showRight) {
        if (leftButton != null) {
            leftButton.setVisibility(showLeft ? View.VISIBLE : View.GONE);
        }
        if (rightButton != null) {
            rightButton.setVisibility(showRight ? View.VISIBLE : View.GONE);
        }

        if (divider != null) {
            if (showLeft && showRight) {
                // 全显示的时候显示分隔线
                divider.setVisibility(View.VISIBLE);
            } else {
                divider.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == leftButton) {
            if (listener != null) {
                listener.onLeftClick(this);
            }
        } else if (view == rightButton) {
            if (listener != null) {
                listener.onRightClick(this);
            }
        }
    }

    /**
     * onShow fires only after super.show returns. If showing throws, the exception is printed and
     * swallowed, so neither the caller nor the listener learns of it.
     */
    @Override
    public void show() {
        try {
            super.show();
            if (listener != null) {
                listener.onShow(this);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
