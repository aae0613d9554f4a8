/*
 * Turns a list of PopItem entries into rows for the popup list, binding each row's red dot, icon,
 * title and optional checkbox from its item. Dimensions, the font scale and colors are read once
 * in the constructor and reused for every row. getView inflates a row only when no recycled view
 * is passed, keeping its child views in a ViewHolder stored as the tag. It then rebinds every
 * part, because a recycled row still carries the state of the item it last showed. The checkbox
 * step runs after the text step, so a checked item's color overrides the default title color.
 */
package com.heytap.nearx.uikit.widget.poplist;

import app.instant.ResourceIds;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.heytap.nearx.uikit.utils.TextSizeUtils;
import com.heytap.nearx.uikit.widget.NearHintRedDot;

import java.util.List;

public class PopListAdapter extends BaseAdapter {

    /**
     * Caches a row's child views so a recycled row skips repeated findViewById lookups.
     */
    static class ViewHolder {
        LinearLayout container;
        ImageView icon;
        TextView text;
        NearHintRedDot redDot;
        CheckBox checkBox;
    }

    private Context context;
    private List<PopItem> items;

    private int verticalPadding;
    private int edgePadding;
    private int itemMinHeight;
    private int checkBoxMinWidth;
    private int iconlessMarginStart;
    private int iconMarginStart;
    private int pointMarginEnd;
    private float textSize;
    private float fontScale;
    private View.AccessibilityDelegate accessibilityDelegate;
    private int checkedTextColor;
    private ColorStateList customTextColor;
    private ColorStateList defaultTextColor;

