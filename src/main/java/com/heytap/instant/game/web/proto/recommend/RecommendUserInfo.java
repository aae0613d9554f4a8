package com.heytap.instant.game.web.proto.recommend;

/**
 * 推荐的用户
 */
public class RecommendUserInfo {
}
