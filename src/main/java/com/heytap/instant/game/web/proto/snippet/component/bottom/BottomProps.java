package com.heytap.instant.game.web.proto.snippet.component.bottom;

import com.heytap.instant.game.web.proto.snippet.component.CompProps;

/**
 * 底部组件属性
 */
public class BottomProps extends CompProps {
}
