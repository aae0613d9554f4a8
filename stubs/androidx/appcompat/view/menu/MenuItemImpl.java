/*
 * Unlike AppCompat, it keeps no show-as-action flags, menu info or action-expand listener: their
 * setters drop the value and the getters give null or false.
 */
package androidx.appcompat.view.menu;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

/**
 * Stand-in for AppCompat's MenuItemImpl: an item of a MenuBuilder with its title, icon, intent,
 * shortcuts and checked, visible and enabled states. In an exclusive group checking one item
 * unchecks the others. It has no submenu or action view.
 */
public final class MenuItemImpl implements MenuItem {
    private final MenuBuilder menu;
    private final int group;
    private final int id;
    private final int order;
    private CharSequence title;
    private CharSequence titleCondensed;
    private Drawable icon;
    private Intent intent;
    private char numericShortcut;
    private char alphabeticShortcut;
    private boolean checkable;
    private boolean checked;
    private boolean exclusiveCheckable;
    private boolean visible = true;
    private boolean enabled = true;
    OnMenuItemClickListener clickListener;

    MenuItemImpl(MenuBuilder menu, int group, int id, int order, CharSequence title) {
        this.menu = menu;
        this.group = group;
        this.id = id;
        this.order = order;
        this.title = title;
    }

    public void setExclusiveCheckable(boolean exclusive) {
        exclusiveCheckable = exclusive;
    }

    boolean isExclusiveCheckable() {
        return exclusiveCheckable;
    }

    void setCheckedInt(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            menu.onItemsChanged();
        }
    }

    @Override
    public int getItemId() {
        return id;
    }

    @Override
    public int getGroupId() {
        return group;
    }

    @Override
    public int getOrder() {
        return order;
    }

    @Override
    public MenuItem setTitle(CharSequence title) {
        this.title = title;
        menu.onItemsChanged();
        return this;
    }

    @Override
    public MenuItem setTitle(int title) {
        return setTitle(menu.getContext().getString(title));
    }

    @Override
    public CharSequence getTitle() {
        return title;
    }

    @Override
    public MenuItem setTitleCondensed(CharSequence title) {
        titleCondensed = title;
        return this;
    }

    @Override
    public CharSequence getTitleCondensed() {
        return titleCondensed != null ? titleCondensed : title;
    }

    @Override
    public MenuItem setIcon(Drawable icon) {
        this.icon = icon;
        menu.onItemsChanged();
        return this;
    }

    @Override
    public MenuItem setIcon(int iconRes) {
        return setIcon(iconRes == 0 ? null : menu.getContext().getDrawable(iconRes));
    }

    @Override
    public Drawable getIcon() {
        return icon;
    }

    @Override
    public MenuItem setIntent(Intent intent) {
        this.intent = intent;
        return this;
    }

    @Override
    public Intent getIntent() {
        return intent;
    }

    @Override
    public MenuItem setShortcut(char numericChar, char alphaChar) {
        numericShortcut = numericChar;
        alphabeticShortcut = Character.toLowerCase(alphaChar);
        return this;
    }

    @Override
    public MenuItem setNumericShortcut(char numericChar) {
        numericShortcut = numericChar;
        return this;
    }

    @Override
    public char getNumericShortcut() {
        return numericShortcut;
    }

    @Override
    public MenuItem setAlphabeticShortcut(char alphaChar) {
        alphabeticShortcut = Character.toLowerCase(alphaChar);
        return this;
    }

    @Override
    public char getAlphabeticShortcut() {
        return alphabeticShortcut;
    }

    @Override
    public MenuItem setCheckable(boolean checkable) {
        this.checkable = checkable;
        menu.onItemsChanged();
        return this;
    }

    @Override
    public boolean isCheckable() {
        return checkable;
    }

    /**
     * For an exclusive item only true goes to setExclusiveItemChecked and false unchecks it;
     * AppCompat passes both to setExclusiveItemChecked, so there an exclusive item cannot be
     * unchecked this way.
     */
    @Override
    public MenuItem setChecked(boolean checked) {
        if (checked && exclusiveCheckable) {
            menu.setExclusiveItemChecked(this);
        } else {
            setCheckedInt(checked);
        }
        return this;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public MenuItem setVisible(boolean visible) {
        this.visible = visible;
        menu.onItemsChanged();
        return this;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public MenuItem setEnabled(boolean enabled) {
        this.enabled = enabled;
        menu.onItemsChanged();
        return this;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean hasSubMenu() {
        return false;
    }

    @Override
    public SubMenu getSubMenu() {
        return null;
    }

    @Override
    public MenuItem setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        clickListener = listener;
        return this;
    }

    @Override
    public ContextMenu.ContextMenuInfo getMenuInfo() {
        return null;
    }

    /** Items are not shown in an action bar here. */
    @Override
    public void setShowAsAction(int actionEnum) {
    }

    @Override
    public MenuItem setShowAsActionFlags(int actionEnum) {
        return this;
    }

    /** Items have no action views here. */
    @Override
    public MenuItem setActionView(View view) {
        return this;
    }

    @Override
    public MenuItem setActionView(int resId) {
        return this;
    }

    @Override
    public View getActionView() {
        return null;
    }

    /**
     * Ignores the provider and returns this, unlike AppCompat's MenuItemImpl, which throws
     * UnsupportedOperationException here and in getActionProvider.
     */
    @Override
    public MenuItem setActionProvider(ActionProvider actionProvider) {
        return this;
    }

    @Override
    public ActionProvider getActionProvider() {
        return null;
    }

    @Override
    public boolean expandActionView() {
        return false;
    }

    @Override
    public boolean collapseActionView() {
        return false;
    }

    @Override
    public boolean isActionViewExpanded() {
        return false;
    }

    @Override
    public MenuItem setOnActionExpandListener(OnActionExpandListener listener) {
        return this;
    }
}
