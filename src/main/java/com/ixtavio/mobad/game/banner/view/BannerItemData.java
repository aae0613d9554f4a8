package com.ixtavio.mobad.game.banner.view;

/**
 * One icon of the game banner: its index in the ad response, icon url and title.
 */
public class BannerItemData {
    public final int index;
    public final String iconUrl;
    public final String title;

    public BannerItemData(int index, String iconUrl, String title) {
        this.index = index;
        this.iconUrl = iconUrl;
        this.title = title;
    }
}
