package com.heytap.instant.game.web.proto.card;

/**
 * 活动专区标签
 */
public class ActivityAreaTag {
}
