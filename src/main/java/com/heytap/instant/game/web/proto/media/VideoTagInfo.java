package com.heytap.instant.game.web.proto.media;

/**
 * 视频标签
 */
public class VideoTagInfo {
}
