package com.heytap.instant.game.web.proto.login;

/**
 * 登录返回的长连接节点
 */
public class NodeInfoP {
}
