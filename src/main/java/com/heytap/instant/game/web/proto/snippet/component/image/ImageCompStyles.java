package com.heytap.instant.game.web.proto.snippet.component.image;

import com.heytap.instant.game.web.proto.snippet.component.CompStyles;

/**
 * 图片组件样式
 */
public class ImageCompStyles extends CompStyles {
}
