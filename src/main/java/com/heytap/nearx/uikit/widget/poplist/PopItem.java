package com.heytap.nearx.uikit.widget.poplist;

import android.graphics.drawable.Drawable;

/**
 * <p>This class is used for describing item of dropDown.</p>
 *
 */

public class PopItem {

    private int iconResId;
    private Drawable icon;
    private String title;
    private boolean enabled;
    private boolean showCheckBox;
    private boolean checked;
    /**
     * -1 means no point number; the constructors always overwrite this default.
     */
    private int pointNumber = -1;

    /**
     * @param icon        icon
     * @param title       title
     * @param showCheckBox  showCheckBox
     * @param checked     checked
     * @param pointNumber pointNumber
     * @param enabled     enabled
     */
    public PopItem(Drawable icon, String title, boolean showCheckBox, boolean checked, int pointNumber, boolean enabled) {
        // pointNumber -1 leaves the red dot in mode 0. 0 and other values select the other modes
        // in PopListAdapter, and -1 together with no check box also gives the title an end margin.
        this.icon = icon;
        this.title = title;
        this.showCheckBox = showCheckBox;
        this.checked = checked;
        this.enabled = enabled;
        this.pointNumber = pointNumber;
    }

    /**
     * Text item
     *
     * @param title  title of the item
     * @param enable enable flag
     */
    public PopItem(String title, boolean enable) {
        // Shorthand for no icon, no check box, unchecked, and point -1.
        this(null, title, enable);
    }

    /**
     * Icon item with title
     *
     * @param icon icon of the item
     * @param title  title of the item
     * @param enable enable flag
     */
    public PopItem(Drawable icon, String title, boolean enable) {
        this(icon, title, enable, -1);
    }

    /**
     * Icon item with title and point
     *
     * @param icon icon of the item
     * @param title  title of the item
     * @param enable enable flag
     * @param point  point number, -1 for none
     */
    public PopItem(Drawable icon, String title, boolean enable, int point) {
        this(icon, title, false, false, point, enable);
    }

    /**
     * Get icon resource id of the item
     *
     * @return icon resource id
     */
    public int getIconResId() {
        return iconResId;
    }

    /**
     * Get icon drawable of the item
     *
     * @return icon drawable
     */
    public Drawable getIcon() {
        return icon;
    }

    /**
     * GetTitle of the item
     *
     * @return title of the item
     */
    public String getTitle() {
        return title;
    }

    /**
     * Get enable flag of the item
     *
     * @return true for enable, otherwise false
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Gets show checkbox.
     *
     * @return the show checkbox
     */
    public boolean isShowCheckBox() {
        return showCheckBox;
    }


    /**
     * Sets show checkbox.
     *
     * @param showCheckBox the show checkbox
     */
    public void setShowCheckBox(boolean showCheckBox) {
        // Changes show only when the adapter next binds the row.
        this.showCheckBox = showCheckBox;
    }


    /**
     * Gets checked.
     *
     * @return the checked
     */
    public boolean isChecked() {
        return checked;
    }


    /**
     * Sets checked.
     *
     * @param checked the checked
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }


    /**
     * Gets point number.
     *
     * @return the point number
     */
    public int getPointNumber() {
        return pointNumber;
    }
}
