/*
 * Enumerates the toolbar dialog's menu entries, each with a numeric id, label text and icon
 * resource.
 */
package com.nearme.play.sdk.game.toolbar;

import java.util.ArrayList;

public enum DialogListItem {

    CREATE_SHORT_CUT(1, "创建桌面图标", ResourceIds.StringIds.ic_create_shortcut),
    ONLINE_SERVICE(2, "", ResourceIds.StringIds.ic_online_service),
    SERVICE_PHONE(3, "", ResourceIds.StringIds.ic_service_phone),
    RESTART_GAME(4, "", ResourceIds.StringIds.ic_restart_game),
    MARK_GAME(5, "", ResourceIds.StringIds.ic_mark_game);


    public int itemId;
    public String mainText;
    /**
     * Public and mutable on a singleton constant, so a value written here is seen by every list
     * holding this item. DialogItemAdapter reads it as a mark state for MARK_GAME.
     */
    public String extraData = "";
    public int iconResId;

    DialogListItem(int itemId, String mainText, int iconResId) {
        this.itemId = itemId;
        this.mainText = mainText;
        this.iconResId = iconResId;
    }

    /**
     * Builds a new list on each call, in declaration order, so the caller may change it without
     * affecting the enum.
     */
    public static ArrayList<DialogListItem> getDialogListItems() {
        ArrayList<DialogListItem> items = new ArrayList<>();
        for (int i = 0; i < DialogListItem.values().length; i++) {
            items.add(DialogListItem.values()[i]);
        }
        return items;
    }
}
