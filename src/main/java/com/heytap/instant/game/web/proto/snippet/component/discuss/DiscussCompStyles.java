package com.heytap.instant.game.web.proto.snippet.component.discuss;

import com.heytap.instant.game.web.proto.snippet.component.CompStyles;

/**
 * 评论组件样式
 */
public class DiscussCompStyles extends CompStyles {
}
