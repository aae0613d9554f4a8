/*
 * Gives each popup in this package a shared look: a background from the theme or a fallback
 * drawable, no clipping to the screen, zero elevation, no enter or exit transitions, and a fixed
 * animation style. Every constructor funnels into the four-argument one, which applies these
 * defaults right after the platform PopupWindow is built. Setting content adds a rounded outline
 * and clips the content to it. The focus helper switches focus and outside touches together and
 * refreshes a window that may already be showing.
 */
package com.heytap.nearx.uikit.widget.poplist;

import app.instant.ResourceIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.PopupWindow;

public class BasePopupWindow extends PopupWindow {

    public BasePopupWindow(Context context) {
        this(context, null);
    }

    public BasePopupWindow(Context context, AttributeSet attrs) {
        this(context, attrs, ResourceIds.Attr.popupWindowStyle);
    }

    public BasePopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public BasePopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        applyDefaults(context);
    }

    private void applyDefaults(Context context) {
        // The theme attribute wins; when it resolves to no drawable, the packaged popup background
        // resource is used instead, so the window always gets a background.
        TypedArray ta = context.getTheme().obtainStyledAttributes(new int[]{ ResourceIds.Attr.popupBackground });
        Drawable drawable = ta.getDrawable(0);
        if (drawable == null) {
            drawable = context.getResources().getDrawable(ResourceIds.Drawables.popupBackground);
        }

        setBackgroundDrawable(drawable);
        ta.recycle();

        // Lets the window be placed partly beyond the screen edges instead of being pushed back
        // inside.
        setClippingEnabled(false);
        setElevation(0.0f);

        // Disable enter and exit transitions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // These setters exist only from API 23, hence the version guard.
            setExitTransition(null);
            setEnterTransition(null);
        }

        setAnimationStyle(ResourceIds.Style.popupAnimation);
    }


    @Override
    public void setContentView(final View contentView) {
        super.setContentView(contentView);

        if (contentView != null) {
            contentView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // The corner radius is read from resources on each outline request, and the
                    // rectangle follows the view's current size, so a resized view keeps its
                    // rounded shape.
                    outline.setRoundRect(0,
                            0,
                            view.getWidth(),
                            view.getHeight(),
                            contentView.getContext().getResources().getDimensionPixelOffset(ResourceIds.Dimens.popListCornerRadius));
                }
            });

            contentView.setClipToOutline(true);
        }
    }

    /**
     * Set focus able mode and update the window.
     *
     * @param focusable 'true' when need focus, 'false' otherwise.
     */
    public void setFocusableMode(boolean focusable) {
        if (focusable) {
            setTouchable(true);
            setFocusable(true);
            setOutsideTouchable(true);
        } else {
            // Touchability is left as it was when turning focus off.
            setFocusable(false);
            setOutsideTouchable(false);
        }
        update();
    }
}
