package com.heytap.game.instant.battle.proto.match;

/**
 * 参与匹配的一个玩家
 */
public class MatchMemberInfo {
}
