package com.heytap.instant.game.web.proto.card;

/**
 * 商城频道
 */
public class MallChannelDto {
}
