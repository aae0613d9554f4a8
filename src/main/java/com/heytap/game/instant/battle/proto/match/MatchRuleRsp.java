/*
 * Reply to a match-rule request that adds no fields; it prints the code and msg inherited from
 * BaseMsgRsp.
 */
package com.heytap.game.instant.battle.proto.match;

import com.heytap.game.instant.common.BaseMsgRsp;

/**
 * 匹配规则响应参数
 */
public class MatchRuleRsp extends BaseMsgRsp {
    @Override
    public String toString() {
        return "MatchRuleRsp{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }

}
