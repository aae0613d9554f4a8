/*
 * Static helpers that fill and style views in a bound preference item by id. The icon-and-text
 * binders show or hide the icon, title and summary depending on whether each value is present.
 * They also make the divider follow the platform icon view's visibility. Other helpers set text
 * colours or dark-mode permission on the platform title and summary views, and enableSummaryLinks
 * makes summary links clickable with a custom pressed state. Each helper skips any view the item
 * layout lacks.
 */
package com.heytap.nearx.uikit.widget.preference;

import app.instant.ResourceIds;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

/**
 * For binding the preference item views.
 */
public class PreferenceViewBinder {

    /**
     * Bind the item view with icon and texts
     *
     */
    public static void bindIconAndTexts(PreferenceViewHolder holder, Drawable icon, CharSequence title, CharSequence summary) {
        // A null icon hides the layout_icon view rather than clearing its image.
        ImageView iconView = (ImageView) holder.findViewById(ResourceIds.Id.layout_icon);
        if (iconView != null) {
            if (icon != null) {
                iconView.setImageDrawable(icon);
                iconView.setVisibility(View.VISIBLE);
            } else {
                iconView.setVisibility(View.GONE);
            }
        }

        // The divider follows android.R.id.icon, a separate lookup from layout_icon above, and is
        // hidden when that view is absent.
        View iconView2 = holder.findViewById(android.R.id.icon);
        View dividerView = holder.findViewById(ResourceIds.Id.divider);
        if (dividerView != null) {
            if (iconView2 != null) {
                dividerView.setVisibility(iconView2.getVisibility());
            } else {
                dividerView.setVisibility(View.GONE);
            }
        }

        // Titles go to title2, not to the platform title view; null or empty text hides it.
        TextView titleView = (TextView) holder.findViewById(ResourceIds.Id.title2);
        if (titleView != null) {
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
            }
        }

        // A null or empty summary hides the view and leaves its old text in place.
        TextView summaryView = (TextView) holder.findViewById(ResourceIds.Id.summary);
        if (summaryView != null) {
            if (!TextUtils.isEmpty(summary)) {
                summaryView.setText(summary);
                summaryView.setVisibility(View.VISIBLE);
            } else {
                summaryView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * bind the item view with icon and texts
     *
     */
    public static void bindIconAndTextsWithColor(PreferenceViewHolder holder, Drawable icon, CharSequence title, CharSequence summary, int textColor) {
        // Same as bindIconAndTexts except for the summary colour.
        ImageView iconView = (ImageView) holder.findViewById(ResourceIds.Id.layout_icon);
        if (iconView != null) {
            if (icon != null) {
                iconView.setImageDrawable(icon);
                iconView.setVisibility(View.VISIBLE);
            } else {
                iconView.setVisibility(View.GONE);
            }
        }

        View iconView2 = holder.findViewById(android.R.id.icon);
        View dividerView = holder.findViewById(ResourceIds.Id.divider);
        if (dividerView != null) {
            if (iconView2 != null) {
                dividerView.setVisibility(iconView2.getVisibility());
            } else {
                dividerView.setVisibility(View.GONE);
            }
        }

        TextView titleView = (TextView) holder.findViewById(ResourceIds.Id.title2);
        if (titleView != null) {
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
            }
        }

        TextView summaryView = (TextView) holder.findViewById(ResourceIds.Id.summary);
        if (summaryView != null) {
            if (!TextUtils.isEmpty(summary)) {
                summaryView.setText(summary);
                // The colour is applied only when a summary is shown; a hidden summary keeps its
                // previous colour.
                summaryView.setTextColor(textColor);
                summaryView.setVisibility(View.VISIBLE);
            } else {
                summaryView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Set force dark allows to the title text view.
     *
     */
    public static void setTitleForceDark(Context context, PreferenceViewHolder viewHolder, boolean allowed) {
        TextView titleView = (TextView) viewHolder.findViewById(android.R.id.title);
        // setForceDarkAllowed exists only from API 29, so older releases skip the call.
        if (titleView != null && titleView instanceof TextView && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            titleView.setForceDarkAllowed(allowed);
        }
    }

    /**
     * Set force dark allows to the summary text view.
     *
     */
    public static void setSummaryForceDark(Context context, PreferenceViewHolder viewHolder, boolean allowed) {
        TextView summaryView = (TextView) viewHolder.findViewById(android.R.id.summary);
        // Same version guard as the title helper.
        if (summaryView != null && summaryView instanceof TextView && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            summaryView.setForceDarkAllowed(allowed);
        }
    }

    /**
     * Set summary text color
     *
     */
    public static void setSummaryTextColor(Context context, PreferenceViewHolder viewHolder,
                                           ColorStateList colorStateList) {
        TextView summaryView = (TextView) viewHolder.findViewById(android.R.id.summary);
        // A null colour list leaves the current colour unchanged.
        if (summaryView != null && colorStateList != null) {
            summaryView.setTextColor(colorStateList);
        }
    }

    /**
     * Set title text color
     *
     */
    public static void setTitleTextColor(Context context, PreferenceViewHolder viewHolder,
                                         ColorStateList colorStateList) {
        TextView titleView = (TextView) viewHolder.findViewById(android.R.id.title);
        if (titleView != null && colorStateList != null) {
            titleView.setTextColor(colorStateList);
        }
    }

    /**
     * 使得Summary中可以显示超链接，并且去掉默认的背景颜色
     *
     */
    public static void enableSummaryLinks(Context context, PreferenceViewHolder holder) {
        final TextView summaryView = (TextView) holder.findViewById(android.R.id.summary);
        if (summaryView != null) {
            // A transparent highlight hides the selection colour shown behind a link while
            // LinkMovementMethod selects it.
            summaryView.setHighlightColor(
                    context.getResources().getColor(android.R.color.transparent));
            // Needed for clickable spans in the summary to respond to taps.
            summaryView.setMovementMethod(LinkMovementMethod.getInstance());
            summaryView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getActionMasked();
                    int selectionStart = summaryView.getSelectionStart();
                    int selectionEnd = summaryView.getSelectionEnd();
                    float touch_x = event.getX();
                    float touch_y = event.getY();
                    int offset = summaryView.getOffsetForPosition(touch_x, touch_y);
                    // A touch counts as on a link only when the selection is non-empty and the
                    // offset lies strictly inside it. With a selection from 4 to 10, offset 7
                    // qualifies, but offset 4 or 10 does not.
                    boolean noTouchText = selectionStart == selectionEnd || offset <= selectionStart || offset >= selectionEnd;
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            // A down outside a link leaves the pressed state alone.
                            if (noTouchText) {
                                return false;
                            }
                            summaryView.setPressed(true);
                            summaryView.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            summaryView.setPressed(false);
                            // The redraw after the press is cleared is delayed by 70 ms.
                            summaryView.postInvalidateDelayed(70);
                            break;
                        default:
                            break;
                    }
                    // Returning false in every case lets the TextView and its movement method
                    // still handle the event.
                    return false;
                }
            });
        }
    }
}
