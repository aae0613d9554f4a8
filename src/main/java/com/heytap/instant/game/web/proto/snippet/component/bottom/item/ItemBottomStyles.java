package com.heytap.instant.game.web.proto.snippet.component.bottom.item;

import com.heytap.instant.game.web.proto.snippet.component.bottom.BottomStyles;

/**
 * 游戏条目底部组件样式
 */
public class ItemBottomStyles extends BottomStyles {
}
