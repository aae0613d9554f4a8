/*
 * Carries one table status text decoded from tag 1. It has a getter only, so the value is null
 * when the response omits it.
 */
package com.heytap.game.instant.battle.proto.game;

import io.protostuff.Tag;

public class GetTableStatusRsp {
    /**
     * TableStatusEnum 的 status
     */
    @Tag(1)
    private String tableStatus;

    public String getTableStatus() {
        return tableStatus;
    }

    @Override
    public String toString() {
        return "GetTableStatusRsp{" +
                "tableStatus='" + tableStatus + '\'' +
                '}';
    }
}
