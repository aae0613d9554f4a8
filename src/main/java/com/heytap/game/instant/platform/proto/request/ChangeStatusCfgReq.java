/*
 * One-field protostuff request that toggles a team setting; cfg travels as text, so the switch is
 * the string "1" or "0", not a number.
 */
package com.heytap.game.instant.platform.proto.request;

import io.protostuff.Tag;

public class ChangeStatusCfgReq {

    //1-开启组队 0-关闭组队
    @Tag(1)
    private String cfg;

    @Override
    public String toString() {
        return "ChangeStatusCfgReq{" +
                "cfg='" + cfg + '\'' +
                '}';
    }

    public String getCfg() {
        return cfg;
    }

    public void setCfg(String cfg) {
        this.cfg = cfg;
    }
}
