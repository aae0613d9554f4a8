/*
 * Callback interface for toolbar and popup clicks; implementers must supply every method, and only
 * onCollectionClick passes data, the favourite state.
 */
package com.nearme.play.sdk.game.toolbar;

/**
 * 游戏工具栏与其"更多"弹框的点击回调。
 */
public interface ConfirmDialog {

    /**
     * 点击关闭按钮
     */
    void onCancel();

    /**
     * "更多"弹框已展示
     */
    void onPopupShown();

    /**
     * 点击"更多"按钮
     */
    void onMultiUseClick();

    /**
     * 点击"添加到桌面"
     */
    void onDesktopIconClick();

    void onOnlineServiceClick();

    void onTelServiceClick();

    void onRestartClick();

    /**
     * 点击收藏
     */
    void onCollectionClick(boolean isFavorite);
}
