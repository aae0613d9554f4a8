package com.heytap.instant.game.web.proto.card;

/**
 * 主体图 meta 块
 */
public class PictureMetaDto {
}
