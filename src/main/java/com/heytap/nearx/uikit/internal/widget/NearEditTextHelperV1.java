/*
 * Applies hint and cursor styling to a NearEditText. initFromAttributes stores the edit text that
 * applyCursorDrawable later writes to, so it has to run first. getDefaultColor stands alone and
 * reads a color from the context it is given.
 */
package com.heytap.nearx.uikit.internal.widget;

import app.instant.ResourceIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.heytap.nearx.uikit.widget.edittext.NearEditText;

import java.lang.reflect.Field;

public class NearEditTextHelperV1 implements EditTextHelper {

    private EditText editText;
    private Context context;

    @Override
    public void initFromAttributes(NearEditText editText, AttributeSet attrs, int defStyleAttr) {
        this.editText = editText;
        this.context = editText.getContext();
        TypedArray array =
                context.obtainStyledAttributes(attrs,
                        ResourceIds.styleable.editTextStyle, defStyleAttr, 0);
        // Acts only when a hint color is set, the top hint is on and animation is off. It then
        // applies the color, moves the hint helper's text into the plain hint and clears the top
        // hint. With the defaults, false and true, nothing changes.
        if (array.hasValue(ResourceIds.styleable.hintColor)) {
            boolean topHintEnabled = array.getBoolean(
                    ResourceIds.styleable.topHintEnabled,
                    false);
            boolean hintAnimated = array.getBoolean(
                    ResourceIds.styleable.hintAnimated,
                    true);
            if (topHintEnabled && !hintAnimated) {
                editText.setHintTextColor(array.getColorStateList(ResourceIds.styleable.hintColor));
                editText.setHint(editText.getUiAndHintUtil().getHint());
                editText.setTopHint("");
            }

        }
        // Recycled on every path, because the TypedArray is pooled and must not be read
        // afterwards.
        array.recycle();

    }

    @Override
    public void setFocusAnimated(boolean hintAnimated) {

    }

    @Override
    public void setHintEnabled(boolean topHintEnabled) {

    }

    @Override
    public int getDefaultColor(Context context) {
        return context.getResources().getColor(ResourceIds.color.uikit_edit_hint_color);
    }

    @Override
    public void applyCursorDrawable() {
        // Above API 28 the public setter takes the resource id.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            editText.setTextCursorDrawable(ResourceIds.drawable.uikit_control_text_cursor_material);
        } else {
            // Older platforms have no public setter for the cursor drawable
            try {
                // Writes the private resource field by reflection. Any failure is swallowed, and
                // the default cursor stays.
                Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
                f.setAccessible(true);
                f.setInt(editText, ResourceIds.drawable.uikit_control_text_cursor_material);
            } catch (Exception ignored) {

            }
        }
    }
}
