package com.heytap.instant.game.web.proto.login;

/**
 * 单机游戏的应用信息
 */
public class AppInfoP {
}
