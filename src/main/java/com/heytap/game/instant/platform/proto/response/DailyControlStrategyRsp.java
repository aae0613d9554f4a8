package com.heytap.game.instant.platform.proto.response;

/**
 * 防沉迷每日管控策略
 */
public class DailyControlStrategyRsp {
}
