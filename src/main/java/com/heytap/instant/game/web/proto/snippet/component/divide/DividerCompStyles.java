package com.heytap.instant.game.web.proto.snippet.component.divide;

import com.heytap.instant.game.web.proto.snippet.component.CompStyles;

/**
 * 分割线组件样式
 */
public class DividerCompStyles extends CompStyles {
}