    public PopListAdapter(Context context, List<PopItem> items){
        this.context = context;
        this.items = items;

        Resources resources = context.getResources();
        verticalPadding = resources.getDimensionPixelSize(ResourceIds.Dimens.popListVerticalPadding);
        edgePadding = resources.getDimensionPixelSize(ResourceIds.Dimens.popListItemPadding);
        itemMinHeight = resources.getDimensionPixelSize(ResourceIds.Dimens.popListItemMinHeight);
        checkBoxMinWidth = resources.getDimensionPixelOffset(ResourceIds.Dimens.popListCheckBoxMinWidth);

        iconlessMarginStart = context.getResources().getDimensionPixelSize(ResourceIds.Dimens.popListIconlessMarginStart);
        iconMarginStart = context.getResources().getDimensionPixelSize(ResourceIds.Dimens.popListIconMarginStart);
        pointMarginEnd = context.getResources().getDimensionPixelSize(ResourceIds.Dimens.popListPointMarginEnd);
        // Kept in pixels and later applied with COMPLEX_UNIT_PX, after scaling by the font scale
        // captured on the next line.
        textSize = context.getResources().getDimensionPixelSize(ResourceIds.Dimens.popListTextSize);
        fontScale = context.getResources().getConfiguration().fontScale;

        // Shared by every checkbox row; it keeps the default node info and only replaces the class
        // name reported to accessibility services.
        accessibilityDelegate = new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName("");
            }
        };

        TypedArray ta = context.obtainStyledAttributes(new int[]{ ResourceIds.Attr.popListPrimaryColor, ResourceIds.Attr.popListCheckedTextColor });
        // Falls back to the packaged checked-text color when the theme leaves the attribute at
        // index 1 undefined.
        checkedTextColor = ta.getColor(1, context.getResources().getColor(ResourceIds.Colors.popListCheckedTextColor));
        if (defaultTextColor == null) {
            defaultTextColor = context.getResources().getColorStateList(ResourceIds.Colors.popListTextColor);
        }
        ta.recycle();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id matches the same item only while the list is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = convertView;

        if (view == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(ResourceIds.Layouts.popListItem, parent,false);
            holder.icon = view.findViewById(ResourceIds.Ids.popListItemIcon);
            holder.text = view.findViewById(ResourceIds.Ids.popListItemTitle);
            holder.container = view.findViewById(ResourceIds.Ids.popListItemContainer);
            holder.redDot = view.findViewById(ResourceIds.Ids.popListItemRedDot);
            holder.checkBox = view.findViewById(ResourceIds.Ids.popListItemCheckBox);
            // Null-checked because the delegate can only be attached when the inflated layout
            // contains a checkbox.
            if (holder.checkBox != null) {
                holder.checkBox.setAccessibilityDelegate(accessibilityDelegate);
            }
            view.setTag(holder);
        }
        else {
            holder = (ViewHolder)view.getTag();
        }

        // Set padding for first/last/middle item
        if (getCount() == 1) {
            // A lone row gets the extra vertical padding on both edges; for example, with
            // itemMinHeight 48 and verticalPadding 8 its minimum height is 64.
            view.setMinimumHeight(itemMinHeight + verticalPadding * 2);
            view.setPadding(0, edgePadding + verticalPadding, 0, edgePadding + verticalPadding);
        } else if (position == 0) {
            // The first of several rows gets the extra padding only at the top (minimum 56 in the
            // same example), the last only at the bottom, and middle rows keep edgePadding alone
            // with minimum 48; all of this is reset on each bind because a recycled view may have
            // sat at another position.
            view.setMinimumHeight(itemMinHeight + verticalPadding);
            view.setPadding(0, edgePadding + verticalPadding, 0, edgePadding);
        } else if (position == getCount() - 1) {
            view.setMinimumHeight(itemMinHeight + verticalPadding);
            view.setPadding(0, edgePadding, 0, edgePadding + verticalPadding);
        } else {
            view.setMinimumHeight(itemMinHeight);
            view.setPadding(0, edgePadding, 0, edgePadding);
        }

        boolean enabled = items.get(position).isEnabled();
        // The enabled state is set on the row and passed to each bind step, so the title and
        // checkbox match it.
        view.setEnabled(enabled);

        bindRedDot(items.get(position), holder.redDot);
        bindIcon(holder.icon, holder.text, items.get(position), enabled);
        bindText(holder.text, items.get(position), enabled);
        bindCheckBox((LinearLayout)view, holder.checkBox, holder.text, items.get(position), enabled);

        return view;
    }

    private void bindIcon(ImageView view, TextView title, PopItem item, boolean enabled) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) title.getLayoutParams();
        // An item counts as iconless only when it has neither a resource id nor a drawable.
        if ((0 == item.getIconResId()) && (null == item.getIcon())) {
            view.setVisibility(View.GONE);
            params.setMarginStart(iconlessMarginStart);
            // With nothing after the title (no point number and no checkbox), the end margin
            // mirrors the start margin; otherwise the trailing view supplies the spacing and the
            // margin is zero.
            if (-1 == item.getPointNumber() && !item.isShowCheckBox()) {
                params.setMarginEnd(iconlessMarginStart);
            } else {
                params.setMarginEnd(0);
            }
        }
        else {
            view.setVisibility(View.VISIBLE);
            params.setMarginStart(iconMarginStart);
            if (-1 == item.getPointNumber() && !item.isShowCheckBox()) {
                params.setMarginEnd(pointMarginEnd);
            } else {
                params.setMarginEnd(0);
            }
            // A drawable set on the item takes precedence over its resource id.
            view.setImageDrawable(item.getIcon() == null ? context.getResources().getDrawable(item.getIconResId()) : item.getIcon());
        }
        title.setLayoutParams(params);
    }

    private void bindText(TextView view, PopItem item, boolean enabled) {
        view.setEnabled(enabled);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Reapplying the text appearance on every bind resets styling before color and size
            // are set; the overload without a context exists only from API 23.
            view.setTextAppearance(ResourceIds.Style.popListItemTextAppearance);
        } else {
            view.setTextAppearance(view.getContext(), ResourceIds.Style.popListItemTextAppearance);
        }
        view.setText(item.getTitle());
        view.setTextColor(defaultTextColor);
        // A custom color, when present, replaces the default just applied.
        if (customTextColor != null) {
            view.setTextColor(customTextColor);
        }
        // The size is in pixels, scaled by TextSizeUtils from the stored size and font scale.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeUtils.getScaledTextSize(textSize, fontScale, 5));
    }

    private void bindCheckBox(LinearLayout container, CheckBox checkBox, TextView title, PopItem item, boolean enabled) {
        if (item.isShowCheckBox()) {
            // The minimum width is touched only when it differs, and it is reset to zero only when
            // it equals the width this adapter sets, so any other minimum width is left alone.
            if (container.getMinimumWidth() != checkBoxMinWidth) {
                container.setMinimumWidth(checkBoxMinWidth);
            }
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(item.isChecked());
            checkBox.setEnabled(enabled);
            // Only a checked item recolors the title; an unchecked row keeps the color from
            // bindText.
            if (item.isChecked()) {
                title.setTextColor(checkedTextColor);
            }
        }
        else {
            if (container.getMinimumWidth() == checkBoxMinWidth) {
                container.setMinimumWidth(0);
            }
            checkBox.setVisibility(View.GONE);
        }
    }

    private void bindRedDot(PopItem item, NearHintRedDot redDot) {
        // Point number -1 selects mode 0 and leaves the dot's visibility as it is; 0 selects mode
        // 1, and any other value selects mode 2, and both of those make the dot visible.
        redDot.setPointNumber(item.getPointNumber());
        switch (item.getPointNumber()) {
            case -1:
                redDot.setPointMode(0);
                break;
            case 0:
                redDot.setPointMode(1);
                redDot.setVisibility(View.VISIBLE);
                break;
            default:
                redDot.setPointMode(2);
                redDot.setVisibility(View.VISIBLE);
                break;
        }
    }
}
