package com.oplus.ortc.engine.def;

import org.json.JSONObject;

/**
 * Part of the stand-in for the RTC SDK (com.oplus.ortc), which is not rebuilt: a user in a room.
 */
public class UserInfo {
    public String mUserId;
    public String mUserName;
    public String mUserAvatar;
    public boolean mIsMySelf;
    public boolean mAudioPlayMuted;
    /**
     * How many audio streams the user sends now.
     */
    public int mProducingAudioCount;
    private JSONObject metaData;

    public void setMetaData(JSONObject metaData) {
        this.metaData = metaData;
    }
}
