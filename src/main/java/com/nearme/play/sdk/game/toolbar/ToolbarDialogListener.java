package com.nearme.play.sdk.game.toolbar;

/**
 * 工具栏弹框向宿主要的能力：按 url 加载游戏图标。
 */
public interface ToolbarDialogListener {

    /**
     * 加载完成后在任意线程回调 bitmapCallback。
     */
    void addEventListener(String iconUrl, BitmapCallback bitmapCallback);
}
