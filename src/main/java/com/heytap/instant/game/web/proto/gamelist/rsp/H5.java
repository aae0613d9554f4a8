package com.heytap.instant.game.web.proto.gamelist.rsp;

/**
 * banner 的 H5 跳转
 */
public class H5 {
}
