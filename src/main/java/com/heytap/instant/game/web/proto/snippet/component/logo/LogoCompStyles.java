package com.heytap.instant.game.web.proto.snippet.component.logo;

import com.heytap.instant.game.web.proto.snippet.component.CompStyles;

/**
 * logo 组件样式
 */
public class LogoCompStyles extends CompStyles {
}
