/*
 * Reply to a destroy-table request with no fields of its own; it prints the code and msg from
 * BaseMsgRsp.
 */
package com.heytap.game.instant.battle.proto.table;

import com.heytap.game.instant.common.BaseMsgRsp;

/**
 * 销毁桌子响应参数
 */
public class DestroyTableRsp extends BaseMsgRsp {
    @Override
    public String toString() {
        return "DestroyTableRsp{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
