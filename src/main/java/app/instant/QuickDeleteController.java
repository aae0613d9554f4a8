/*
 * Places a delete icon in the end compound-drawable slot of a NearEditText and turns taps on it
 * into clearing the text. Every text change, focus change, change of the flag or the normal icon,
 * and every press runs updateDeleteIcon. That method recomputes whether the icon shows and swaps
 * the end slot, keeping the edit text's own end drawable so it can be put back when the icon
 * hides. The edit text forwards its touch, key and hover events here, and events the controller
 * does not take go to its super handlers.
 */
package app.instant;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.heytap.nearx.uikit.widget.edittext.NearEditText;

/**
 * Shows a delete icon at the end of a focused, non-empty edit text; a tap on it clears the text
 * unless the quick delete listener handles the tap itself.
 */
public class QuickDeleteController {

    private final NearEditText editText;
    private boolean fastDeletable;
    private boolean deleteDrawableVisible;
    private boolean pressed;
    /**
     * The drawable this controller last put in the end slot, or null; updateDeleteIcon compares
     * the slot with it to tell its own icon from one the app set.
     */
    private Drawable shownIcon;
    /**
     * The edit text's own end drawable, put back whenever the delete icon hides.
     */
    private Drawable endDrawable;
    private Drawable deleteIconNormal;
    private Drawable deleteIconPressed;
    private NearEditText.QuickDeleteListener onTextDeletedListener;
    private NearEditText.TextDeletedListener textDeletedListener;

    public QuickDeleteController(NearEditText editText, boolean fastDeletable) {
        this.editText = editText;
        this.fastDeletable = fastDeletable;
        deleteIconNormal = editText.getDeleteNormalDrawable();
        deleteIconPressed = editText.getDeletePressedDrawable();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after each edit, so the icon appears with the first character and hides
                // once the text is empty.
                updateDeleteIcon();
            }
        });
    }

    public boolean isFastDeletable() {
        return fastDeletable;
    }

    public void setFastDeletable(boolean fastDeletable) {
        this.fastDeletable = fastDeletable;
        updateDeleteIcon();
    }

    public Drawable getQuickDeleteDrawable() {
        return deleteIconNormal;
    }

    public void setQuickDeleteDrawable(Drawable drawable) {
        setDeleteIconNormal(drawable);
    }

    public void setDeleteIconNormal(Drawable drawable) {
        deleteIconNormal = drawable;
        updateDeleteIcon();
    }

    public void setDeleteIconPressed(Drawable drawable) {
        // Not refreshed here; the new drawable shows only from the next press onward.
        deleteIconPressed = drawable;
    }

    public void setDeleteDrawableVisible(boolean visible) {
        // Holds only until the next updateDeleteIcon, which recomputes the flag from focus, text
        // length and the fast-delete setting.
        deleteDrawableVisible = visible;
    }

    public void setOnTextDeletedListener(NearEditText.QuickDeleteListener listener) {
        onTextDeletedListener = listener;
    }

    public void setTextDeletedListener(NearEditText.TextDeletedListener listener) {
        textDeletedListener = listener;
    }

    public void onFocusChanged(boolean focused) {
        updateDeleteIcon();
    }

    /**
     * Applies the drawables the edit text was given; the end one is kept only while the delete
     * icon is not shown.
     */
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Each drawable gets its intrinsic size as bounds; isOnDeleteIcon takes the hit width from
        // the icon's bounds, so they must be set before touches arrive.
        setBounds(left);
        setBounds(top);
        setBounds(right);
        setBounds(bottom);
        editText.setCompoundDrawablesRelative(left, top, right, bottom);
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Touches anywhere but on a visible delete icon get the edit text's normal handling.
        if (!deleteDrawableVisible || !isOnDeleteIcon(event)) {
            pressed = false;
            return editText.superOnTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                break;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                // A listener returning true has handled the tap itself and the text stays;
                // otherwise clearing fires afterTextChanged, which hides the icon before
                // textDeletedListener runs.
                if (onTextDeletedListener == null || !onTextDeletedListener.onQuickDelete()) {
                    editText.setText("");
                    if (textDeletedListener != null) {
                        textDeletedListener.onTextDeleted();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                break;
            default:
                break;
        }
        // Every event on the icon is consumed, so the edit text's own touch handling never sees
        // it.
        return true;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return editText.superOnKeyDown(keyCode, event);
    }

    public boolean dispatchHoverEvent(MotionEvent event) {
        return editText.superDispatchHoverEvent(event);
    }

    private boolean isOnDeleteIcon(MotionEvent event) {
        Drawable icon = currentIcon();
        return icon != null && OperateButtonController.isOnEndDrawable(editText, event, icon.getBounds().width());
    }

    private void setPressed(boolean pressed) {
        this.pressed = pressed;
        updateDeleteIcon();
    }

    private Drawable currentIcon() {
        return pressed && deleteIconPressed != null ? deleteIconPressed : deleteIconNormal;
    }

    private void updateDeleteIcon() {
        boolean show = fastDeletable && editText.isFocused() && editText.length() > 0 && deleteIconNormal != null;
        deleteDrawableVisible = show;
        Drawable[] drawables = editText.getCompoundDrawablesRelative();
        // A slot that differs from the icon placed last holds the app's own drawable, so it is
        // saved. For example, the slot holds A and shownIcon is null, so endDrawable becomes A.
        // Once the icon shows, the slot equals shownIcon and A stays saved until show turns false
        // and it is restored.
        if (drawables[2] != shownIcon) {
            endDrawable = drawables[2];
        }
        shownIcon = show ? currentIcon() : null;
        setCompoundDrawables(drawables[0], drawables[1], show ? shownIcon : endDrawable, drawables[3]);
    }

    private static void setBounds(Drawable drawable) {
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
    }
}
