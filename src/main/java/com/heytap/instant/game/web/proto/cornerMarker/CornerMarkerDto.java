package com.heytap.instant.game.web.proto.cornerMarker;

/**
 * 游戏角标
 */
public class CornerMarkerDto {
}
