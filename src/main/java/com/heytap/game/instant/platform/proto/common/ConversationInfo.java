package com.heytap.game.instant.platform.proto.common;

/**
 * IM 会话
 */
public class ConversationInfo {
}
