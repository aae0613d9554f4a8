package com.heytap.instant.game.web.proto.ip;

/**
 * IP 专区入口
 */
public class IpEntryRsp {
}
