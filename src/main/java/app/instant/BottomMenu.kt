/*
 * A flat menu for a bottom navigation bar: it refuses submenus, makes each added item exclusively
 * checkable, and keeps its own copy of the callback it is given.
 */
package app.instant

import android.view.MenuItem
import android.view.SubMenu
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuItemImpl

internal class BottomMenu protected constructor() : MenuBuilder(null) {
    private var callback: MenuBuilder.Callback? = null
    override fun addSubMenu(group: Int, id: Int, categoryOrder: Int, title: CharSequence): SubMenu {
        throw UnsupportedOperationException("BottomNavigationView does not support submenus")
    }

    protected override fun addInternal(group: Int, id: Int, categoryOrder: Int, title: CharSequence): MenuItem {
        // Pausing dispatch means listeners are not told about the new item until it has been made
        // exclusive.
        stopDispatchingItemsChanged()
        val item = super.addInternal(group, id, categoryOrder, title)
        if (item is MenuItemImpl) {
            // Only one item of the menu can be checked at a time.
            item.setExclusiveCheckable(true)
        }
        startDispatchingItemsChanged()
        return item
    }

    override fun setCallback(cb: MenuBuilder.Callback?) {
        super.setCallback(cb)
        // The callback is stored here as well as being passed to the parent class.
        callback = cb
    }

    companion object {
        @JvmStatic
        val maxItems = 5
    }
}
