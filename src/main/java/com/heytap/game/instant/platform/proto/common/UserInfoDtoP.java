package com.heytap.game.instant.platform.proto.common;

/**
 * 用户信息
 */
public class UserInfoDtoP {
}
