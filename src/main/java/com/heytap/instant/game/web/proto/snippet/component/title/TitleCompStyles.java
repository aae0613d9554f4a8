package com.heytap.instant.game.web.proto.snippet.component.title;

import com.heytap.instant.game.web.proto.snippet.component.CompStyles;

/**
 * 标题组件样式
 */
public class TitleCompStyles extends CompStyles {
}
