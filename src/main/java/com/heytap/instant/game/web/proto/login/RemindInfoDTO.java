package com.heytap.instant.game.web.proto.login;

/**
 * 提醒信息
 */
public class RemindInfoDTO {
}
