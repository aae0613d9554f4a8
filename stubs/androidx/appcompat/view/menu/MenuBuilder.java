package androidx.appcompat.view.menu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.SubMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AppCompat's MenuBuilder: a Menu that keeps its items in order of their order
 * value, tells its callback when an item is selected, and can hold back "items changed"
 * notices while a batch of changes is made. Submenus and presenter states are not kept.
 */
public class MenuBuilder implements android.view.Menu {
    private final Context context;
    private final List<MenuItemImpl> items = new ArrayList<>();
    private Callback callback;
    private boolean preventDispatchingItemsChanged;
    private boolean itemsChangedWhileDispatchPrevented;

    public MenuBuilder(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Adds an item at the place its order value gives it. */
    protected MenuItem addInternal(int group, int id, int categoryOrder, CharSequence title) {
        MenuItemImpl item = new MenuItemImpl(this, group, id, categoryOrder, title);
        int index = items.size();
        while (index > 0 && items.get(index - 1).getOrder() > categoryOrder) {
            index--;
        }
        items.add(index, item);
        onItemsChanged();
        return item;
    }

    @Override
    public MenuItem add(CharSequence title) {
        return addInternal(0, 0, 0, title);
    }

    @Override
    public MenuItem add(int titleRes) {
        return addInternal(0, 0, 0, context.getString(titleRes));
    }

    @Override
    public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
        return addInternal(groupId, itemId, order, title);
    }

    @Override
    public MenuItem add(int groupId, int itemId, int order, int titleRes) {
        return addInternal(groupId, itemId, order, context.getString(titleRes));
    }

    @Override
    public SubMenu addSubMenu(CharSequence title) {
        return addSubMenu(0, 0, 0, title);
    }

    @Override
    public SubMenu addSubMenu(int titleRes) {
        return addSubMenu(0, 0, 0, context.getString(titleRes));
    }

    /** This stand-in keeps no submenus. */
    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
        throw new UnsupportedOperationException("MenuBuilder stand-in has no submenus");
    }

    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) {
        return addSubMenu(groupId, itemId, order, context.getString(titleRes));
    }

    @Override
    public int addIntentOptions(int groupId, int itemId, int order, ComponentName caller, Intent[] specifics,
                                Intent intent, int flags, MenuItem[] outSpecificItems) {
        return 0;
    }

    @Override
    public void removeItem(int id) {
        items.removeIf(item -> item.getItemId() == id);
        onItemsChanged();
    }

    @Override
    public void removeGroup(int groupId) {
        items.removeIf(item -> item.getGroupId() == groupId);
        onItemsChanged();
    }

    @Override
    public void clear() {
        items.clear();
        onItemsChanged();
    }

    @Override
    public void setGroupCheckable(int group, boolean checkable, boolean exclusive) {
        for (MenuItemImpl item : items) {
            if (item.getGroupId() == group) {
                item.setExclusiveCheckable(exclusive);
                item.setCheckable(checkable);
            }
        }
    }

    @Override
    public void setGroupVisible(int group, boolean visible) {
        for (MenuItemImpl item : items) {
            if (item.getGroupId() == group) {
                item.setVisible(visible);
            }
        }
    }

    @Override
    public void setGroupEnabled(int group, boolean enabled) {
        for (MenuItemImpl item : items) {
            if (item.getGroupId() == group) {
                item.setEnabled(enabled);
            }
        }
    }

    @Override
    public boolean hasVisibleItems() {
        for (MenuItemImpl item : items) {
            if (item.isVisible()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public MenuItem findItem(int id) {
        for (MenuItemImpl item : items) {
            if (item.getItemId() == id) {
                return item;
            }
        }
        return null;
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public MenuItem getItem(int index) {
        return items.get(index);
    }

    @Override
    public void close() {
    }

    @Override
    public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
        return false;
    }

    @Override
    public boolean isShortcutKey(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean performIdentifierAction(int id, int flags) {
        MenuItem item = findItem(id);
        return item != null && performItemAction(item, null, flags);
    }

    @Override
    public void setQwertyMode(boolean isQwerty) {
    }

    /** Runs the item: its click listener, else the callback, else its intent. True if one of them handled it. */
    public boolean performItemAction(MenuItem item, MenuPresenter preferredPresenter, int flags) {
        if (!(item instanceof MenuItemImpl) || !item.isEnabled()) {
            return false;
        }
        MenuItemImpl impl = (MenuItemImpl) item;
        if (impl.clickListener != null && impl.clickListener.onMenuItemClick(item)) {
            return true;
        }
        if (callback != null && callback.onMenuItemSelected(this, item)) {
            return true;
        }
        if (item.getIntent() != null && context != null) {
            context.startActivity(item.getIntent());
            return true;
        }
        return false;
    }

    /** Holds back items-changed notices until startDispatchingItemsChanged. */
    public void stopDispatchingItemsChanged() {
        if (!preventDispatchingItemsChanged) {
            preventDispatchingItemsChanged = true;
            itemsChangedWhileDispatchPrevented = false;
        }
    }

    /** Sends the notice held back since stopDispatchingItemsChanged, if any. */
    public void startDispatchingItemsChanged() {
        preventDispatchingItemsChanged = false;
        if (itemsChangedWhileDispatchPrevented) {
            itemsChangedWhileDispatchPrevented = false;
            onItemsChanged();
        }
    }

    /** No presenters are kept here, so there is no state to save. */
    public void savePresenterStates(Bundle outState) {
    }

    /** No presenters are kept here, so there is no state to restore. */
    public void restorePresenterStates(Bundle state) {
    }

    void onItemsChanged() {
        if (preventDispatchingItemsChanged) {
            itemsChangedWhileDispatchPrevented = true;
        } else if (callback != null) {
            callback.onMenuModeChange(this);
        }
    }

    /** When a checkable item of an exclusive group is checked, unchecks the others of its group. */
    void setExclusiveItemChecked(MenuItemImpl checked) {
        for (MenuItemImpl item : items) {
            if (item != checked && item.getGroupId() == checked.getGroupId() && item.isExclusiveCheckable() && item.isCheckable()) {
                item.setCheckedInt(false);
            }
        }
        checked.setCheckedInt(true);
    }

    /** Told when an item is selected and when the items change. */
    public interface Callback {
        boolean onMenuItemSelected(MenuBuilder menu, MenuItem item);

        void onMenuModeChange(MenuBuilder menu);
    }
}
