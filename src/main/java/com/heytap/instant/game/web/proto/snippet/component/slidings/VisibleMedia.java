package com.heytap.instant.game.web.proto.snippet.component.slidings;

/**
 * 滑动组件中的一项图片或视频
 */
public class VisibleMedia {
}
