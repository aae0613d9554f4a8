package com.heytap.instant.game.web.proto.media;

/**
 * 视频合集
 */
public class CompilationInfo {
}
