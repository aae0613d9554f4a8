package com.heytap.instant.game.web.proto.userGrowth;

/**
 * 等级福利
 */
public class WelfareDto {
}
