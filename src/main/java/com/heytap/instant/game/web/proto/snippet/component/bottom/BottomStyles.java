package com.heytap.instant.game.web.proto.snippet.component.bottom;

import com.heytap.instant.game.web.proto.snippet.component.CompStyles;

/**
 * 底部组件样式
 */
public class BottomStyles extends CompStyles {
}
