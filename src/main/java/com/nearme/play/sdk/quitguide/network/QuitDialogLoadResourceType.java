/*
 * Two sources for the quit dialog's recommendations, each matched by the string code that
 * ExitChannelConfig reads from "type".
 */
package com.nearme.play.sdk.quitguide.network;

public enum QuitDialogLoadResourceType{
    //快游戏自推荐资源
    QUICK_GAME_SELF_RECOMMEND("0", "快游戏自身推荐资源"),
    //广告SDK推荐资源
    AD_SDK_RECOMMEND("1", "广告SDK推荐资源");

    QuitDialogLoadResourceType(String index, String desc) {
        mIndex = index;
    }

    private String mIndex;

    public String getType() {
        return mIndex;
    }
}
